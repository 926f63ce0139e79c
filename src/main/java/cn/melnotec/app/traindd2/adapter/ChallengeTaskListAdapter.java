/*
 * Lists challenge levels, each row showing the level number, title, content and up to three
 * top-ranked players. updateData swaps in a new list and redraws. getView reuses the cached views
 * in its ViewHolder and walks three fixed rank slots against the task's rank list, filling or
 * hiding each slot.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChallengeTaskEntity;
import cn.melnotec.app.entiy.Custom;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 挑战高能关列表：每行显示关卡、标题、内容，以及这一关排行前三名的头像和昵称。
 */
public class ChallengeTaskListAdapter extends BaseAdapter {

	private List<ChallengeTaskEntity> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ChallengeTaskListAdapter(Context context, List<ChallengeTaskEntity> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		// Rank avatars are rounded with a 20 dp radius converted to pixels and stretched to fill
		// their view; the default avatar covers loading, an empty URL and failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<ChallengeTaskEntity> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ChallengeTaskEntity>();
		}
	}

	public void updateData(List<ChallengeTaskEntity> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChallengeTaskEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_challenge_task_list, null);
			holder = new ViewHolder();
			holder.tvGuanka = (TextView) convertView.findViewById(R.id.tv_guanka);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			// The avatar slots and name slots are kept in arrays in the same order, so the loop
			// below uses one index for both.
			holder.ivRanks = new ImageView[] {
					(ImageView) convertView.findViewById(R.id.iv_rank_icon1),
					(ImageView) convertView.findViewById(R.id.iv_rank_icon2),
					(ImageView) convertView.findViewById(R.id.iv_rank_icon3) };
			holder.tvRanks = new TextView[] {
					(TextView) convertView.findViewById(R.id.tv_rank_name1),
					(TextView) convertView.findViewById(R.id.tv_rank_name2),
					(TextView) convertView.findViewById(R.id.tv_rank_name3) };
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChallengeTaskEntity task = getItem(position);
		// Example: a guanka of 3 shows "第3关".
		holder.tvGuanka.setText("第" + task.getGuanka() + "关");
		holder.tvTitle.setText(task.getTitle());
		holder.tvContent.setText(task.getContent());
		// 排行只显示前三名，没有的位置隐藏（复用的行也要重设）
		List<Custom> ranks = task.getRanklst();
		// There are three slots, fixed by the layout. Example: a rank list of two fills slots 0
		// and 1 and hides slot 2; a null or empty list hides all three; entries past the third are
		// ignored.
		for (int i = 0; i < holder.ivRanks.length; i++) {
			if (ranks != null && i < ranks.size()) {
				Custom c = ranks.get(i);
				holder.ivRanks[i].setVisibility(View.VISIBLE);
				holder.tvRanks[i].setVisibility(View.VISIBLE);
				holder.tvRanks[i].setText(c.getNickName());
				// The icon value is turned into a URL by StringUtils.getImgUrl before loading.
				imageLoader.displayImage(StringUtils.getImgUrl(c.getIcon()), holder.ivRanks[i], options);
			} else {
				holder.ivRanks[i].setVisibility(View.GONE);
				holder.tvRanks[i].setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvGuanka;
		TextView tvTitle;
		TextView tvContent;
		ImageView[] ivRanks;
		TextView[] tvRanks;
	}
}
