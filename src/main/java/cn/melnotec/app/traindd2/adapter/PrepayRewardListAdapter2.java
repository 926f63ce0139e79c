/*
 * Renders scholarship coupon rows from Coupon entries: a name, a 团 or 个人 label, an amount, a
 * validity period, an iv_is_hot badge and one action button whose text and look follow the
 * received and usage state. Rows are recycled through a ViewHolder kept in the view tag, so
 * getView resets the views it uses for each position. Three taps go to one OnItemClickListener:
 * the whole row, tv_btn_do and tv_btn_do1. Each passes the position and Coupon, and the button
 * taps also pass the row's own views so the listener can change them in place. setLastTime turns a
 * start timestamp plus a number of seconds into a day/hour/minute/second countdown on a
 * TimeDownView2.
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

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.timedown.CircleProgressView1;
import cn.melnotec.app.view.timedown.TimeDownView2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrepayRewardListAdapter2 extends BaseAdapter {

	private static final String TAG = PrepayRewardListAdapter2.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater; // 视图容器
	private List<Coupon> data;

	public PrepayRewardListAdapter2(Context context, List<Coupon> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);

	}

	/**
	 * Null becomes an empty list, so count and lookup work without checks; a non-null list is used
	 * by reference.
	 */
	private void setList(List<Coupon> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Coupon>();
		}
	}

	public void updateData(List<Coupon> data) {
		setList(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Coupon getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_prepay_reward_list_two, null);

			viewHolder = new ViewHolder();
            viewHolder.tv_quan_name = (TextView) convertView.findViewById(R.id.tv_quan_name);
			viewHolder.tv_quan_money = (TextView) convertView.findViewById(R.id.tv_quan_money);
            viewHolder.tv_quan_time = (TextView) convertView.findViewById(R.id.tv_quan_time);
			viewHolder.rl_item_quan = (RelativeLayout) convertView.findViewById(R.id.rl_item_quan);
			viewHolder.rl_state_one = (RelativeLayout) convertView.findViewById(R.id.rl_state_one);
			viewHolder.item_timedownview = (TimeDownView2) convertView.findViewById(R.id.item_timedownview);
			viewHolder.tv_already_line = (TextView) convertView.findViewById(R.id.tv_already_line);
			viewHolder.tv_btn_do = (TextView) convertView.findViewById(R.id.tv_btn_do);
			viewHolder.rl_state_two = (RelativeLayout) convertView.findViewById(R.id.rl_state_two);
			viewHolder.iv_all_qiang = (ImageView) convertView.findViewById(R.id.iv_all_qiang);
			viewHolder.iv_is_hot = (ImageView) convertView.findViewById(R.id.iv_is_hot);
			viewHolder.iv_already_get = (ImageView) convertView.findViewById(R.id.iv_already_get);
			viewHolder.tv_has_get = (TextView) convertView.findViewById(R.id.tv_has_get);
			viewHolder.tv_btn_do1 = (TextView) convertView.findViewById(R.id.tv_btn_do1);

			viewHolder.tv_quan_type = (TextView) convertView.findViewById(R.id.tv_quan_type);
			viewHolder.circleProgressbar = (CircleProgressView1) convertView.findViewById(R.id.circleProgressbar);

			convertView.setTag(viewHolder); // 绑定ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}
        // object_type picks the name source and the label below. type is read separately and only
        // matters for coupons that were received.
        int object_type = getItem(position).getObject_type();
        int type = getItem(position).getType();


		// Types 1, 2, 3, 7 and 8 get 团, and types 4, 5 and 6 get 个人. Any other value gets an empty
		// label, so a recycled row loses its old one. Only type 2 takes its name from
		// getPackage_name.
		if (object_type == 1){
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("团");
		}else if (object_type == 2){
			viewHolder.tv_quan_name.setText(getItem(position).getPackage_name());
			viewHolder.tv_quan_type.setText("团");
		}else  if (object_type == 3){
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("团");
		}else  if (object_type == 4){
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("个人");
		}else  if (object_type == 5){
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("个人");
		}else  if (object_type == 6){
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("个人");
		}else  if (object_type == 7){
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("团");
		}else  if (object_type == 8){
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("团");
		}else {
			viewHolder.tv_quan_name.setText(getItem(position).getName());
			viewHolder.tv_quan_type.setText("");
		}
		viewHolder.tv_quan_money.setText(getItem(position).getAmount());
		viewHolder.tv_quan_time.setText("使用期限 "+getItem(position).getStarttime()+"至"+getItem(position).getEndtime());


		// Types 7 and 8 use shape5 as the ticket background and every other type uses shape1. Both
		// branches set it, so a recycled row never keeps the wrong background.
		if (object_type == 7 || object_type == 8){
			viewHolder.rl_state_two.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_background_scholarship_ticket_shape5));
		}else {
			viewHolder.rl_state_two.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.item_background_scholarship_ticket_shape1));
		}

		// rl_state_one is hidden and rl_state_two shown on every bind, so only rl_state_two's
		// content below is what the user sees.
		viewHolder.rl_state_one.setVisibility(View.GONE);
		viewHolder.rl_state_two.setVisibility(View.VISIBLE);


		// A received coupon hides the receive count and shows iv_already_get; its button then
		// depends on type and isUsing. With type 5, isUsing 0 or 3 gives 签收物料 and 4 gives 已签收 in
		// white. With any other type, isUsing 1 gives 已使用 and every other value gives 去使用.
		if (1 == getItem(position).getIsReceived()){//已领取
			viewHolder.tv_has_get.setVisibility(View.GONE);
			if (type == 5){

				if (getItem(position).getIsUsing() == 0){
					viewHolder.iv_already_get.setVisibility(View.VISIBLE);
					viewHolder.circleProgressbar.setVisibility(View.GONE);
					viewHolder.iv_all_qiang.setVisibility(View.GONE);
					viewHolder.tv_btn_do1.setText("签收物料");
					viewHolder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
					viewHolder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_use));
				}else if (3 == getItem(position).getIsUsing()){
					viewHolder.iv_already_get.setVisibility(View.VISIBLE);
					viewHolder.circleProgressbar.setVisibility(View.GONE);
					viewHolder.iv_all_qiang.setVisibility(View.GONE);
					viewHolder.tv_btn_do1.setText("签收物料");
					viewHolder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
					viewHolder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_use));
				}else if (4 == getItem(position).getIsUsing()){
					viewHolder.iv_already_get.setVisibility(View.VISIBLE);
					viewHolder.circleProgressbar.setVisibility(View.GONE);
					viewHolder.iv_all_qiang.setVisibility(View.GONE);
					viewHolder.tv_btn_do1.setText("已签收");
					viewHolder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_white));
					viewHolder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_see));
				}
			}else {
				if (1 == getItem(position).getIsUsing()){
					viewHolder.iv_already_get.setVisibility(View.VISIBLE);
					viewHolder.circleProgressbar.setVisibility(View.GONE);
					viewHolder.iv_all_qiang.setVisibility(View.GONE);
					viewHolder.tv_btn_do1.setText("已使用");
					viewHolder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_white));
					viewHolder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_already_user));
				}else {//未使用
					viewHolder.iv_already_get.setVisibility(View.VISIBLE);
					viewHolder.circleProgressbar.setVisibility(View.GONE);
					viewHolder.iv_all_qiang.setVisibility(View.GONE);
					viewHolder.tv_btn_do1.setText("去使用");
					viewHolder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
					viewHolder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_use));
				}
			}

		}else {
			// A coupon not yet received shows the receive count, a line break and the 已报名 label,
			// plus the 立即领取 button.
			viewHolder.iv_already_get.setVisibility(View.GONE);
			viewHolder.iv_all_qiang.setVisibility(View.GONE);
			viewHolder.circleProgressbar.setVisibility(View.GONE);
			viewHolder.tv_has_get.setVisibility(View.VISIBLE);
			viewHolder.tv_has_get.setText(getItem(position).getReceive_num()+"人\n"+"已报名");
			viewHolder.tv_btn_do1.setText("立即领取");
			viewHolder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
			viewHolder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
		}


		// istop is compared as a string: "0" hides iv_is_hot and "1" shows it.
		if ("0".equals(getItem(position).getIstop())){
			viewHolder.iv_is_hot.setVisibility(View.GONE);
		}else if ("1".equals(getItem(position).getIstop())){
			viewHolder.iv_is_hot.setVisibility(View.VISIBLE);
		}


		// The anonymous listeners below capture this final copy of the holder, so a tap hands over
		// the button views of the row they were bound with.
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.rl_item_quan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemTitleClickListener(position, getItem(position));
			}
		});
		viewHolder.tv_btn_do.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets this row's live TextViews so it can change the button and line
				// text in place. Because rows are recycled, those same views show another coupon
				// once the row is rebound.
				listener.LineUpCLickListener(position, getItem(position), finalViewHolder.tv_btn_do, finalViewHolder.tv_already_line);
			}
		});

		viewHolder.tv_btn_do1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same applies to tv_btn_do1. A change made only to the view can be replaced
				// the next time getView rebinds the row from the Coupon's fields.
				listener.GetOrUseCLickListener(position, getItem(position), finalViewHolder.tv_btn_do1);
			}
		});

		return convertView;
	}


	private class ViewHolder {
		private TextView tv_quan_name;
		private TextView tv_quan_money;
        private TextView tv_quan_time;
		private TextView tv_already_line;
		private TextView tv_btn_do;
		private RelativeLayout rl_state_one;
		private RelativeLayout rl_state_two;
		private RelativeLayout  rl_item_quan;
		private ImageView iv_already_get;
		private ImageView iv_all_qiang;
		private ImageView iv_is_hot;
		private TextView tv_has_get;
		private TextView tv_btn_do1;
		private TextView tv_quan_type;
		private CircleProgressView1 circleProgressbar;
		private TimeDownView2 item_timedownview;
	}

	public interface OnItemClickListener {
		void ItemTitleClickListener(int position,Coupon bean);
		void LineUpCLickListener(int position, Coupon bean,TextView tv_btn_do,TextView tv_already_line);
		void GetOrUseCLickListener(int position,Coupon bean,TextView tv_btn_do);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Computes the time left until daygrant plus the given seconds and hands it to the countdown
	 * view. daygrant must match yyyy-MM-dd HH:mm:ss; on a parse failure the method only prints the
	 * stack trace and leaves the view unchanged.
	 */
	private void setLastTime(String daygrant,int seconds,TimeDownView2 timedownview) {

		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");     //日期格式
		Date date = null;
		// now is read before c is moved to daygrant, because the same Calendar is then reused for
		// the target time.
		Date now = c.getTime();
		try {
			date = df.parse(daygrant);//把字符串转化为日期
			c.setTime(date);
			//在时间上加上秒数
			c.add(Calendar.SECOND, seconds);
			//计算两者差值
			long ll = c.getTime().getTime() - now.getTime();

			//计算天
			long day = (ll) / (24 * 60 * 60 * 1000);
			//计算小时
			long hour = (ll) / (60 * 60 * 1000) - day * 24;
			//计算分钟
			long min = (ll) / (60 * 1000) - day * 24 * 60 - hour * 60;
			//计算秒
			long s = (ll) / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;

			// For example, a difference of 90,061,000 ms gives day 1, hour 25 - 24 = 1, min 1501 -
			// 1440 - 60 = 1 and s 90061 - 86400 - 3600 - 60 = 1, so the view gets {1, 1, 1, 1}. A
			// past target gives negative parts, since long division truncates toward zero. Each
			// part passes through String and StringUtils.toInt to become an int.
			int[] time = new int[]{StringUtils.toInt(String.valueOf(day)), StringUtils.toInt(String.valueOf(hour)), StringUtils.toInt(String.valueOf(min)), StringUtils.toInt(String.valueOf(s))};
			timedownview.setTimes(time);

			// run is only called when the view reports it is not running, so a repeat call just
			// sets new times on a view that is already running.
			if (!timedownview.isRun()){
				timedownview.run();
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
