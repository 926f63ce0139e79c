/*
 * Shows a list of enterprise practice rewards, fetched from the server for one parent category
 * (categorypcode) passed in by the launching intent and narrowed by sort, filter and sub-category
 * popups. Each popup changes the shared query fields and then calls loadData, which sends an HTTP
 * GET whose callback posts the response to the handler. The handler stores the response and calls
 * rewardResultHandle or noUserMainResultHandle. These rebuild the shared coupons list or the
 * category entries for the category popup. Handler codes 101, 102 and 104 show the loading dialog,
 * hide it and end the refresh state. Returning from a detail screen or receiving a login broadcast
 * reloads the list with the current query.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PinDeZhunListFragmentAdapter;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.ShiJianRewardListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业实践奖列表
 */
public class IwantKnowledgeShiJianRewardListActivity extends BaseBackActivity {
	private static final String TAG = "IwantKnowledgeShiJianRewardListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.list_shi_jian_reward)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.tv_fen_lei)
	private TextView tv_fen_lei;
	@ViewInject(R.id.tv_shai_xuan)
	private TextView tv_shai_xuan;
	@ViewInject(R.id.tv_zui_xin)
	private TextView tv_zui_xin;
	/**
	 * Response map for the reward list, set by the handler just before rewardResultHandle reads
	 * it.
	 */
	private Map<String, Object> prepayRewardResult;
	/**
	 * One list shared by both adapters, so clearing and refilling it in rewardResultHandle changes
	 * the rows of whichever adapter is attached.
	 */
	private List<Coupon> coupons;
	private ListView lvPrepayRewardList;
	private ShiJianRewardListAdapter prepayRewardListAdapter;
	/**
	 * Sort menu entries ("by time", "by number of people"); position 0 maps to sortby "0" and
	 * position 1 to sortby "2" in openPopupWindow1.
	 */
	private String[] sortStrings = {"按时间","按人数"};
	ArrayAdapter<String> arrayAdapterPopList;
	private LayoutInflater inflater;
	private DialogLoad progressDialog;
	/**
	 * Query state for loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB). A null or empty value leaves
	 * its parameter out of the request, so setting a field to "" removes that filter.
	 */
	private String categoryccode, orderstyle,upstyle,categorypcode,amountMin,amountMax;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Filter chips for the filter popup: "all" (upstyle ""), "not received" (upstyle "4"),
	 * "received" (upstyle "3"); the chip with gbselect "1" is drawn as selected.
	 */
	private ArrayList<ChannelItem> shaiXuanList;
	/**
	 * Sub-categories of categorypcode shown in the category popup; stays null until a category
	 * response with at least one row has been handled.
	 */
	private ArrayList<ChannelItem> fenleiList;
	/**
	 * Every category of type "2" from the category response, plus a leading "all" entry whose
	 * child code is "pcode1".
	 */
	private ArrayList<ChannelItem> userChannelList2;
	private Map<String, Object> userMainResult;
	/**
	 * Name of the chosen sub-category, or "全部" for none; openPopupWindow2 compares it with each
	 * entry name to mark the current choice.
	 */
	private String lableStringPosition = "";
	/**
	 * Message code used both as a loadData flag and as the handler case that receives that
	 * request's response.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 0x0001;
	private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 0X0002;
	private PinDeZhunListFragmentAdapter listFragmentAdapter;

	/**
	 * init runs before setData and setData before addListeners, because addListeners sets click
	 * listeners on the adapters that setData creates. Any exception in these steps goes to
	 * ExceptionUtil, and the rest of the steps are skipped.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_iwant_knowledge_shijian_reward_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The login receiver is registered here and unregistered in onDestroy, so a login broadcast
	 * reloads the list. The query defaults are set before loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB)
	 * because they go into that first request. loadData(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE)
	 * fetches the category list, which the category popup needs before it can show entries.
	 */
	@Override
	protected void setData() {
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.login");
			context.registerReceiver(receiver, filter);
			// categorypcode comes only from the "initValues" bundle; without it the reward request
			// has no categorypcode parameter.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("categorypcode")) {
					categorypcode = bundle.getString("categorypcode");
					LogUtil.i(TAG,"categorypcode-----------------------" + categorypcode);
				}
			}
			tv_title.setText("企业实践奖");
			// Chip 0 ("all") starts selected, which matches the empty upstyle set below.
			shaiXuanList = new ArrayList<ChannelItem>();
			userChannelList2 = new ArrayList<ChannelItem>();
			ChannelItem channelx = new ChannelItem();
			channelx.setName("全部");
			channelx.setUpstyle("");
			channelx.setGbselect("1");
			shaiXuanList.add(channelx);
			ChannelItem channelj = new ChannelItem();
			channelj.setName("未领取");
			channelj.setUpstyle("4");
			channelj.setGbselect("0");
			shaiXuanList.add(channelj);
			ChannelItem channelo = new ChannelItem();
			channelo.setName("已领取");
			channelo.setUpstyle("3");
			channelo.setGbselect("0");
			shaiXuanList.add(channelo);
			inflater = LayoutInflater.from(context);
			lableStringPosition = "全部";
			categoryccode = "";
			upstyle ="";
			// Sort "0" is the "by time" order, matching position 0 of the sort popup.
			orderstyle = "0";
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			// Pull gestures are off, so the list is refreshed only by the code paths that call
			// loadData.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			lvPrepayRewardList = pullToRefreshListView.getRefreshableView();
			progressDialog = new DialogLoad(context);
			coupons = new ArrayList<Coupon>();
			prepayRewardListAdapter = new ShiJianRewardListAdapter(context, coupons);
			// Both adapters are built over the same coupons list; rewardResultHandle decides which
			// one is attached.
			listFragmentAdapter = new PinDeZhunListFragmentAdapter(context, coupons);
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			loadData(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
			pullToRefreshListView.setRefreshing(false);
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
			// Each of the three header tabs turns itself green (0xff45c01a) and the other two grey
			// (0xff333333) before opening its popup.
			tv_zui_xin.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tv_zui_xin.setTextColor(0xff45c01a);
					tv_shai_xuan.setTextColor(0xff333333);
					tv_fen_lei.setTextColor(0xff333333);
					openPopupWindow1();
				}
			});
			tv_shai_xuan.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tv_shai_xuan.setTextColor(0xff45c01a);
					tv_zui_xin.setTextColor(0xff333333);
					tv_fen_lei.setTextColor(0xff333333);
					openPopupWindow();
				}
			});
			tv_fen_lei.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					tv_fen_lei.setTextColor(0xff45c01a);
					tv_zui_xin.setTextColor(0xff333333);
					tv_shai_xuan.setTextColor(0xff333333);
					openPopupWindow2(lableStringPosition);
				}
			});
			// Taps on a reward open a detail screen with request code 4097, so onActivityResult
			// reloads the list on any return from it.
			prepayRewardListAdapter.setOnItemClickListener(new ShiJianRewardListAdapter.OnItemClickListener() {
				@Override
				public void ItemTitleClickListener(int position, Coupon coupon) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
								if ("http://testapi.example/".equals("http://api.example/")) {
									if ("107600".equals(categorypcode)) {
										bundle.putString("couponsid", coupon.getCouponsid());
										bundle.putString("categorypcode", categorypcode);
										enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,4097);
									} else {
										bundle.putSerializable("couponIntent", coupon);
										enterPageForResult(ShiJianRewardDetailActivity.class, bundle,4097);
									}
								} else {
									// A categorypcode of "108500" opens
									// ProfessionalExperienceDetailActivity with only the coupon id
									// and category code. Any other code passes the whole Coupon to
									// ShiJianRewardDetailActivity.
									if ("108500".equals(categorypcode)) {
										bundle.putString("couponsid", coupon.getCouponsid());
										bundle.putString("categorypcode", categorypcode);
										enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle,4097);
									} else {
										bundle.putSerializable("couponIntent", coupon);
										enterPageForResult(ShiJianRewardDetailActivity.class, bundle,4097);
									}
								}
					}
				}
			});
			// Used for categories 107300 and 108300; both the row tap and the sign-up tap open
			// PinDeZhunDetailActivity with request code 4098, and the list reloads only when it
			// returns result 4101.
			listFragmentAdapter.setOnItemClickListener(new PinDeZhunListFragmentAdapter.OnItemClickListener() {
				@Override
				public void itemClickListenerO(int position, Coupon coupon) {
					if(!isSoFastClick()){
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponIntent", coupon);
						enterPageForResult(PinDeZhunDetailActivity.class,bundle,4098);
					}

				}
				@Override
				public void itemSignUpO(int position, Coupon coupon) {
					if(!isSoFastClick()){
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponIntent", coupon);
						enterPageForResult(PinDeZhunDetailActivity.class,bundle,4098);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * REQUEST_PREPAY_REWARD_DATA_HANDLEB loads the reward list with the current query, and
	 * REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE loads the category list. Any other flag does nothing.
	 * Each response is posted to the handler under its message code.
	 */
	private void loadData(int flag) {
		// A new HttpUtils is made per call, so a list request and a category request can be in
		// flight together.
		final HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
				// Shows the loading dialog; callers that also send 101 first are harmless because
				// the handler only shows the dialog when it is hidden.
				handler.sendEmptyMessage(101);
				// The user code is added only when non-empty, so after a login broadcast the
				// reload includes it.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				if (StringUtils.isNotEmpty(categorypcode)) {
					params.addQueryStringParameter("categorypcode", categorypcode);
				}
				if (StringUtils.isNotEmpty(categoryccode)) {
					params.addQueryStringParameter("categoryccode", categoryccode);
				}
				// Example: with orderstyle "2", upstyle "4" and amounts "10" and "50", the query
				// carries sortby=2, opt_type=4, amountMin=10, amountMax=50 and type=2.
				if (StringUtils.isNotEmpty(orderstyle)) {
					params.addQueryStringParameter("sortby", orderstyle);
				}
				if (StringUtils.isNotEmpty(upstyle)) {
					params.addQueryStringParameter("opt_type", upstyle);
				}
				if (StringUtils.isNotEmpty(amountMin)) {
					params.addQueryStringParameter("amountMin", amountMin);
				}
				if (StringUtils.isNotEmpty(amountMax)) {
					params.addQueryStringParameter("amountMax", amountMax);
				}
				// type=2 is sent on every reward request, whatever the filters.
				params.addQueryStringParameter("type", "2");
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
				break;
			case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/risezs/findTestCategoryList.do", params, new MyHttpRequestCallBack(handler, REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
				break;
			default:
				break;
		}
	}
	/**
	 * Turns a successful reward response into Coupon rows and attaches the adapter suited to
	 * categorypcode. A missing response shows a network toast, and a non-"200" code shows a
	 * failure toast. In both cases the rows already shown stay as they were.
	 */
	@SuppressWarnings("unchecked")
	private void rewardResultHandle() {
		try {
			// Hides the dialog and ends the refresh first, so both happen on every outcome below,
			// including the early return.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);

			if (prepayRewardResult == null || "".equals(prepayRewardResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}

			if ("200".equals(prepayRewardResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) prepayRewardResult.get("data");
				if (coupons.size() > 0 && coupons != null) {
					// Replaces the rows rather than appending to them. The data map was already
					// taken out of the response, so clearing the response map does not affect the
					// loop below.
					coupons.clear();
					prepayRewardResult.clear();
				}
				int total = StringUtils.toInt(data.get("total"));
				// A total of 0 sets the empty-list text and image; the loop still runs over
				// ClubCouponList.
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
				}
				List<Map<String, Object>> ClubCouponList = (List<Map<String, Object>>) data.get("ClubCouponList");
				for (int i = 0; i < ClubCouponList.size(); i++) {
					Map<String, Object> item = ClubCouponList.get(i);
					Coupon entity = new Coupon();
					int object_type = StringUtils.toInt(item.get("object_type"));
					int type = StringUtils.toInt(item.get("type"));
					entity.setObject_type(object_type);
					entity.setType(type);
					// Numeric fields are parsed with StringUtils.toInt and then turned back into
					// text with + "" where the Coupon setter takes a String.
					entity.setIstop(StringUtils.toInt(item.get("istop")) + "");
					entity.setEndtime(StringUtils.toString(item.get("endtime")));
					entity.setModel(StringUtils.toInt(item.get("model")));
					entity.setQueue_num(StringUtils.toInt(item.get("queue_num")));
					entity.setLat(StringUtils.toString(item.get("lat")));
					entity.setLng(StringUtils.toString(item.get("lng")));
					entity.setIsReceived(StringUtils.toInt(item.get("isReceived")));
					entity.setDaygrant_time(StringUtils.toString(item.get("daygrant_time")));
					entity.setAmount(StringUtils.toInt(item.get("amount")) + "");
					entity.setTask_num(StringUtils.toInt(item.get("task_num")) + "");
					entity.setName(StringUtils.toString(item.get("name")));
					entity.setAppStarttime(StringUtils.toString(item.get("appStarttime")));
					entity.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
					entity.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
					entity.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");
					entity.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
					entity.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
					entity.setIcon(StringUtils.toString(item.get("icon")));
					entity.setAppEndtime(StringUtils.toString(item.get("appEndtime")));
					entity.setIsDayreceived(StringUtils.toString(item.get("isDayreceived")));
					entity.setStarttime(StringUtils.toString(item.get("starttime")));
					entity.setAppSalary(StringUtils.toString(item.get("appSalary")));
					entity.setAppCity(StringUtils.toString(item.get("appCity")));
					entity.setIsQueue(StringUtils.toInt(item.get("isQueue")));
					entity.setSicon(StringUtils.toString(item.get("sicon")));
					entity.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));
					entity.setAppName(StringUtils.toString(item.get("appName")));
					entity.setContent(StringUtils.toString(item.get("content")));
					entity.setIsUsing(StringUtils.toInt(item.get("isUsing")));
					entity.setLimit_num(StringUtils.toInt(item.get("limit_num")));
					entity.setReceive_num(StringUtils.toInt(item.get("receive_num")));
					entity.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");
					entity.setDayReceived_num(StringUtils.toInt(item.get("dayReceived_num")));
					entity.setActivity_id(StringUtils.toInt(item.get("activity_id")) + "");

					List<Map<String, Object>> touranmentRequirement = (List<Map<String, Object>>) item.get("touranmentRequirement");
					// Only the first tournament requirement is copied; entries after it are
					// ignored, and a missing or empty list leaves the tournament fields unset.
					if (touranmentRequirement!= null  && touranmentRequirement.size() > 0){
						Map<String, Object> touran = touranmentRequirement.get(0);
						entity.setTournament_name(StringUtils.toString(touran.get("tournament_name")));
						entity.setTournament_share_num(StringUtils.toInt(touran.get("tournament_share_num")));
						entity.setTournament_apply_num(StringUtils.toInt(touran.get("tournament_apply_num")));
						entity.setComplete_guanka_num(StringUtils.toInt(touran.get("complete_guanka_num")));
						entity.setTournament_id(StringUtils.toInt(touran.get("tournament_id")) + "");
					}
					coupons.add(entity);
				}
				// Categories 107300 and 108300 use the PinDeZhun row layout; every other code uses
				// the practice reward layout. openPopupWindow also hides the amount range for
				// these two codes.
				if ("107300".equals(categorypcode) || "108300".equals(categorypcode)) {
					lvPrepayRewardList.setAdapter(listFragmentAdapter);
					listFragmentAdapter.updateData(coupons);
				} else {
					lvPrepayRewardList.setAdapter(prepayRewardListAdapter);
					prepayRewardListAdapter.updateData(coupons);
				}
			} else {
				Tools.showInfo(context, "网络请求失败！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Rebuilds the category entries when the response code is "1". Only rows with type "2" are
	 * kept. A missing response empties userChannelList2 and shows a toast, leaving fenleiList as
	 * it was.
	 */
	@SuppressWarnings("unchecked")
	private void noUserMainResultHandle() {
		try {
			if (userMainResult == null || "".equals(userMainResult)) {
				userChannelList2.clear();
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			if ("1".equals(userMainResult.get("code"))) {
				userChannelList2.clear();
				ChannelItem chan = new ChannelItem();
				chan.setName("全部");
				chan.setOneCode("code1");
				chan.setChildCode("pcode1");
				chan.setOrderId(0);
				chan.setSelected(0);
				// Kept rows get the row index as id, so ids can skip numbers where rows of another
				// type were dropped.
				chan.setId(1);
				userChannelList2.add(chan);
				Map<String, Object> data = (Map<String, Object>) userMainResult.get("data");
				List<Map<String, Object>> Rows = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < Rows.size(); i++) {
					Map<String, Object> item = Rows.get(i);
					ChannelItem channel = new ChannelItem();
					channel.setName(StringUtils.toString(item.get("name")));
					channel.setOneCode(StringUtils.toString(item.get("code")));
					channel.setChildCode(StringUtils.toString(item.get("pcode")));
					channel.setOrderId(1);
					channel.setSelected(1);
					channel.setId(i);
					if ("2".equals(item.get("type"))) {
						userChannelList2.add(channel);
					}
					// Recomputed after each row, so fenleiList ends up holding the full filtered
					// result. A response with no rows never reaches this line and leaves
					// fenleiList unchanged.
					fenleiList = getFenLei(userChannelList2, categorypcode);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Keeps the entries whose child code equals categorypcode. categorypcode must not be null,
	 * since equals is called on it. The "all" entry has child code "pcode1", so it is left out,
	 * and openPopupWindow2 draws its own "all" row. Example: a row {code "c1", pcode "107600",
	 * type "2"} with categorypcode "107600" is kept, and choosing it later sends categoryccode=c1.
	 */
	private ArrayList<ChannelItem> getFenLei(ArrayList<ChannelItem> userChannelList, String categorypcode) {
		ArrayList<ChannelItem> viewShowList = new ArrayList<ChannelItem>();
		for (int i = 0; i < userChannelList.size(); i++) {
			if (categorypcode.equals(userChannelList.get(i).getChildCode())) {
				viewShowList.add(userChannelList.get(i));
			}
		}
		return viewShowList;
	}

	/**
	 * Sort menu anchored under the sort tab, 70dp wide. The BitmapDrawable background with
	 * focusable true lets a tap outside close the popup.
	 */
	private void openPopupWindow1() {
		View contentView = inflater.inflate(R.layout.pop_vp_fm_popupwndow, null);
		ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
		arrayAdapterPopList = new ArrayAdapter<String>(context, R.layout.bang_select_list_item, R.id.tv_bang_select_item,sortStrings);
		listView.setAdapter(arrayAdapterPopList);
		final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(context, 70f),ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(tv_zui_xin, 20, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popupWindow.dismiss();
				if (0 == position) {
					orderstyle = "0";
				} else if (1 == position) {
					orderstyle = "2";
				}
				handler.sendEmptyMessage(101);
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		});
	}

	/**
	 * Filter popup with status chips and, for categories other than 107300 and 108300, a minimum
	 * and maximum amount. Opening it clears both amounts first, so closing it without confirming
	 * drops a previously entered range from the next request.
	 */
	private void openPopupWindow() {
		amountMin = "";
		amountMax = "";
		View contentView2 = inflater.inflate(R.layout.pop_category_youxiu_zuopin_two, null);
		TextView tv_clear_kind = (TextView)contentView2.findViewById(R.id.tv_clear_kind);
		LinearLayout ll_money_select = (LinearLayout)contentView2.findViewById(R.id.ll_money_select);
		if ("107300".equals(categorypcode) || "108300".equals(categorypcode)) {
			ll_money_select.setVisibility(View.GONE);
		} else {
			ll_money_select.setVisibility(View.VISIBLE);
		}
		final EditText et_money1 = (EditText)contentView2.findViewById(R.id.et_money1);
		final EditText et_money2 = (EditText)contentView2.findViewById(R.id.et_money2);
		Button btn_sure = (Button)contentView2.findViewById(R.id.btn_sure);
		NoScrollGridView cate_grid1 = (NoScrollGridView)contentView2.findViewById(R.id.cate_grid1);
		final PopCateGridApater cateAdapter1 = new PopCateGridApater(context,shaiXuanList);
		cate_grid1.setAdapter(cateAdapter1);
		final PopupWindow popupWindow = new PopupWindow(contentView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
			@Override
			public void itemToGame(int b, ChannelItem dataItem) {
				upstyle = dataItem.getUpstyle();
				for (int i = 0; i < shaiXuanList.size(); i++) {
					if (i == b){
						shaiXuanList.get(i).setGbselect("1");
					} else{
						shaiXuanList.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(shaiXuanList);
			}
		});
		// Resets the status to "all" and the amounts, without reloading. The amount boxes are not
		// emptied, and confirming reads them again.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				upstyle = "";
				amountMin = "";
				amountMax = "";
				for (int i = 0; i < shaiXuanList.size(); i++) {
					if (i == 0){
						shaiXuanList.get(i).setGbselect("1");
					} else{
						shaiXuanList.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(shaiXuanList);
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// isSoFastClick guards against double taps sending two reloads.
				if(!isSoFastClick()){
					if ("107300".equals(categorypcode) || "108300".equals(categorypcode)) {
						amountMin = "";
						amountMax = "";
					} else {
						amountMin =  et_money1.getText().toString();
						amountMax =  et_money2.getText().toString();
					}
					popupWindow.dismiss();
					handler.sendEmptyMessage(101);
					loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
				}
			}
		});
		popupWindow.showAsDropDown(tv_shai_xuan, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Category popup listing fenleiList under an "all" row, 150dp wide. The entry whose name
	 * equals lableString is shown green with a tick. Picking an entry sets categoryccode to its
	 * code, and "all" clears it; both reload the list.
	 */
	private void openPopupWindow2(String lableString) {
		View contentView3 = inflater.inflate(R.layout.pop_shi_jian_reward_fei_lei_layout, null);
		LinearLayout ll_lable_list = (LinearLayout)contentView3.findViewById(R.id.ll_lable_list);
		LinearLayout ll_all_lable = (LinearLayout)contentView3.findViewById(R.id.ll_all_lable);
		TextView tv_all_lable = (TextView)contentView3.findViewById(R.id.tv_all_lable);
		ImageView iv_selected_all = (ImageView)contentView3.findViewById(R.id.iv_selected_all);
		if ("全部".equals(lableString)) {
			tv_all_lable.setTextColor(getResources().getColor(R.color.color_green_bg));
			iv_selected_all.setVisibility(View.VISIBLE);
		} else {
			tv_all_lable.setTextColor(getResources().getColor(R.color.color_333333));
			iv_selected_all.setVisibility(View.INVISIBLE);
		}
		// Empties the container on the fresh view before the rows for the current fenleiList are
		// added.
		ll_lable_list.removeAllViews();
		final PopupWindow popupWindow = new PopupWindow(contentView3, DensityUtil.dip2px(context, 150f),ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// the category list is only filled once the category request has succeeded
		for (int i = 0; fenleiList != null && i < fenleiList.size(); i++) {
			View view = View.inflate(context, R.layout.item_shi_jian_reward_fei_lei_pop, null);
			LinearLayout ll_select_lable_item = (LinearLayout) view.findViewById(R.id.ll_select_lable_item);
			TextView tv_select_lable_item = (TextView) view.findViewById(R.id.tv_select_lable_item);
			ImageView iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
			String lableName = fenleiList.get(i).getName();
			tv_select_lable_item.setText(lableName);
			if(lableName.equals(lableString)){
				tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_green_bg));
				iv_selected.setVisibility(View.VISIBLE);
			} else {
				tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_333333));
				iv_selected.setVisibility(View.INVISIBLE);
			}
			// The index is copied into a final local so the click listener can read it.
			final int finalI = i;
			ll_select_lable_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					lableStringPosition = fenleiList.get(finalI).getName();
					categoryccode = fenleiList.get(finalI).getOneCode();
					loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
				}
			});
			ll_lable_list.addView(view);
		}
		ll_all_lable.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				categoryccode = "";
				lableStringPosition = "全部";
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		});
		popupWindow.showAsDropDown(tv_fen_lei, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * Unregisters the receiver that setData registered. Removing all handler messages drops
	 * pending dialog and response messages, so none is handled after destroy.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Request 4097 (practice reward details) always reloads. Request 4098 (PinDeZhun details)
	 * reloads only when the detail screen returns result 4101.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097) {
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
		}
		if (requestCode == 4098) {
			if (resultCode == 4101) {
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		}
	}

	/**
	 * Runs on the thread that created the activity. Codes 0x0001 and 0x0002 carry the response map
	 * in msg.obj for the matching result handler, 101 shows the loading dialog, 102 hides it, and
	 * 104 ends the list's refresh state.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
						prepayRewardResult = (Map<String, Object>) msg.obj;
						if (prepayRewardResult != null) {
							LogUtil.i(TAG, "企业实践奖列表：" + prepayRewardResult.toString());
						}
						rewardResultHandle();
						break;
					case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
						userMainResult = (Map<String, Object>) msg.obj;
						if (userMainResult != null) {
							LogUtil.i(TAG, "导航分类：" + userMainResult.toString());
						}
						noUserMainResultHandle();
						break;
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
					case 104:
						pullToRefreshListView.onRefreshComplete();
						break;
				}
			}catch (Exception e){
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * Reloads the list when the login broadcast registered in setData arrives, so the request
	 * picks up the logged-in user code.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.melnotec.traindd.login")) {
				LogUtil.i(TAG, "登录更新数据------------------------------");
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		}
	};
}
