/*
 * Shows one member's attendance on a calendar. The member passed in the intent is shown with icon
 * and name, and the selected date's sign-in and sign-out records fill two rows. Records are
 * fetched one month at a time over HTTP. The reply arrives on the handler, is parsed into
 * qianDaoList, and the selected day is then looked up in that list. Clicking a day reuses the
 * loaded list when its year and month match currentyear and currentmonth, and otherwise requests
 * that month. Handler messages 101 and 102 show and dismiss a dialog around each request.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.KAOQIN_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.codbking.calendar.CaledarAdapter;
import com.codbking.calendar.CalendarBean;
import com.codbking.calendar.CalendarDateView;
import com.codbking.calendar.CalendarView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 *  员工考勤月历表
 */
public class CompanyPersonCheckCalendarActivity extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_day_time)
	private TextView tv_day_time;
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.ll_no_qiandao)
	private LinearLayout ll_no_qiandao;
	@ViewInject(R.id.ll_have_qiandao)
	private LinearLayout ll_have_qiandao;
	@ViewInject(R.id.tv_show1)
	private TextView tv_show1;
	@ViewInject(R.id.tv_show2)
	private TextView tv_show2;
	@ViewInject(R.id.tv_where1)
	private TextView tv_where1;
	@ViewInject(R.id.tv_where2)
	private TextView tv_where2;
	@ViewInject(R.id.tv_time1)
	private TextView tv_time1;
	@ViewInject(R.id.tv_time2)
	private TextView tv_time2;
	@ViewInject(R.id.calendarDateView)
	private CalendarDateView mCalendarDateView;
	private static final String TAG = CompanyPersonCheckCalendarActivity.class.getSimpleName();
	/**
	 * Request code passed to the HTTP callback and matched in the handler; it is also the only
	 * flag loadData acts on.
	 */
	private static final int REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_HANDLE = 1;

    private String weekString;
	/**
	 * Holds the selected date as yyyy-MM-dd; timeyear, timemonth and timeday hold its parts, with
	 * month and day zero padded.
	 */
	private String timeSelect;
	private Map<String, Object> checkOnDetailResult;
	private KAOQIN_entity entity;
	private DisplayImageOptions options;
	private DialogLoad progressDialog;
	/**
	 * currentyear and currentmonth name the month whose records sit in qianDaoList. An empty
	 * currentmonth never equals a padded month, so the next click reloads.
	 */
	private String currentmonth;
	private String currentyear;
	private String timemonth;
	private String timeyear;
	private String timeday;
	/**
	 * Records of the loaded month, one per entry in the response data, cleared and refilled on
	 * each successful reply.
	 */
	List<KAOQIN_entity> qianDaoList;

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any Exception from setup goes to ExceptionUtil.handle, so onCreate itself does not throw
		// it on.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_company_person_check_callendar);
			init();
			setData();
			addListeners();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.M)
	@Override
	protected void setData() {
		try {
			// The member must arrive as a Serializable under "menberInfo" inside the "initValues"
			// bundle; entity is read below and by every request without a null check.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("menberInfo")) {
					entity = (KAOQIN_entity) bundle.getSerializable("menberInfo");
				}
			}

			tv_title.setText("考勤月历");

			// The default icon is shown while loading, for an empty URI and on failure. The bitmap
			// is drawn with corners rounded by 25 dp converted to pixels.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25))).build();

			progressDialog = new DialogLoad(context);
			qianDaoList = new ArrayList<>();
			imageLoader.displayImage(StringUtils.getImgUrl(entity.getICON()), iv_user_icon, options);
			tv_user_name.setText(entity.getNICKNAME());

			//签到详情初始
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			// Starts on today's date. Splitting the yyyy-MM-dd text gives year, month and day
			// parts, with month and day always two digits.
			timeSelect = df.format(new Date());
            //首先判断今天是周几
            weekString  = StringUtils.getWeek(timeSelect);
			String[] arr = timeSelect.split("-");
			timeyear = arr[0];
			timemonth = arr[1];
			currentmonth = arr[1];
			currentyear = arr[0];
			timeday = arr[2];

			tv_day_time.setText(timeSelect+" 星期"+weekString);

			// For the weekday values 六 and 天 no request is sent and the no-record panel shows.
			// Clearing currentmonth makes the first click on any day fetch that day's month.
			if("六".equals(weekString) || "天".equals(weekString)){
				currentmonth = "";
				ll_have_qiandao.setVisibility(View.GONE);
				ll_no_qiandao.setVisibility(View.VISIBLE);
			}else{
				loadData(REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_HANDLE);
			}

			// Each cell is a 48 by 48 dp view. A recycled convertView keeps its layout params and
			// only gets new text and colour.
			mCalendarDateView.setAdapter(new CaledarAdapter(){

				@Override
				public View getView(View convertView, ViewGroup parentView, CalendarBean bean) {

					if(convertView == null){
						convertView = LayoutInflater.from(parentView.getContext()).inflate(R.layout.item_calendar,null);
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(px(48),px(48));

						convertView.setLayoutParams(params);
					}
					TextView textView = (TextView) convertView.findViewById(R.id.text);
					textView.setText(bean.day+"");

					// Cells with a nonzero mothFlag get a different text colour from those with
					// zero.
					if(bean.mothFlag != 0) {

						textView.setTextColor(0XFF9299A1);

					}else{

						textView.setTextColor(0XFFFFFFFF);

					}


					return convertView;
				}
			});
			mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {
				@Override
				public void onItemClick(View view, int postion, CalendarBean bean) {

					//获取选择的时间为多少年多少月多少日
					timeyear = bean.year+"";
					// Month and day are zero padded so timeSelect keeps the yyyy-MM-dd form and
					// the month compares equal to currentmonth; for example, month 3 gives "03".
					timemonth = getDisPlayNumber(bean.moth);
					timeday = getDisPlayNumber(bean.day);
					timeSelect = timeyear+"-"+timemonth+"-"+timeday;

					weekString  = StringUtils.getWeek(timeSelect);
					tv_day_time.setText(timeSelect+" 星期"+weekString);

					// Same year and month as the loaded records, so no request is made. An empty
					// list hides both panels.
					if(currentmonth.equals(timemonth) && timeyear.equals(currentyear)){
						if(qianDaoList != null && qianDaoList.size() > 0){
							if("六".equals(weekString) || "天".equals(weekString)){
								ll_have_qiandao.setVisibility(View.GONE);
								ll_no_qiandao.setVisibility(View.VISIBLE);
							}else{
								showDaoViews(qianDaoList,timeday);
							}
						}else{
							ll_have_qiandao.setVisibility(View.GONE);
							ll_no_qiandao.setVisibility(View.GONE);
						}
					}else{
						// The clicked month becomes current before loadData, which sends
						// currentmonth as the month parameter.
						currentmonth = timemonth;
						currentyear = timeyear;
						if("六".equals(weekString) || "天".equals(weekString)){
							currentmonth = "";
							ll_have_qiandao.setVisibility(View.GONE);
							ll_no_qiandao.setVisibility(View.VISIBLE);
						}else{
							loadData(REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_HANDLE);
						}
					}

				}
			});


		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Pads one-digit values with a leading zero: 7 gives "07" and 12 gives "12".
	 */
	private String getDisPlayNumber(int num){
		return (num<10?"0"+num:""+num);
	}
	/**
	 * Converts dp to pixels with the system display density, adding 0.5 before truncating. At
	 * density 2.0, 48 dp gives 96.5 and so 96; at 1.5 it gives 72.5 and so 72.
	 */
	private static int px(float dipValue) {
		Resources r = Resources.getSystem();
		final float scale = r.getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();// 结束Activity&从栈中移除该Activity
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Only REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_HANDLE sends anything; any other flag leaves the
	 * request unsent. Message 101 shows the dialog before sending.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry of this HttpUtils instance to 1000 milliseconds.
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_HANDLE:
				handler.sendEmptyMessage(101);

				// 签到详情请求
				params.addQueryStringParameter("couponid", entity.getCOUPONID());
				// The year comes from the selected date and the month from currentmonth, which
				// callers set to the selected month before calling.
				params.addQueryStringParameter("year", timeyear);
				params.addQueryStringParameter("month", currentmonth);
				params.addQueryStringParameter("userid", entity.getUSERID());

				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_URL,
						params, new MyHttpRequestCallBack(handler, REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_HANDLE));
				break;
		}
	}

	/**
	 * The handler is bound to the looper of the thread that creates the activity, which is where
	 * the view updates in checkOnDetailResultH run.
	 */
	private android.os.Handler handler = new android.os.Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_COMPANY_PERSON_CHECK_ON_DETAIL_HANDLE:
						// Case 1 reads the response map from msg.obj. A null map still reaches
						// checkOnDetailResultH, which shows the network message for it.
						checkOnDetailResult = (Map<String, Object>) msg.obj;
						if (checkOnDetailResult != null) {
							LogUtil.i(TAG, "考勤详情：" + checkOnDetailResult.toString());
						}
						checkOnDetailResultH();
						break;
					case 101:
						// The isShowing checks keep a repeated 101 or 102 from showing or
						// dismissing the dialog twice.
						if (!progressDialog.isShowing())
							progressDialog.show();
						break;
					case 102:
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	/**
	 * 管理人员考勤详情
	 */
	private void checkOnDetailResultH() {
		try {
			// Dismisses the dialog before inspecting the reply, so it closes on success and on
			// every failure path.
			handler.sendEmptyMessage(102);
			if (checkOnDetailResult != null && !"".equals(checkOnDetailResult)) {
				// The code value must equal the string "200". Any other value hides both panels
				// and shows the load-failure toast.
				if ("200".equals(checkOnDetailResult.get("code"))) {
					if(qianDaoList != null && qianDaoList.size() > 0){
						qianDaoList.clear();
					}
					List<Map<String, Object>> data = (List<Map<String, Object>>) checkOnDetailResult.get("data");
					if(data != null && data.size() > 0){
						for(int i = 0 ; i < data.size(); i++){
							Map<String,Object> qianDao = data.get(i);
							// A new local entity is made for each record and shadows the member
							// field, which stays unchanged. DAY, COUPONID and USERID pass through
							// StringUtils.toInt and back to strings, so DAY holds an unpadded
							// number that showDaoViews can match.
							KAOQIN_entity entity = new KAOQIN_entity();
							entity.setDAY((StringUtils.toInt(qianDao.get("DAY"))+""));
							entity.setSIGNOUTTIME(StringUtils.toString(qianDao.get("SIGNOUTTIME")));
							entity.setSIGNINTIME(StringUtils.toString(qianDao.get("SIGNINTIME")));
							entity.setSIGNOUTADDRESS(StringUtils.toString(qianDao.get("SIGNOUTADDRESS")));
							entity.setSIGNINADDRESS(StringUtils.toString(qianDao.get("SIGNINADDRESS")));
							entity.setCOUPONID((StringUtils.toInt(qianDao.get("COUPONID")))+"");
							entity.setUSERID((StringUtils.toInt(qianDao.get("USERID")))+"");
							qianDaoList.add(entity);
						}
						// The selected day is drawn only after a non-empty reply; an empty data
						// list hides both panels.
						showDaoViews(qianDaoList,timeday);
					}else{
						ll_have_qiandao.setVisibility(View.GONE);
						ll_no_qiandao.setVisibility(View.GONE);
					}
				} else {
					ll_have_qiandao.setVisibility(View.GONE);
					ll_no_qiandao.setVisibility(View.GONE);
					Tools.showInfo(getApplicationContext(), "加载详情信息失败");
				}
			} else {
				ll_have_qiandao.setVisibility(View.GONE);
				ll_no_qiandao.setVisibility(View.GONE);
				Tools.showInfo(getApplicationContext(), "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * timeday must parse as an integer: "05" becomes "5" and is compared with each record's DAY,
	 * and if several match the last one wins. The record panel always becomes visible, even when
	 * no record matches.
	 */
	private void showDaoViews(List<KAOQIN_entity> qianDaoList, String timeday) {
		KAOQIN_entity entity = null;
		for(int i = 0; i < qianDaoList.size(); i++){
			if((Integer.parseInt(timeday)+"").equals(qianDaoList.get(i).getDAY())){
				entity = qianDaoList.get(i);
			}
		}
		ll_have_qiandao.setVisibility(View.VISIBLE);
		ll_no_qiandao.setVisibility(View.GONE);
		// A row turns green with its time and address only when both are non-empty. Otherwise it
		// turns yellow, hides its address and shows dashes for the time.
		if (entity!= null && StringUtils.isNotEmpty(entity.getSIGNINTIME()) && StringUtils.isNotEmpty(entity.getSIGNINADDRESS())) {
			tv_where1.setVisibility(View.VISIBLE);
			tv_show1.setBackgroundResource(R.drawable.btn_qian_dao_show_green_shape);
			tv_time1.setText("签到时间：" + entity.getSIGNINTIME());
			tv_where1.setText(entity.getSIGNINADDRESS());
		} else {
			tv_where1.setVisibility(View.GONE);
			tv_show1.setBackgroundResource(R.drawable.btn_qian_dao_show_yellow_shape);
			tv_time1.setText("签到时间：" + "---");
		}
		if (entity!= null && StringUtils.isNotEmpty(entity.getSIGNOUTTIME()) && StringUtils.isNotEmpty(entity.getSIGNOUTADDRESS())) {
			tv_where2.setVisibility(View.VISIBLE);
			tv_show2.setBackgroundResource(R.drawable.btn_qian_dao_show_green_shape);
			tv_time2.setText("签退时间：" + entity.getSIGNOUTTIME());
			tv_where2.setText(entity.getSIGNOUTADDRESS());
		} else {
			tv_where2.setVisibility(View.GONE);
			tv_show2.setBackgroundResource(R.drawable.btn_qian_dao_show_yellow_shape);
			tv_time2.setText("签退时间：" + "---");
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages, including a pending reply or dialog message, so none of them
		// touch views after the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
