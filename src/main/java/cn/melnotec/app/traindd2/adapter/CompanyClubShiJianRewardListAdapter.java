/*
 * Shows a list of Coupon records as rows, choosing per item between two row blocks inside one
 * inflated layout. getView reuses rows through a ViewHolder kept in the view tag. It then shows
 * either the type-7 recruitment block or the practice-coupon block and hides the other. For
 * coupons, the state shown depends on today's daily grant time, whether the user received, used or
 * queued for it, and how much of the quota is taken; the queue state also starts a countdown
 * through setLastTime. Clicks on either block go to the OnItemClickListener set with
 * setOnItemClickListener, which is expected to be set before any row is tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.timedown.CircleProgressView1;
import cn.melnotec.app.view.timedown.TimeDownView2;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CompanyClubShiJianRewardListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Never null after construction; setList stores the caller's list reference itself, so later
	 * changes to that list show up on the next notifyDataSetChanged.
	 */
	private List<Coupon> data;
	/**
	 * Receives clicks on both row blocks; stays null until setOnItemClickListener is called.
	 */
	private OnItemClickListener listener;

	public CompanyClubShiJianRewardListAdapter(Context context, List<Coupon> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);
	}
	/**
	 * Replaces a null list with an empty one so getCount returns 0 instead of throwing.
	 */
	private void setList(List<Coupon> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Coupon>();
		}
	}
	/**
	 * Swaps the backing list and asks the attached list view to rebind every visible row.
	 */
	public void updateData(List<Coupon> data) {
		setList(data);
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so ids are not stable across updateData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already holds its ViewHolder in its tag, so the findViewById lookups run
		// only once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_company_shijian_reward_list, null);
			holder = new ViewHolder();
			holder.ll_shi_jian_layout=(LinearLayout)convertView.findViewById(R.id.ll_shi_jian_layout);
			holder.rl_item_shijian=(RelativeLayout)convertView.findViewById(R.id.rl_item_shijian);
			holder.tv_shijian_name=(TextView)convertView.findViewById(R.id.tv_shijian_name);
			holder.tv_shijian_money=(TextView)convertView.findViewById(R.id.tv_shijian_money);
			holder.tv_shijian_type=(TextView)convertView.findViewById(R.id.tv_shijian_type);
			holder.tv_shijian_time=(TextView)convertView.findViewById(R.id.tv_shijian_time);
			holder.iv_is_hot1=(ImageView)convertView.findViewById(R.id.iv_is_hot1);
			holder.rl_state_one=(RelativeLayout)convertView.findViewById(R.id.rl_state_one);
			holder.item_timedownview=(TimeDownView2)convertView.findViewById(R.id.item_timedownview);
			holder.tv_already_line=(TextView)convertView.findViewById(R.id.tv_already_line);
			holder.tv_btn_do=(TextView)convertView.findViewById(R.id.tv_btn_do);
			holder.rl_state_two=(RelativeLayout)convertView.findViewById(R.id.rl_state_two);
			holder.circleProgressbar=(CircleProgressView1)convertView.findViewById(R.id.circleProgressbar);
			holder.iv_all_qiang=(ImageView)convertView.findViewById(R.id.iv_all_qiang);
			holder.iv_already_get=(ImageView)convertView.findViewById(R.id.iv_already_get);
			holder.tv_btn_do1=(TextView)convertView.findViewById(R.id.tv_btn_do1);

			holder.ll_pin_de_zhun_layout=(LinearLayout)convertView.findViewById(R.id.ll_pin_de_zhun_layout);
			holder.rl_item_quan=(RelativeLayout)convertView.findViewById(R.id.rl_item_quan);
			holder.tv_quan_name=(TextView)convertView.findViewById(R.id.tv_quan_name);
			holder.tv_quan_money=(TextView)convertView.findViewById(R.id.tv_quan_money);
			holder.tv_quan_adress=(TextView)convertView.findViewById(R.id.tv_quan_adress);
			holder.tv_quan_time=(TextView)convertView.findViewById(R.id.tv_quan_time);
			holder.iv_is_hot=(ImageView)convertView.findViewById(R.id.iv_is_hot);
			holder.tv_sign_num=(TextView)convertView.findViewById(R.id.tv_sign_num);
			holder.tv_btn_bao=(TextView)convertView.findViewById(R.id.tv_btn_bao);
			holder.tv_has_get=(TextView)convertView.findViewById(R.id.tv_has_get);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row may be recycled from either item kind, so each branch below resets visibility it
		// depends on rather than trusting the old state.
		final Coupon coupon = getItem(position);
		int model = coupon.getModel();
		// Type 7 items use the recruitment block; every other type falls through to the
		// practice-coupon block.
		if(7==coupon.getType()){  // 拼得准
			holder.ll_shi_jian_layout.setVisibility(View.GONE);
			holder.ll_pin_de_zhun_layout.setVisibility(View.VISIBLE);
			holder.tv_quan_name.setText(coupon.getAppName());
			holder.tv_quan_money.setText(coupon.getAppSalary());
			holder.tv_quan_adress.setText(coupon.getAppCity());
			holder.tv_quan_time.setText("招聘时间："+coupon.getAppStarttime()+"至"+coupon.getAppEndtime());
			holder.tv_sign_num.setText(""+coupon.getReceive_num());
			// Only received values 0 and 1 restyle the sign-up button; any other value leaves the
			// text and background from the row's previous use.
			if(0==coupon.getIsReceived()){  //未报名
				holder.tv_btn_bao.setText("报名参加");
				holder.tv_btn_bao.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
				holder.tv_btn_bao.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
			}else if(1==coupon.getIsReceived()){  //已报名
				holder.tv_btn_bao.setText("已报名");
				holder.tv_btn_bao.setTextColor(context.getResources().getColor(R.color.color_white));
				holder.tv_btn_bao.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_see));
			}
		}else{  // 实践券
			holder.ll_shi_jian_layout.setVisibility(View.VISIBLE);
			holder.ll_pin_de_zhun_layout.setVisibility(View.GONE);
			// Hidden first so the registered-count label only appears when the category check
			// further down turns it back on.
			holder.tv_has_get.setVisibility(View.GONE);
			holder.tv_shijian_name.setText(coupon.getName());
			holder.tv_shijian_money.setText(coupon.getAmount());
			holder.tv_shijian_time.setText("使用期限 "+coupon.getStarttime()+"至"+coupon.getEndtime());
			// Model 16 gets the individual label; every other model value, including 0, gets the
			// group label.
			if (model == 16) {
				holder.tv_shijian_type.setText("个人");
			} else {
				holder.tv_shijian_type.setText("团");
			}
			// Stays 0 when the limit is 0, which also avoids dividing by zero; it is only drawn in
			// the received-nothing, quota-left branch.
			int already_getInt = 0;
			if(coupon.getLimit_num()!=0){
				double already_get =((double)coupon.getReceive_num()/( double)coupon.getLimit_num())*100;
				// Locale.US fixes the decimal separator to a dot, so Double.parseDouble can read
				// the formatted text back; a comma-decimal locale would make the parse throw.
				DecimalFormat df = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
				String already_get1 = df.format(already_get);
				double already_get2 = Double.parseDouble(already_get1);
				// Any nonzero share below 1 percent is shown as 1 so a started quota never reads
				// 0. Example: 3 of 400 gives 0.75, formatted "0.75", shown as 1; 250 of 400 gives
				// 62.5, truncated to 62.
				if (already_get2 < 1 && already_get2 != 0) {
					already_getInt = 1;
				} else {
					already_getInt = (int) already_get2;
				}
			}
			// Today's date plus the coupon's daily grant time builds a "yyyy-MM-dd HH:mm:ss" style
			// string that both isOutOfDate and setLastTime read.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
			String ymd = df.format(new Date());// new Date()为获取当前系统时间
			// The branch taken when StringUtils.isOutOfDate says today's grant time is not out of
			// date: a received coupon shows its received state, otherwise the queue block with a
			// countdown.
			if(!StringUtils.isOutOfDate(ymd+" "+coupon.getDaygrant_time())){
				if(1==coupon.getIsReceived()){
					holder.rl_state_one.setVisibility(View.GONE);
					holder.rl_state_two.setVisibility(View.VISIBLE);
					if(1==coupon.getIsUsing()){ //已经使用完
						holder.iv_already_get.setVisibility(View.VISIBLE);
						holder.circleProgressbar.setVisibility(View.GONE);
						holder.iv_all_qiang.setVisibility(View.GONE);
						holder.tv_btn_do1.setText("实践结束");
						holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.white));
						holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_already_user));
					}else{
						holder.iv_already_get.setVisibility(View.VISIBLE);
						holder.circleProgressbar.setVisibility(View.GONE);
						holder.iv_all_qiang.setVisibility(View.GONE);
						holder.tv_btn_do1.setText("去实践");
						holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
						holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_use));
					}
				}else{  //没抢到
					holder.rl_state_one.setVisibility(View.VISIBLE);
					holder.rl_state_two.setVisibility(View.GONE);
					// Zero extra seconds, so the countdown targets today's grant time exactly.
					setLastTime(ymd+" "+coupon.getDaygrant_time(), 0, holder.item_timedownview);
					holder.tv_already_line.setText(coupon.getQueue_num()+"人已排队");
					if(1==coupon.getIsQueue()){
						holder.tv_btn_do.setText("已排队");
						holder.tv_btn_do.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_line_up));
						holder.tv_btn_do.setTextColor(context.getResources().getColor(R.color.color_white));
					}else{
						holder.tv_btn_do.setText("立即排队");
						holder.tv_btn_do.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_line));
						holder.tv_btn_do.setTextColor(context.getResources().getColor(R.color.color_scholar_get));
					}
				}
			}else {
				// Once the grant time is out of date, only the second state block is shown,
				// whether or not the coupon was received.
				holder.rl_state_one.setVisibility(View.GONE);
				holder.rl_state_two.setVisibility(View.VISIBLE);
				if(1==coupon.getIsReceived()){
					if(1==coupon.getIsUsing()){ //已经使用完
						holder.iv_already_get.setVisibility(View.VISIBLE);
						holder.circleProgressbar.setVisibility(View.GONE);
						holder.iv_all_qiang.setVisibility(View.GONE);
						holder.tv_btn_do1.setText("实践结束");
						holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_white));
						holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_already_user));
					}else{
						holder.iv_already_get.setVisibility(View.VISIBLE);
						holder.circleProgressbar.setVisibility(View.GONE);
						holder.iv_all_qiang.setVisibility(View.GONE);
						holder.tv_btn_do1.setText("去实践");
						holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
						holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_use));
					}
				}else{
					// Quota left only when a limit exists and fewer than limit have been received;
					// a zero limit counts as fully taken and shows the browse button.
					if(coupon.getLimit_num()!=0&&coupon.getReceive_num()<coupon.getLimit_num()){
						holder.iv_already_get.setVisibility(View.GONE);
						holder.iv_all_qiang.setVisibility(View.GONE);
						holder.circleProgressbar.setVisibility(View.VISIBLE);
						holder.circleProgressbar.setProgress(already_getInt);
						holder.circleProgressbar.setComplateText("已抢"+already_getInt+"%");
						holder.tv_btn_do1.setText("立即领取");
						holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
						holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
					}else{
						holder.iv_already_get.setVisibility(View.GONE);
						holder.iv_all_qiang.setVisibility(View.VISIBLE);
						holder.circleProgressbar.setVisibility(View.GONE);
						holder.tv_btn_do1.setText("进去看看");
						holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_white));
						holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_go_to_see));
					}
					if("http://testapi.example/".equals("http://api.example/")){
						if("106700".equals(getItem(position).getCategorypcode()) || "107000".equals(getItem(position).getCategorypcode()) ||
								"107100".equals(getItem(position).getCategorypcode()) || "107200".equals(getItem(position).getCategorypcode()) ||
								"107600".equals(getItem(position).getCategorypcode())){
							holder.iv_already_get.setVisibility(View.GONE);
							holder.iv_all_qiang.setVisibility(View.GONE);
							holder.circleProgressbar.setVisibility(View.GONE);
							holder.tv_has_get.setVisibility(View.VISIBLE);
							holder.tv_has_get.setText(getItem(position).getReceive_num()+"人\n已报名");
							holder.tv_btn_do1.setText("立即领取");
							holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
							holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
						}else{
							holder.tv_has_get.setVisibility(View.GONE);
						}
					}else{
						// For the listed category codes, the progress ring and sold-out mark are
						// replaced by a text count of receivers and the claim button.
						if("107800".equals(getItem(position).getCategorypcode()) || "107900".equals(getItem(position).getCategorypcode()) ||
								"108100".equals(getItem(position).getCategorypcode()) || "108200".equals(getItem(position).getCategorypcode()) ||
								"108500".equals(getItem(position).getCategorypcode())){
							holder.iv_already_get.setVisibility(View.GONE);
							holder.iv_all_qiang.setVisibility(View.GONE);
							holder.circleProgressbar.setVisibility(View.GONE);
							holder.tv_has_get.setVisibility(View.VISIBLE);
							holder.tv_has_get.setText(getItem(position).getReceive_num()+"人\n已报名");
							holder.tv_btn_do1.setText("立即领取");
							holder.tv_btn_do1.setTextColor(context.getResources().getColor(R.color.color_scholar_get1));
							holder.tv_btn_do1.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_get_scholar));
						}else{
							holder.tv_has_get.setVisibility(View.GONE);
						}
					}

				}
			}
			// Only "0" and "1" change the hot mark; other values keep whatever visibility the
			// recycled row had.
			if("0".equals(coupon.getIstop())){
				holder.iv_is_hot1.setVisibility(View.GONE);
			}else if("1".equals(coupon.getIstop())){
				holder.iv_is_hot1.setVisibility(View.VISIBLE);
			}
		}
		// Both listeners are rebound on every call so a recycled row reports its current position
		// and coupon, not the ones it was first built for.
		holder.ll_shi_jian_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemShiJianClickListener(position,coupon);
			}
		});
		holder.ll_pin_de_zhun_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.itemPinDeZhunClickListener(position,coupon);
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	/**
	 * One callback per row block; which one fires depends on which block is visible and tapped.
	 */
	public interface OnItemClickListener{
		void itemShiJianClickListener(int position,Coupon coupon);
		void itemPinDeZhunClickListener(int position,Coupon coupon);

	}
	/**
	 * Caches the child views of one inflated row; both blocks' views are held because either may
	 * be shown after recycling.
	 */
	private class ViewHolder {
		LinearLayout ll_shi_jian_layout;
		RelativeLayout rl_item_shijian;   /// 实践券父布局
		TextView tv_shijian_name;
		TextView tv_shijian_money;
		TextView tv_shijian_type;
		TextView tv_shijian_time;
		ImageView iv_is_hot1;

		/**
		 * Shown while the coupon is not yet received and today's grant time is not out of date:
		 * countdown, queue count and queue button.
		 */
		RelativeLayout rl_state_one;    // 未抢到状态
		TimeDownView2 item_timedownview;
		TextView tv_already_line;
		TextView tv_btn_do;
		/**
		 * Shown for received coupons or once the grant time is out of date: progress ring, status
		 * images and the main action button.
		 */
		RelativeLayout rl_state_two;  // 抢到状态
		CircleProgressView1 circleProgressbar;
		ImageView iv_all_qiang,iv_already_get;
		TextView tv_btn_do1;

		LinearLayout ll_pin_de_zhun_layout;
		RelativeLayout rl_item_quan;  // 拼得准父布局
		TextView tv_quan_name;
		TextView tv_quan_money;
		TextView tv_quan_adress;
		TextView tv_quan_time;
		ImageView iv_is_hot;
		TextView tv_sign_num;
		TextView tv_btn_bao;
		TextView tv_has_get;
	}


	/**
	 * Counts down from now to the grant time shifted by seconds, split into days, hours, minutes
	 * and seconds, and starts the view's timer if it is idle.
	 */
	private void setLastTime(String daygrant, int seconds, TimeDownView2 timedownview) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = c.getTime();
		try {
			Date date = df.parse(daygrant);
			c.setTime(date);
			c.add(Calendar.SECOND,seconds);
			// Milliseconds left; negative when the target time has already passed, which makes
			// every part below zero or negative.
			long ll = c.getTime().getTime()- now.getTime();
			// Each unit subtracts the larger units already taken out. Example: 90061000 ms gives
			// day 1, hour 25-24=1, minute 1501-1440-60=1, second 90061-86400-3600-60=1.
			long day = ll / (1000*60*60*24); 
			long hour = ll/(1000*60*60)-day*24; 
			long min = ll/(1000*60)-day*24*60-hour*60; 
			long s = ll/1000-day*24*60*60-hour*60*60-min*60; 

			int [] time = new int [] {
					StringUtils.toInt(String.valueOf(day)),
					StringUtils.toInt(String.valueOf(hour)),
					StringUtils.toInt(String.valueOf(min)),
					StringUtils.toInt(String.valueOf(s)),
			};

			timedownview.setTimes(time);
			// Checked so a rebinding of a recycled row only updates the times and does not start
			// the timer a second time.
			if(!timedownview.isRun()){
				timedownview.run();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
