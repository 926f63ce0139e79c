/*
 * Binds a list of Challenges to rows that each show a dated task heading and a stack of entry
 * views, one per ChallengeDataList item. For each row, getView sets fixed section visibility and
 * fills the date, title and club. It also sets a tap that opens TaskLinkActivity with taskid,
 * ucode and tournament_id. It then empties lin_honors and adds one inflated view per entry, with
 * the layout chosen by the type code from checkinofor. Each added view goes to the
 * LinearLayoutclick callback together with its entry and code, and that callback fills and wires
 * the view, so it has to be set through setLinearLayoutclick before rows with entries are drawn.
 * Any exception while binding goes to ExceptionUtil.handle, and the row is returned as far as it
 * was built.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChallengeDataList;
import cn.melnotec.app.entiy.Challenges;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class MyGrowUpListAdapter extends BaseAdapter {
	/**
	 * Set only by the three-argument constructor and passed on in the TaskLinkActivity bundle; it
	 * stays null when the two-argument constructor is used.
	 */
	private String ucode;
	private List<Challenges> lists;
	/** 布局管理器 */
	private LayoutInflater inflater;
	/** 上下文 */
	private Context context;

	/**
	 * Called once for each added entry view to fill it from its ChallengeDataList and the type
	 * code.
	 */
	private LinearLayoutclick mLinearLayoutclick;

	public MyGrowUpListAdapter(List<Challenges> lists, Context context) {
		super();
		setList(lists);
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public MyGrowUpListAdapter(List<Challenges> lists, Context context, String ucode) {
		super();
		setList(lists);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.ucode = ucode;
	}

	private void setList(List<Challenges> list) {
		if (list != null) {
			this.lists = list;
		} else {
			this.lists = new ArrayList<Challenges>();
		}
	}

	public void updateData(List<Challenges> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns null for every position, and getItemId returns 0, so rows are read straight from
	 * lists rather than through these methods.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			Holder holder;
			// A new row's Holder fields are filled by xUtils from the @ViewInject ids when the
			// Holder is built.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_growup_list, null);

				holder = new Holder(convertView);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Every bind sets the same visibility: of these sections only lin_honors is shown, and
			// entries are drawn inside it.
			holder.lin_audiao.setVisibility(View.GONE);
			holder.lin_video.setVisibility(View.GONE);
			holder.lin_content.setVisibility(View.GONE);

			holder.lin_honors.setVisibility(View.VISIBLE);

			holder.lin_image.setVisibility(View.GONE);

			final Challenges cd = lists.get(position);

			cd.getHonorlist();
			List<ChallengeDataList> challengelist = cd.getChallengelist();
			// For any non-null list, even an empty one, the heading is shown and the task tap is
			// set.
			if (challengelist != null && challengelist.size() >= 0) {

				holder.lin_growth_title.setVisibility(View.VISIBLE);

				setDateAndTime(holder.tv_data, holder.Tv_month, cd.getEndtime());
				holder.tv_name.setText(cd.getTasktitle());
				holder.tv_fromclub.setText("来自" + "  " + cd.getClubname() + "能力大赛");

				// The listener captures cd, so a new one is set on each bind to follow the
				// challenge the recycled row now shows.
				holder.rl_task_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						Bundle bundle = new Bundle();
						bundle.putString("taskid", cd.getTaskid());
						bundle.putString("ucode", ucode);
						bundle.putString("tournament_id", cd.getTournament_id());
						enterPage(TaskLinkActivity.class, bundle);

					}
				});

			} else {
				holder.lin_growth_title.setVisibility(View.GONE);
				// Clears the tap so a recycled row cannot open the task of the challenge it showed
				// before.
				holder.rl_task_name.setOnClickListener(null);
			}

			// Removing the old entry views first stops a recycled row from keeping its earlier
			// entries on top of the new ones.
			holder.lin_honors.removeAllViews();

			if (challengelist != null && challengelist.size() > 0) {
				for (int i = 0; i < challengelist.size(); i++) {
					final ChallengeDataList cdlist = challengelist.get(i);
					// Codes 1 to 5 pick the address, video, image, audio or plain content layout;
					// code 0 from a null entry matches no case and adds nothing.
					switch (checkinofor(cdlist)) {
					case 1:
						// Each entry view is inflated without a parent, added to the row, then
						// handed to the callback with the same code that chose its layout.
						View addressView = View.inflate(context, R.layout.list_address, null);
						holder.lin_honors.addView(addressView);
						mLinearLayoutclick.addview(addressView, cdlist, 1);

						break;
					case 2:
						// 视频类型
						View videoView = View.inflate(context, R.layout.list_video, null);
						holder.lin_honors.addView(videoView);
						mLinearLayoutclick.addview(videoView, cdlist, 2);

						break;
					case 3:
						// 供奉加载图片的
						View imageView = View.inflate(context, R.layout.list_image, null);
						holder.lin_honors.addView(imageView);
						mLinearLayoutclick.addview(imageView, cdlist, 3);

						break;
					case 4:

						View audioView = View.inflate(context, R.layout.list_audio, null);
						holder.lin_honors.addView(audioView);
						mLinearLayoutclick.addview(audioView, cdlist, 4);
						break;
					case 5:

						View contentView = View.inflate(context, R.layout.list_content, null);
						holder.lin_honors.addView(contentView);
						mLinearLayoutclick.addview(contentView, cdlist, 5);
						break;

					default:
						break;
					}
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

		return convertView;
	}

	/**
	 * Reads the month from characters 5 to 6 and the day from characters 8 to 9, which expects a
	 * yyyy-MM-dd prefix; a shorter string throws StringIndexOutOfBoundsException, which getView's
	 * catch handles, and an empty time returns without touching either view.
	 */
	public void setDateAndTime(TextView dayView, TextView monthView, String time) {
		if (StringUtils.isEmpty(time)) {
			return;
		}

		String mounth = time.substring(5, 7);
		String data = time.substring(8, 10);

		monthView.setText(StringUtils.changeMonth(mounth));
		dayView.setText(data);

	}

	/**
	 * Fields are filled by ViewUtils.inject from the row layout ids in the annotations.
	 */
	private static class Holder {

		@ViewInject(R.id.lin_growth_title)
		private LinearLayout lin_growth_title;

		@ViewInject(R.id.tv_month)
		private TextView Tv_month;
		@ViewInject(R.id.tv_data)
		private TextView tv_data;

		@ViewInject(R.id.tv_history_task_name)
		private TextView tv_name;

		@ViewInject(R.id.re_challenge_task_name)
		private RelativeLayout rl_task_name;

		@ViewInject(R.id.tv_fromArticle_club)
		private TextView tv_fromclub;

		@ViewInject(R.id.li_challenge_image)
		private LinearLayout lin_image;

		@ViewInject(R.id.li_challenge_video)
		private LinearLayout lin_video;

		@ViewInject(R.id.li_challenge_audio)
		private LinearLayout lin_audiao;

		@ViewInject(R.id.li_challenge_reward)
		private LinearLayout lin_honors;

		@ViewInject(R.id.li_challenge_content)
		private LinearLayout lin_content;

		public Holder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * The first non-empty field decides the code, in the order video, icon, voice, address, so an
	 * entry with both an icon and a voice gets 3; an entry with none of them gets 5, and a null
	 * entry gets 0.
	 */
	public int checkinofor(ChallengeDataList cd) {
		int source = 0;
		if (cd != null) {
			// 视频类型
			if (StringUtils.isNotEmpty(cd.getVideo())) { // 视频
				source = 2;
			} else if (StringUtils.isNotEmpty(cd.getIcon())) {
				source = 3;
			} else if (StringUtils.isNotEmpty(cd.getVoice())) {
				source = 4;
			} else if (StringUtils.isNotEmpty(cd.getAddress())) {
				source = 1;
			} else {

				// 内容都为空显示空白截图
				source = 5;
			}
		}
		return source;
	}

	/**
	 * Wraps the bundle under the extra key initValues and casts context to Activity for the slide
	 * transition, so the adapter has to be built with an Activity context.
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	public void setLinearLayoutclick(LinearLayoutclick linearLayoutclick) {
		mLinearLayoutclick = linearLayoutclick;
	}

	/**
	 * Implemented by the host screen, which fills and wires each entry view that getView adds.
	 */
	public interface LinearLayoutclick {
		void addview(View v, ChallengeDataList cdl, int source);
	}

}
