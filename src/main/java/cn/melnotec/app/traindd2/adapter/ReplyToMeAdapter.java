/*
 * Binds a list of Topic replies to list rows showing a rounded user icon, name, time, content and
 * title, and forwards taps to one OnItemClickListener. The constructor and updateData both go
 * through setList, which swaps in an empty list for null. updateData then calls
 * notifyDataSetChanged so the list widget asks getCount and getView again. getView inflates a row
 * only when no recycled view is passed, keeps its child views in a ViewHolder stored as the view's
 * tag, and rebinds text, image and click handlers on every call. setOnItemClickListener has to be
 * called before any row is tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ReplyToMeAdapter extends BaseAdapter {

	private static final String TAG = "ReplyToMeAdapter";

	/**
	 * Holds the caller's list by reference, not a copy, so later edits to that list show once
	 * notifyDataSetChanged runs. Never null after setList.
	 */
	private List<Topic> dataGet;
	private Context context;
	private LayoutInflater inflater;

	private OnItemClickListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ReplyToMeAdapter(Context context, List<Topic> dataGet) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);

		this.imageLoader = ImageLoader.getInstance();
		// Built once and reused for every row. The default user icon stands in while loading, for
		// an empty URL and on failure. Images are cached in memory and on disk, and corners are
		// rounded with a 30 dp radius converted to pixels for this context.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Topic> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<Topic>();
		}
	}

	public void updateData(List<Topic> dataget) {
		setList(dataget);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Topic getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not follow its Topic when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A null convertView means there is no recycled row, so the layout is inflated and each
		// child is looked up once.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_reply_to_my_list_adapter,
					null);

			viewHolder.rl_item_reply_to_me = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_reply_to_me);
			viewHolder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			viewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			viewHolder.tv_reply_time = (TextView) convertView
					.findViewById(R.id.tv_reply_time);
			viewHolder.tv_reply_content = (TextView) convertView
					.findViewById(R.id.tv_reply_content);
			viewHolder.tv_reply_topic = (TextView) convertView
					.findViewById(R.id.tv_reply_topic);
			viewHolder.tv_to_she_qu = (TextView) convertView
					.findViewById(R.id.tv_to_she_qu);
			viewHolder.tv_to_reply = (TextView) convertView
					.findViewById(R.id.tv_to_reply);
			convertView.setTag(viewHolder);
		} else {
			// On a recycled row the tag set at inflation already holds the ViewHolder, so no
			// findViewById lookups are repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The Topic is captured when the row is bound. All three handlers below pass this same
		// object, so a tap reports the Topic that was on screen even if the list changed without a
		// rebind.
		final Topic topic = getItem(position);
		this.imageLoader.displayImage(StringUtils.getImgUrl(topic.getUicon()),
				viewHolder.iv_user_icon, this.options);
		viewHolder.tv_user_name.setText(topic.getNickName());
		viewHolder.tv_reply_time.setText(topic.getCreate_time());
		viewHolder.tv_reply_content.setText(topic.getContent());
		viewHolder.tv_reply_topic.setText(topic.getTitle());
		// Handlers are replaced on each bind, so a recycled row never reports its old position.
		// For example, a view first bound at 0 and reused at 7 reports 7.
		viewHolder.rl_item_reply_to_me.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemClick(position, topic);
			}
		});
		viewHolder.tv_to_she_qu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemToSheQu(position, topic);
			}
		});
		viewHolder.tv_to_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemReply(position, topic);
			}
		});

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * There is one callback per tappable area: the whole row, the she-qu text and the reply text.
	 * Each receives the position and the bound Topic.
	 */
	public interface OnItemClickListener {
		void itemClick(int position, Topic topic);

		void itemToSheQu(int position, Topic topic);

		void itemReply(int position, Topic topic);

	}

	private class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name;
		TextView tv_reply_time;
		TextView tv_reply_content;
		TextView tv_reply_topic;
		TextView tv_to_she_qu;
		TextView tv_to_reply;

		RelativeLayout rl_item_reply_to_me;
	}

}
