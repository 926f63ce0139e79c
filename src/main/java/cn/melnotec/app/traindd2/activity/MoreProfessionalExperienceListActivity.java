/*
 * Loads a grid of coupon tasks filtered by a category code and opens a detail screen for the one
 * tapped. setData reads couponsid and categorypcode from the "initValues" bundle, binds the
 * adapter, then calls loadData with code 5. loadData shows the dialog and sends a GET whose
 * callback is given the handler and that same code. The handler stores the response map in
 * prepayRewardResult and calls rewardResultHandle. That method dismisses the dialog, turns each
 * entry of data.ClubCouponList into a Coupon and pushes the list to the adapter. All steps run on
 * the handler's thread, so coupons and prepayRewardResult are touched from that one thread.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MoreProfessionalExperienceListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MoreProfessionalExperienceListActivity extends BaseBackActivity {

	private static final String TAG = "MoreProfessionalExperienceListActivity";

	/**
	 * Code 5 does two jobs: it selects the request in loadData and it is the message.what the
	 * handler matches for the response.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 5;/* 获取鹰会企业任务等 */
	private List<Coupon> coupons;
	/**
	 * This is the last response map, with a "code" entry and a "data" entry. The handler writes it
	 * and rewardResultHandle reads it.
	 */
	private Map<String, Object> prepayRewardResult;
	private MoreProfessionalExperienceListAdapter listAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * Comes from the launching bundle. It filters the request and is passed on to the detail
	 * screen.
	 */
	private String categorypcode;
	private String coupons_id;

	/* 开始初始化控件 */

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.gv_more_experience)
	private GridView gv_more_experience;

	/* 结束初始化控件 */

	private DialogLoad progressDialog;

	private boolean operateLimitFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activitymore_professional_experience_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void setData() {
		try {
			// A missing key leaves its field null. When StringUtils.isNotEmpty rejects
			// categorypcode, loadData leaves that query parameter out.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("couponsid")) {
					coupons_id = bundle.getString("couponsid");
				}

				if (bundle.containsKey("categorypcode")) {
					categorypcode = bundle.getString("categorypcode");
				}

			}
			tv_title.setText(R.string.MoreProfessionalExperienceListActivity);
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, gv_more_experience);
			listAdapter = new MoreProfessionalExperienceListAdapter(context, coupons);
			// This is the list rewardResultHandle refills and hands to listAdapter.updateDataList
			// on each successful response.
			coupons = new ArrayList<Coupon>();
			gv_more_experience.setAdapter(listAdapter);

			// The request is fired once, from setData, after the grid has its adapter.
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// The tapped coupon's id and this screen's categorypcode are forwarded under the same
			// keys this screen reads. ProfessionalExperienceDetailActivity can therefore receive
			// them through enterPage the same way.
			listAdapter.setOnItemClickListener(new MoreProfessionalExperienceListAdapter.OnItemClickListener() {

				@Override
				public void itemProfessionalExperience(int position, Coupon coupons_item) {
					Bundle bundle = new Bundle();
					bundle.putString("couponsid", coupons_item.getCouponsid());
					bundle.putString("categorypcode", categorypcode);
					enterPage(ProfessionalExperienceDetailActivity.class, bundle);
				}

			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// msg.obj is cast to a map without a type check. A null response is still passed
				// on, and rewardResultHandle then shows the network toast.
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					prepayRewardResult = (Map<String, Object>) msg.obj;
					if (prepayRewardResult != null) {
						LogUtil.i(TAG, "企业实践奖作品：" + prepayRewardResult.toString());
					}
					rewardResultHandle();
					break;
				case 103:
					Platform platform = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						// 成功
						break;
					case 2:
						// 失败
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						// 取消
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	/**
	 * Only code 5 builds a request: a GET with ucode, categorypcode, sortby=0 and type=2, with a
	 * one-second HTTP cache expiry. Any other code does nothing.
	 */
	private void loadData(int what) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (what) {
		case REQUEST_PREPAY_REWARD_DATA_HANDLEB: /* 企业实践奖 */
			// The dialog is shown before sending. rewardResultHandle's 102 closes it whatever the
			// result.
			handler.sendEmptyMessage(101);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			if (StringUtils.isNotEmpty(categorypcode)) {
				params.addQueryStringParameter("categorypcode", categorypcode);
			}

			params.addQueryStringParameter("sortby", "0");
			params.addQueryStringParameter("type", "2");

			// The handler's case 5 expects the response map in msg.obj.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			break;
		default:
			break;
		}

	}

	/**
	 * Outcomes: a null map shows the network toast, a code other than "200" shows the
	 * request-failed toast, and otherwise the list is rebuilt from data.ClubCouponList.
	 */
	private void rewardResultHandle() {
		try {
			// These calls only queue messages. The dialog therefore closes after this method
			// returns, because both run on the same handler thread.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
				// The code must arrive as the String "200". A numeric 200 fails equals and takes
				// the failure branch.
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> dataMap = (Map<String, Object>) prepayRewardResult.get("data");

					if (coupons.size() > 0 && coupons != null) {
						coupons.clear();
						// dataMap was already taken out of the response, so clearing the response
						// map here does not stop the parse below.
						prepayRewardResult.clear();
					}

					// A total of 0 only sets the grid's empty text and image. ClubCouponList is
					// still walked.
					int total = StringUtils.toInt(dataMap.get("total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}

					List<Map<String, Object>> coupon_list = (List<Map<String, Object>>) dataMap.get("ClubCouponList");
					for (int i = 0; i < coupon_list.size(); i++) {
						Map<String, Object> map = coupon_list.get(i);

						Coupon coupon = new Coupon();

						int object_type = StringUtils.toInt(map.get("object_type"));

						int type = StringUtils.toInt(map.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						// Several numeric fields are stored as strings via "" + toInt. For
						// example, an istop that parses to 1 is stored as "1".
						coupon.setIstop("" + StringUtils.toInt(map.get("istop")));
						coupon.setEndtime(StringUtils.toString(map.get("endtime")));
						coupon.setModel(StringUtils.toInt(map.get("model")));
						coupon.setQueue_num(StringUtils.toInt(map.get("queue_num")));
						coupon.setLat(StringUtils.toString(map.get("lat")));
						coupon.setLng(StringUtils.toString(map.get("lng")));
						coupon.setIsReceived(StringUtils.toInt(map.get("isReceived")));
						coupon.setDaygrant_time(StringUtils.toString(map.get("daygrant_time")));
						coupon.setAmount("" + StringUtils.toInt(map.get("amount")));
						coupon.setTask_num("" + StringUtils.toInt(map.get("task_num")));
						coupon.setName(StringUtils.toString(map.get("name")));
						coupon.setAppStarttime(StringUtils.toString(map.get("appStarttime")));
						coupon.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
						coupon.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
						coupon.setEntered_num("" + StringUtils.toInt(map.get("entered_num")));
						coupon.setCouponsid("" + StringUtils.toInt(map.get("couponsid")));
						coupon.setShare_num("" + StringUtils.toInt(map.get("share_num")));
						coupon.setIcon(StringUtils.toString(map.get("icon")));
						coupon.setAppEndtime(StringUtils.toString(map.get("appEndtime")));
						coupon.setIsDayreceived(StringUtils.toString(map.get("isDayreceived")));
						coupon.setStarttime(StringUtils.toString(map.get("starttime")));
						coupon.setAppSalary(StringUtils.toString(map.get("appSalary")));
						coupon.setAppCity(StringUtils.toString(map.get("appCity")));
						coupon.setIsQueue(StringUtils.toInt(map.get("isQueue")));
						coupon.setSicon(StringUtils.toString(map.get("sicon")));
						coupon.setDaylimit_num(StringUtils.toInt(map.get("daylimit_num")));
						coupon.setAppName(StringUtils.toString(map.get("appName")));
						coupon.setContent(StringUtils.toString(map.get("content")));
						coupon.setIsUsing(StringUtils.toInt(map.get("isUsing")));
						coupon.setLimit_num(StringUtils.toInt(map.get("limit_num")));
						coupon.setReceive_num(StringUtils.toInt(map.get("receive_num")));
						coupon.setReading_num("" + StringUtils.toInt(map.get("reading_num")));
						coupon.setDayReceived_num(StringUtils.toInt(map.get("dayReceived_num")));
						coupon.setActivity_id("" + StringUtils.toInt(map.get("activity_id")));
						/* 关卡任务信息 */
						List<Map<String, Object>> touranmentRequirement_list = (List<Map<String, Object>>) map.get("touranmentRequirement");
						if (touranmentRequirement_list != null && touranmentRequirement_list.size() > 0) {
							Map<String, Object> map3 = touranmentRequirement_list.get(0);
							coupon.setTournament_name(StringUtils.toString(map3.get("tournament_name")));
							coupon.setTournament_share_num(StringUtils.toInt(map3.get("tournament_share_num")));
							coupon.setTournament_apply_num(StringUtils.toInt(map3.get("tournament_apply_num")));
							coupon.setComplete_guanka_num(StringUtils.toInt(map3.get("complete_guanka_num")));
							coupon.setTournament_id("" + StringUtils.toInt(map3.get("tournament_id")));
						}

						coupons.add(coupon);
					}
					// The adapter is given the same list instance every time, now holding only
					// this response's coupons.
					listAdapter.updateDataList(coupons);
				} else {
					Tools.showInfo(context, "网络请求失败！");
				}
			} else {
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
