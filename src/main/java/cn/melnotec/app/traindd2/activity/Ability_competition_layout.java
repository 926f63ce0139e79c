/*
 * Shows a club's enterprise practice reward list and opens a detail screen for each entry. setData
 * reads alliance_id, starts a GET request and binds ShiJianRewardAllListFragmentAdapter to the
 * shared coupons list. The response returns to the handler as message 300, and
 * zhunListResultHandle turns each ClubCouponList entry into a Coupon, toggles the practice section
 * and the empty layout, and refreshes the adapter. addListeners wires the back and "more" buttons
 * and routes item clicks to detail screens by category code, using request codes 4097 and 4098.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShiJianRewardAllListFragmentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Ability_competition_layout extends BaseBackActivity {
	/**
	 * Found by id in initView rather than injected, so initView must run after setContentView.
	 */
	ImageView imageView_back;
	TextView textView_ability_more,textView_shijian_more,textView_gnj_more;
	NoScrollListView listView_ability_list,listView_shijian_list,listView_gnj_list;
	LinearLayout layout_ability,layout_shijianjiang,layout_gnj,layout_empty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ability_competition_layout);
		init();
		initView();
		// setData runs before addListeners because addListeners registers on the adapter that
		// setData creates.
		setData();
		addListeners();
	}
	private void initView() {
		imageView_back = (ImageView) findViewById(R.id.Ability_competition_layout_back);
		textView_ability_more = (TextView) findViewById(R.id.Ability_competition_layout_abilityMore);
		textView_shijian_more = (TextView) findViewById(R.id.Ability_competition_layout_shijianMore);
		textView_gnj_more = (TextView) findViewById(R.id.Ability_competition_layout_gaonengjiangMore);
		
		listView_ability_list = (NoScrollListView) findViewById(R.id.Ability_competition_layout_ability_listView);
		listView_shijian_list = (NoScrollListView) findViewById(R.id.Ability_competition_layout_shijianList);
		listView_gnj_list = (NoScrollListView) findViewById(R.id.Ability_competition_layout_gaonengjiangList);
		
		layout_ability = (LinearLayout) findViewById(R.id.Ability_competition_layout_abilitylayout);
		layout_shijianjiang = (LinearLayout) findViewById(R.id.Ability_competition_layout_shijianlayout);
		layout_gnj = (LinearLayout) findViewById(R.id.Ability_competition_layout_gaonengjianglayout);
		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
	}

	@Override
	protected void setData() {
		// If the bundle lacks the key, alliance_id stays "" and is still sent in the request.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null && bundle.containsKey("alliance_id")) {
			alliance_id = bundle.getString("alliance_id");
		}
		// The request starts before the adapter exists; this works because the response is handled
		// later on the main thread, after setData has finished.
		loadData2(alliance_id);
		listFragmentAdapter = new ShiJianRewardAllListFragmentAdapter(context, coupons);
		listView_shijian_list.setAdapter(listFragmentAdapter);
	}
	@Override
	protected void addListeners() {
		imageView_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the full reward list for the same alliance, with a fixed title.
		textView_shijian_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "企业实践奖");
				bundle.putString("alliance_id", alliance_id);
				enterPage(ShiJianRewardListActivity.class, bundle);
			}
		});
		// Item clicks are reported by the adapter, not the list view, so the callbacks carry the
		// clicked Coupon.
		listFragmentAdapter.setOnItemClickListener(new ShiJianRewardAllListFragmentAdapter.OnItemClickListener() {

			@Override
			public void itemShiJianClickListener(int position, Coupon couponIntent) {
				Bundle bundle = new Bundle();
				// 测试环境与正式环境地址比较，决定企业实践奖的分类编码
				if ("http://api-test.example/".equals("http://api.example/")){
					// A matching category code opens the professional experience detail screen
					// with only the coupon id and code. Any other code passes the whole Coupon as
					// a Serializable to ShiJianRewardDetailActivity. Both open with request code
					// 4097.
					if ("107600".equals(couponIntent.getCategorypcode())){//企业实践奖category_code
						bundle.putString("couponsid", couponIntent.getCouponsid());
						bundle.putString("categorypcode", couponIntent.getCategorypcode());
						enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,4097);
					}else{
						bundle.putSerializable("couponIntent", couponIntent);
						enterPageForResult(ShiJianRewardDetailActivity.class, bundle,4097);
					}
				}else{
					if ("108500".equals(couponIntent.getCategorypcode())){//企业实践奖category_code
						bundle.putString("couponsid", couponIntent.getCouponsid());
						bundle.putString("categorypcode", couponIntent.getCategorypcode());
						enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,4097);
					}else{
						bundle.putSerializable("couponIntent", couponIntent);
						enterPageForResult(ShiJianRewardDetailActivity.class, bundle,4097);
					}
				}
			}

			@Override
			public void itemPinDeZhunClickListener(int position, Coupon couponIntent) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("couponIntent", couponIntent);
				enterPageForResult(PinDeZhunDetailActivity.class, bundle,4098);
			}
		});


	}
	/**
	 * 实践奖列表数据挂载
	 */
	Map<String, Object> prepayRewardResult;
	Map<String, Object> shiJiansResult;
	/**
	 * Acts only on message 300, the reward list response, and passes every message on to
	 * super.handleMessage afterwards.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 加载实践奖列表
			case 300:
				shiJiansResult = (Map<String, Object>) msg.obj;
				if (shiJiansResult != null) {
					LogUtil.i(TAG, "列表数据" + shiJiansResult.toString());
				}
				zhunListResultHandle();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	String TAG = "Ability_competition_layout";
	int total = 0;
	private List<BigGameInfo> biggameinfos = new ArrayList<>();
	String alliance_id = "";
	/**
	 * Shared with the adapter; parsed entries are appended to it, not replaced.
	 */
	private List<Coupon> coupons = new ArrayList<>();
	/**
	 * Only totalb is set here, from the response "total", and it decides whether the practice
	 * section shows.
	 */
	int totala = 0, totalb = 0, totalc = 0;// 实践奖，淘汰赛,大赛条目数

	ShiJianRewardAllListFragmentAdapter listFragmentAdapter;

	private void loadData2(String id) {

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);// 设置缓存时间为1秒钟
		RequestParams params = RequestUtils.getRequestParams();
		// 实践战响应方法
		handler.sendEmptyMessage(101);
		// ucode is added only when present, so the list can still be fetched without it.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("alliance_id", id);
		// pnum and type are fixed query values sent unchanged on every request.
		params.addQueryStringParameter("pnum", "3");
		params.addQueryStringParameter("type", "2");
		// MyHttpRequestCallBack is given the handler and id 300, so the result is processed by the
		// case 300 branch.
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params,
				new MyHttpRequestCallBack(handler, 300));

	}

	/**
	 * 实践奖、淘汰赛、大赛列表数据解析
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void zhunListResultHandle() {
		try {

			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			// A null response shows "网络不给力啊！"; a response whose "code" is not the string "200"
			// shows "网络请求失败！".
			if (shiJiansResult != null && !"".equals(shiJiansResult)) {
				if ("200".equals(shiJiansResult.get("code"))) {
					// 实践战
					Map<String, Object> dataMap = (Map<String, Object>) shiJiansResult.get("data");// data
					totalb = StringUtils.toInt(dataMap.get("total"));// 总条数

					// A positive total shows the section and hides the empty layout; a total of
					// zero hides the section but leaves the empty layout as it was.
					if (totalb > 0) {
						layout_shijianjiang.setVisibility(View.VISIBLE);
						layout_empty.setVisibility(View.GONE);
					} else {
						layout_shijianjiang.setVisibility(View.GONE);
					}

					List<Map<String, Object>> ClubCouponList = (List<Map<String, Object>>) dataMap.get("ClubCouponList");

					// Builds one Coupon per entry. Numeric fields go through StringUtils.toInt,
					// and some are turned back into text with + "" (for example, couponsid 42
					// becomes "42").
					for (int j = 0; j < ClubCouponList.size(); j++) {
						Map<String, Object> child = ClubCouponList.get(j);
						Coupon cou = new Coupon();
						int object_type = StringUtils.toInt(child.get("object_type"));
						int type = StringUtils.toInt(child.get("type"));
						cou.setObject_type(object_type);
						cou.setType(type);
						cou.setIstop(StringUtils.toInt(child.get("istop")) + "");
						cou.setEndtime(StringUtils.toString(child.get("endtime")));
						cou.setModel(StringUtils.toInt(child.get("model")));
						cou.setQueue_num(StringUtils.toInt(child.get("queue_num")));
						cou.setLat(StringUtils.toString(child.get("lat")));
						cou.setLng(StringUtils.toString(child.get("lng")));
						cou.setIsReceived(StringUtils.toInt(child.get("isReceived")));
						cou.setDaygrant_time(StringUtils.toString(child.get("daygrant_time")));
						cou.setAmount(StringUtils.toString(child.get("amount")));
						cou.setTask_num(StringUtils.toInt(child.get("task_num")) + "");
						cou.setName(StringUtils.toString(child.get("name")));
						cou.setAppStarttime(StringUtils.toString(child.get("appStarttime")));
						cou.setCategorypcode(StringUtils.toString(child.get("categorypcode")));//实践
						cou.setCategoryccode(StringUtils.toString(child.get("categoryccode")));
						cou.setEntered_num(StringUtils.toInt(child.get("entered_num")) + "");
						cou.setCouponsid(StringUtils.toInt(child.get("couponsid")) + "");
						cou.setShare_num(StringUtils.toInt(child.get("share_num")) + "");
						cou.setIcon(StringUtils.toString(child.get("icon")));
						cou.setAppEndtime(StringUtils.toString(child.get("appEndtime")));
						cou.setIsDayreceived(StringUtils.toString(child.get("isDayreceived")));
						cou.setStarttime(StringUtils.toString(child.get("starttime")));
						cou.setAppSalary(StringUtils.toString(child.get("appSalary")));
						cou.setAppCity(StringUtils.toString(child.get("appCity")));
						cou.setIsQueue(StringUtils.toInt(child.get("isQueue")));
						cou.setSicon(StringUtils.toString(child.get("sicon")));
						cou.setDaylimit_num(StringUtils.toInt(child.get("daylimit_num")));
						cou.setAppName(StringUtils.toString(child.get("appName")));
						cou.setContent(StringUtils.toString(child.get("content")));
						cou.setIsUsing(StringUtils.toInt(child.get("isUsing")));
						cou.setLimit_num(StringUtils.toInt(child.get("limit_num")));
						cou.setReceive_num(StringUtils.toInt(child.get("receive_num")));
						cou.setReading_num(StringUtils.toInt(child.get("reading_num")) + "");
						cou.setDayReceived_num(StringUtils.toInt(child.get("dayReceived_num")));
						cou.setActivity_id(StringUtils.toInt(child.get("activity_id")) + "");
						List<Map<String, Object>> touranmentRequirementList = (List<Map<String, Object>>) child
								.get("touranmentRequirement");// 淘汰赛、大赛详细信息
						// Only the first requirement is used; a missing or empty list leaves the
						// tournament fields unset on that coupon.
						if (touranmentRequirementList != null && touranmentRequirementList.size() > 0) {
							Map<String, Object> childs = touranmentRequirementList.get(0);

							cou.setTournament_name(StringUtils.toString(childs.get("tournament_name")));
							cou.setTournament_share_num(StringUtils.toInt(childs.get("tournament_share_num")));
							cou.setTournament_apply_num(StringUtils.toInt(childs.get("tournament_apply_num")));
							cou.setComplete_guanka_num((StringUtils.toInt(childs.get("complete_guanka_num"))));
							cou.setTournament_id(StringUtils.toInt(childs.get("tournament_id")) + "");

						}
						coupons.add(cou);
					}
					// Passes the same coupons instance the adapter was built with.
					listFragmentAdapter.updateData(coupons);// 刷新列表数据

				} else {

					Tools.showInfo(context, "网络请求失败！");
				}
			} else {
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			// A response missing data or ClubCouponList throws inside the try and ends here, so
			// the adapter is not refreshed.
			ExceptionUtil.handle(e);
		}
	}

}
