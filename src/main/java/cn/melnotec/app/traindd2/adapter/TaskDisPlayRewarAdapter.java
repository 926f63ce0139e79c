/*
 * Lists the stages of a multi-stage task. Each row shows a background and number colour that cycle
 * every four rows, the stage title, its amount and a nested grid of that stage's rewards. Reward
 * entries are kept in one flat list, and getRewardSublists slices it per stage by summing the
 * openings of all earlier stages. Tapping a row's scholarship layout opens ActicityDifferentReward
 * with the stage's title, reward id, task id and tournament id in a bundle. The row count comes
 * from the line argument, not from the lists.
 */
package cn.melnotec.app.traindd2.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActicityDifferentReward;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TaskDisPlayRewarAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Stage info indexed by row position, which must hold at least line entries.
	 */
	List<Guankainfo> guankas;
	private TaskRewardGridAdapter taskadapter;

	/**
	 * Row backgrounds, and the number colours below, are chosen by position modulo 4 so they
	 * repeat every four rows.
	 */
	private int[] imgid = new int[] { R.drawable.dis1, R.drawable.dis2,
			R.drawable.dis3, R.drawable.dis4 };
	private String[] strs = new String[] { "#99B94A", "#57AED8", "#FA4224",
			"#FBAA28" };
	private List<User> list;
	private int flag = 0;
	private int line = 2;
	/**
	 * Flat reward list covering all stages in order. It must be at least as long as the sum of
	 * openings of the shown stages.
	 */
	List<RewardListinfo> rewardlists;
	private List<RewardListinfo> rewardsublists;
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	/**
	 * Start offset of the slice computed by the latest getRewardSublists call.
	 */
	private int firststart;
	private static int StateType = 0;

	public TaskDisPlayRewarAdapter(Context context, int flag, int size,
			int line, List<RewardListinfo> list, List<Guankainfo> list2) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.flag = flag;
		this.line = line;
		this.guankas = list2;
		this.rewardlists = list;
	}

	@Override
	public int getCount() {
		// The row count is the line value passed to the constructor, independent of the list
		// sizes.
		return line;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.task_display_reward_adapter, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Called for its side effect of setting rewardsublists, which the grid adapter below then
		// uses.
		getRewardSublists(position);
		LogUtil.i("ayan", rewardsublists.size() + "rewardsublists");
		// 加载数据及填充
		taskadapter = new TaskRewardGridAdapter(context, flag, rewardsublists);
		holder.grid.setAdapter(taskadapter);
		// E.g. position 5 uses imgid[1] and strs[1], the same as position 1.
		holder.re.setBackgroundResource(imgid[position % 4]);
		holder.tvnumber.setText("" + (position + 1));

		holder.tvnumber.setTextColor(Color.parseColor(strs[position % 4]));

		// The title reads "第N关", with N = position + 1 formatted by StringUtils.formatInteger.
		holder.tvTextNumber.setText("第"
				+ StringUtils.formatInteger(position + 1) + "关");
		holder.tvmoney.setText(guankas.get(position).amount + "");
		holder.scholLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("scholarship", "第"
						+ StringUtils.formatInteger(position + 1) + "关");
				// rewardid and taskid are boxed and then converted through StringUtils.toString
				// before they go into the bundle.
				bundle.putString("rewardid", StringUtils.toString(Integer.valueOf(guankas
						.get(position).rewardid)));
				bundle.putString("taskid", StringUtils.toString(Integer.valueOf(guankas
						.get(position).taskid)));
				bundle.putString("tournament_id", StringUtils
						.toString(guankas.get(position).tournament_id));
				enterPage(ActicityDifferentReward.class, bundle, null);

			}
		});
		return convertView;
	}

	// 根据position获取对应的多关培训的每关的列表set的数据
	private List<RewardListinfo> getRewardSublists(int position) {
		// The start is the sum of openings of the stages before this one, and stop adds this
		// stage's openings, e.g. openings 2, 3 and 4 give position 2 the range 5 to 9.
		int start;
		if (position == 0) {
			firststart = 0;
		} else {
			firststart = 0;
			for (int i = 0; i < position; i++) {
				firststart = firststart + guankas.get(i).openings;
			}
		}
		start = firststart;
		int stop = start + guankas.get(position).openings;

		if (null != rewardsublists) {

			rewardsublists = null;
		}
		// subList returns a view backed by rewardlists, not a copy, and throws if stop exceeds the
		// list size.
		rewardsublists = rewardlists.subList(start, stop);

		return rewardsublists;
	}

	private class ViewHolder {
		// 设置学费的layout
		@ViewInject(R.id.re_scholarship)
		private RelativeLayout scholLayout;
		@ViewInject(R.id.gv_display_reward)
		private NoScrollGridView grid;
		// 设置学费标题
		@ViewInject(R.id.tv_checkpoint)
		private TextView tvTextNumber;
		// 设置每个学校的排名的layout
		@ViewInject(R.id.re_dispaly_reward)
		private RelativeLayout re;
		// 设置排名
		@ViewInject(R.id.tvnumber)
		private TextView tvnumber;
		// 设置学费
		@ViewInject(R.id.tv_money)
		private TextView tvmoney;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	// 初始化UserList
	private List<User> setList(List<User> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<User>();
		}
		return list;
	}

	private void enterPage(Class<?> cla, Bundle bundle, String uri) {
		// The bundle travels under the "initValues" extra, and the data URI is set only when uri
		// is non-empty.
		Intent intent = new Intent();
		if (cla != null) {
			intent.setClass(context, cla);
		}
		if (bundle != null) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(uri)) {
			intent.setData(Uri.parse(uri));
		}
		// The context must be an Activity, because after starting the intent it is cast to apply
		// the slide-in-right and slide-out-left transition.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
