/*
 * Lists other topics by the same author, each row with an optional picture, title, content, time,
 * and browse and like counts. getView reuses rows through a ViewHolder in the view tag and rebinds
 * the topic at that position; a null list counts as empty.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 社区话题详情下“TA的原创”：作者的其它话题（最多三条），图、标题、内容、时间、浏览与点赞数。
 */
public class originalresult_adapter extends BaseAdapter {
	private Context context;
	private List<HotTopic> hotTopics;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public originalresult_adapter(Context context, List<HotTopic> hotTopics) {
		this.context = context;
		this.hotTopics = hotTopics;
	}

	@Override
	public int getCount() {
		return hotTopics == null ? 0 : hotTopics.size();
	}

	@Override
	public HotTopic getItem(int position) {
		return hotTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against parent with attachToRoot false, so the row's layout params are
			// kept.
			convertView = LayoutInflater.from(context).inflate(R.layout.originalresult_adapter_item, parent, false);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_browse_num = (TextView) convertView.findViewById(R.id.tv_browse_num);
			holder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HotTopic topic = getItem(position);
		// The small icon wins when present and the full icon is the fallback. The picture view is
		// hidden when both are empty, and its visibility is reset either way for reused rows.
		String icon = StringUtils.isNotEmpty(topic.getSicon()) ? topic.getSicon() : topic.getIcon();
		if (StringUtils.isNotEmpty(icon)) {
			holder.iv_icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(icon), holder.iv_icon);
		} else {
			holder.iv_icon.setVisibility(View.GONE);
		}
		holder.tv_title.setText(StringUtils.toString(topic.getTitle()));
		holder.tv_content.setText(StringUtils.toString(topic.getContent()));
		holder.tv_time.setText(StringUtils.toString(topic.getCreate_time()));
		// Counts pass through toInt before the label, so the text is always a number after it,
		// such as 浏览 12.
		holder.tv_browse_num.setText("浏览 " + StringUtils.toInt(topic.getBrowse_num()));
		holder.tv_zan_num.setText("赞 " + StringUtils.toInt(topic.getZannum()));
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title, tv_content, tv_time, tv_browse_num, tv_zan_num;
	}
}
