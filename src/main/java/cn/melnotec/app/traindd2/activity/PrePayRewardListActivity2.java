/*
 * Shows a list of reward coupons fetched from the server, lets the user filter and sort it, and
 * handles claiming, queuing and using single coupons. onCreate runs init, setData, addListeners
 * and getjwd in that order. setData builds the adapter that addListeners then hooks, and it fires
 * the category and list requests. Every request goes through loadData, whose callback posts a
 * message with a result map to handler, and the handler passes each map to a *Handle method that
 * refreshes the list or reports the outcome. The coupon being acted on is kept in couponItem for
 * later requests. Location fixes fill lat and lng, which gate claiming coupons tied to a place.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.PrepayRewardListAdapter2;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses members it does not declare, such as context, biz, init, enterPage, enterPageForResult,
 * toLogin and isSoFastClick, which come from BaseBackActivity.
 */
public class PrePayRewardListActivity2 extends BaseBackActivity {
	private static final String TAG = "PrePayRewardListActivity2";
	/**
	 * These request codes also serve as Message.what values. Each MyHttpRequestCallBack is built
	 * with handler and one of them, and handleMessage switches on the same constants. They must
	 * therefore stay distinct from the UI codes 101, 102 and 104.
	 */
	private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;
	private static final int REQUEST_GET_REWARD_HANDLE = 2;
	private static final int REQUEST_LINE_UP_HANDLE = 3;
	private static final int REQUEST_GET_MATERIAL_REWARD_HANDLE = 4;
	private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 207;
	private int currentPage = 1;
    private boolean isMore = false;
	@ViewInject(R.id.prlist_prepay_list2)
	private PullToRefreshListView pullToRefreshListView;
	private PrepayRewardListAdapter2 prepayRewardListAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	private ListView lvPrepayRewardList;
	@ViewInject(R.id.tv_shai_xuan)
	private TextView tv_shai_xuan;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_zui_xin)
	private TextView tv_zui_xin;

	/**
	 * Raw response maps. handleMessage stores each one just before the matching *Handle method
	 * reads it.
	 */
	private Map<String, Object> prepayRewardResult;
	private Map<String, Object> applyResult;
	private Map<String, Object> lineUpResult;
	private List<Coupon> coupons;
	/**
	 * The coupon from the last get or line-up tap. loadData and the receiver read it later, so a
	 * claim, line-up or material request assumes a tap has already set it.
	 */
	private Coupon couponItem;
	private TextView btnGetItem;
	private TextView btnLineUpItem;
	private TextView lineNumItem;
	private LayoutInflater inflater;
	private String clubid;
	private DialogLoad progressDialog;
	private String title;
	private String ids;
	/**
	 * Tap guard. It is set true when a request for couponItem starts, and every early exit and
	 * every result handler clears it, so a second tap is ignored while a request is in flight.
	 */
	private boolean operateLimitFlag = false;
	/**
	 * Filled from the material dialog and sent as body parameters by the material request.
	 */
	private String username;
	private String userTel;
	private String userAddr;
	private Map<String, Object> applyMaterialResult;
	private LocationClient locationClient = null;
	/**
	 * Current position as decimal strings. They stay empty until the first location fix, and the
	 * claim path treats empty as still locating.
	 */
	String lat = "";
	String lng = "";
    /**
     * Static, so the fix count keeps growing across every instance of this screen in the process.
     * It is only used in the log text.
     */
    private static int LOCATION_COUTNS = 0;
    ArrayAdapter<String> arrayAdapterPopList;
    /**
     * The tapped index becomes orderstyle, so 0 and 1 are the values the list request sends as
     * sortby.
     */
    private String[] sortStrings = { "按时间", "按奖金" };
    /**
     * userChannelList holds category entries from the category response, and userChannelList1
     * holds the fixed claim-state options built in setData. In both lists, gbselect "1" marks the
     * single chosen entry.
     */
    private ArrayList<ChannelItem> userChannelList;
    private ArrayList<ChannelItem> userChannelList1;
    /**
     * Filter state sent with every list request while non-empty: categorypcode as categorypcode,
     * orderstyle as sortby, upstyle as opt_type. orderstyle starts at "0", so sortby is always
     * sent.
     */
    private String categorypcode = "";
    private String orderstyle = "0";
    private String upstyle = "";
    private Map<String, Object> noUserMainResult;
    /**
     * Optional scope taken from the launching intent and forwarded as list request parameters.
     */
    String school_id = "";
	String alliance_id = "";
    /**
     * Created each time the claim path finds no school id. The click listener dismisses it.
     */
    school_popwindow schoolPopwindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Exceptions during setup go to ExceptionUtil rather than propagating. The call order
		// matters because addListeners registers on the adapter that setData creates.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_prepay_reward_list_two);
			init();
			setData();
			addListeners();
			getjwd();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tv_title.setText(R.string.PrePayRewardListActivity2);
			// All launch options arrive in one bundle under initValues. Each key is optional, and
			// a missing key leaves the field at its default.
			Bundle bl = this.getIntent().getBundleExtra("initValues");
			if (bl != null) {
				if (bl.containsKey("ids")) {
					this.ids = bl.getString("ids");
				}
				if (bl.containsKey("title")) {
					this.title = bl.getString("title");
				}
				if (bl.containsKey("school_id")) {
					this.school_id = bl.getString("school_id");
				}

				if (bl.containsKey("alliance_id")) {
					this.alliance_id = bl.getString("alliance_id");
				}
			}

			// A non-empty title extra replaces the default title set above.
			if (StringUtils.isNotEmpty(this.title)) {
				tv_title.setText(this.title);
			} else {
				tv_title.setText(R.string.PrePayRewardListActivity2);
			}

			// userChannelList starts empty and is filled when the category response arrives.
			// userChannelList1 is fixed here: upstyle "" through "4" are the opt_type values, and
			// the first entry, with an empty upstyle, is preselected.
			userChannelList = new ArrayList<ChannelItem>();
			userChannelList1 = new ArrayList<ChannelItem>();
			ChannelItem channelItem1 = new ChannelItem();
			channelItem1.setName("全部");
			channelItem1.setUpstyle("");
			channelItem1.setGbselect("1");
			userChannelList1.add(channelItem1);

			ChannelItem channelItem2 = new ChannelItem();
			channelItem2.setName("个人领取");
			channelItem2.setUpstyle("1");
			channelItem2.setGbselect("0");
			userChannelList1.add(channelItem2);

			ChannelItem channelItem3 = new ChannelItem();
			channelItem3.setName("团领取");
			channelItem3.setUpstyle("2");
			channelItem3.setGbselect("0");
			userChannelList1.add(channelItem3);

			ChannelItem channelItem4 = new ChannelItem();
			channelItem4.setName("去实践");
			channelItem4.setUpstyle("3");
			channelItem4.setGbselect("0");
			userChannelList1.add(channelItem4);

			ChannelItem channelItem5 = new ChannelItem();
			channelItem5.setName("未领取");
			channelItem5.setUpstyle("4");
			channelItem5.setGbselect("0");
			userChannelList1.add(channelItem5);

			inflater = LayoutInflater.from(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			// The pull gesture is off. The list reloads only through filters, sorting, broadcasts
			// and returning from a detail screen.
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			lvPrepayRewardList = pullToRefreshListView.getRefreshableView();
			progressDialog = new DialogLoad(context);
			// The receiver stays registered until onDestroy. club.create2 delivers the club for a
			// pending claim, while login and logout trigger a reload.
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.club.create2");
			filter.addAction("cn.melnotec.traindd.login");
			filter.addAction("cn.melnotec.traindd.logout");
			registerReceiver(receiver, filter);
			// The adapter is given the same coupons list that rewardResultHandle clears and
			// refills.
			coupons = new ArrayList<Coupon>();
			prepayRewardListAdapter = new PrepayRewardListAdapter2(context,
					coupons);
			lvPrepayRewardList.setAdapter(prepayRewardListAdapter);
			pullToRefreshListView.setRefreshing(false);
			// Both requests run at the same time. Each posts 101 to show the loading dialog and
			// each result handler posts 102, so the dialog can close when the first response
			// arrives.
			loadData(REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE);
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// The two tabs swap highlight colours, and each opens its own popup.
			tv_zui_xin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv_zui_xin.setTextColor(0xff4282da);
					tv_shai_xuan.setTextColor(0xff333333);
					openPopupWindow1();
				}
			});
			tv_shai_xuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv_shai_xuan.setTextColor(0xff4282da);
					tv_zui_xin.setTextColor(0xff333333);
                    openPopupWindow();
				}
			});
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PrePayRewardListActivity2.this.finish();
				}
			});

			// Every path below that opens a coupon detail uses request code 4097, which
			// onActivityResult answers by reloading the list.
			prepayRewardListAdapter
					.setOnItemClickListener(new PrepayRewardListAdapter2.OnItemClickListener() {
						@Override
						public void ItemTitleClickListener(int position,
								Coupon coupon) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("couponIntent", coupon);
							// A title tap always opens the detail screen with the whole Coupon,
							// whatever its state.
							enterPageForResult(HappyNewYearScholarshipActivity2.class,
									bundle, 4097);
						}

						@Override
						public void LineUpCLickListener(int position,
								Coupon coupon, TextView btnLineUp,
								TextView lineNum) {
							// Stored before any check so that the line-up request and its handler
							// can find the coupon and row views later.
							couponItem = coupon;
							btnLineUpItem = btnLineUp;
							lineNumItem = lineNum;
							// A coupon that is already queued opens its detail instead of queuing
							// again.
							if (1 == coupon.getIsQueue()) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("couponIntent", coupon);
								enterPageForResult(HappyNewYearScholarshipActivity2.class,
										bundle, 4097);
							} else {
								// Each branch that does not start a request clears the guard so
								// the next tap works. When a request does start, the line-up
								// response clears it.
								if (!operateLimitFlag) {
									operateLimitFlag = true;
									if (StringUtils
											.isEmpty(biz.getUcode())) {
										toLogin();
										operateLimitFlag = false;
									} else {
										// User type "2" is refused here and in the claim path.
										if ("2".equals(biz.getUserType())) {
											Tools.showInfo(context,
													"商家不能进行该项操作！");
											operateLimitFlag = false;
										} else {
											loadData(REQUEST_LINE_UP_HANDLE);
										}
									}
								}
							}
						}

						@Override
						public void GetOrUseCLickListener(int position,
								Coupon coupon, TextView btnGet) {
							// The claim path checks login, then user type, then login again
							// through a new StatusRecordBiz, then school info. It returns before
							// touching the coupon when any check fails.
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
							} else {
								if ("2".equals(biz.getUserType())) {
									Tools.showInfo(context, "商家不能进行该项操作！");
									operateLimitFlag = false;
								} else {

									// On failure this second login check opens MyLoginActivity
									// directly with a slide animation, instead of using toLogin.
									StatusRecordBiz sbiz = new StatusRecordBiz(getApplicationContext());
						    		if(StringUtils.isEmpty(sbiz.getUcode())){
						    			Tools.showInfo(getApplicationContext(), R.string.not_login);
						    			Intent intent = new Intent(getApplicationContext(), MyLoginActivity.class);
						    			startActivity(intent);
										overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						    			return;
						    		}
					    			// A missing school id or "0" shows the school popup centred on
					    			// the root view and stops. The popup's buttons are handled by
					    			// click.
					    			if(StringUtils.isEmpty(biz.getSchoolId()) || "0".equals(biz.getSchoolId())){
					    				schoolPopwindow = new school_popwindow(getApplicationContext(), "您还未完善高校信息,完成高校选择后即可发布动态", click);

					    				schoolPopwindow.showAtLocation((View) findViewById(R.id.PrePayRewardListActivity2_a), Gravity.CENTER, 0, 0);
					    				return;
					    			}

									String lat_tem = coupon.getLat();
									String lng_tem = coupon.getLng();

		    						// Remembered so that the receiver can send the claim once a
		    						// club is chosen.
		    						couponItem = coupon;
		    						btnGetItem = btnGet;
		    						// For an already received coupon: isUsing 1 opens the detail;
		    						// type 5 with isUsing 3 opens the material sign screen with
		    						// couponsid; object_type 3 opens the tournament screen;
		    						// anything else opens the detail.
		    						if (1 == coupon.getIsReceived()) {
		    							if(1==coupon.getIsUsing()){
		    								Bundle bundle = new Bundle();
		    								bundle.putSerializable("couponIntent", coupon);
		    								enterPageForResult(HappyNewYearScholarshipActivity2.class,
		    										bundle, 4097);
		    							}else{
		    								if(5 == couponItem.getType() && 3==coupon.getIsUsing()){
		    									Bundle bundle = new Bundle();
		    									bundle.putString("couponsid", couponItem.getCouponsid());
		    									enterPageForResult(SignReceiveMaterialActivity.class,
		    											bundle, 4097);
		    								}else if(3 == coupon.getObject_type()){
		    									Bundle bundle = new Bundle();
		    									// The tournament id is set only for non-package
		    									// entries, from their first tournament requirement.
		    									bundle.putString("id", coupon.getTournament_id());
		    									enterPageForResult(BigGameDetailActivity1.class,
		    											bundle, 4097);
		    								}else{
		    									Bundle bundle = new Bundle();
		    									bundle.putSerializable("couponIntent", coupon);
		    									enterPageForResult(HappyNewYearScholarshipActivity2.class,
		    											bundle, 4097);
		    								}

		    							}
		    						} else {
		    							// 带有领取位置的奖学金，需在该位置3000米内领取
		    							if (lat_tem.length() > 0 && lng_tem.length() > 0) {

		    								// The user's own position must be known. Otherwise the
		    								// tap is refused with a wait message, since lat and
		    								// lng stay empty until the listener gets a fix.
		    								if(lat.length()>0 && lng.length()>0)
		    								{
		    									LatLng start = new LatLng(Double.valueOf(lat),
		    											Double.valueOf(lng));
		    									LatLng end = new LatLng(Double.valueOf(lat_tem),
		    											Double.valueOf(lng_tem));

		    				                	// The distance is rounded to whole metres before the
		    				                	// comparison. With DecimalFormat's default half-even
		    				                	// rounding, 3000.4 becomes 3000 and passes, while
		    				                	// 3000.6 becomes 3001 and is refused.
		    				                	Double juli = getDistance(start,end);
		    				                	DecimalFormat df = new DecimalFormat("######0");

		    				                	if(Integer.valueOf(df.format(juli)) > 3000){
		    				                		Toast.makeText(getApplicationContext(), "请到指定位置领取", Toast.LENGTH_SHORT).show();

		    				                		return;
		    				                	}
		    								}
		    								else
		    								{
		    									Toast.makeText(getApplicationContext(), "定位中,请稍等", Toast.LENGTH_SHORT).show();
		    									return;
		    								}

		    							}
		    							// A claim is made only while a daily limit is set and not
		    							// yet used up. With a limit of 3 and 2 received it claims;
		    							// with 3 received, or with a limit of 0, it opens the
		    							// detail instead.
		    							if (0 != coupon.getDaylimit_num()
		    									&& coupon.getDayReceived_num() < coupon
		    											.getDaylimit_num()) {
		    								if (StringUtils.isEmpty(biz.getUcode())) {
		    									toLogin();
		    								} else {
		    									// Type 5 always goes through club selection, and the
		    									// receiver then opens the material dialog.
		    									// object_type 4 and 5 claim straight away because
		    									// their requests send clubsidList "0" and need no
		    									// club. Everything else picks a club first, and the
		    									// receiver sends the claim.
		    									if (couponItem.getType() == 5) {
		    										Bundle bundle = new Bundle();
		    										bundle.putString("frompage", "2");
		    										enterPage(
		    												SelectClubForActiveActivity.class,
		    												bundle);
		    									} else {
		    										if (couponItem.getObject_type() == 5
		    												|| couponItem.getObject_type() == 4) {
		    											loadData(REQUEST_GET_REWARD_HANDLE);
		    										} else {
		    											Bundle bundle = new Bundle();
		    											bundle.putString("frompage", "2");
		    											enterPage(
		    													SelectClubForActiveActivity.class,
		    													bundle);
		    										}
		    									}
		    								}
		    							} else {
		    								Bundle bundle = new Bundle();
		    								bundle.putSerializable("couponIntent", coupon);
		    								enterPageForResult(HappyNewYearScholarshipActivity2.class,
		    										bundle, 4097);
		    							}
		    						}
		    					}
							}
						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds and sends one request per code, each starting from the base parameters of
	 * RequestUtils and first posting 101 to show the loading dialog. The response returns to
	 * handler under the same code. An unknown code sends nothing.
	 */
	private void loadData(int parseInt) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		switch (parseInt) {

		// Category list for the filter popup. Its response signals success with code "1" rather
		// than "200".
		case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("pubtype", "3");
			httpUtils.send(HttpRequest.HttpMethod.GET,
					"http://api.example/risezs/findTestCategoryList.do",
					params, new MyHttpRequestCallBack(handler,
							REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE));
			break;

		// Every parameter here is optional, and empty values are left out of the query entirely.
		// ucode goes in only while logged in.
		case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
			handler.sendEmptyMessage(101);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			if (StringUtils.isNotEmpty(ids)) {
				params.addQueryStringParameter("couponsidList", ids);
			}
			if (StringUtils.isNotEmpty(school_id)) {
				params.addQueryStringParameter("school_id", school_id);
			}
			if (StringUtils.isNotEmpty(alliance_id)) {
				params.addQueryStringParameter("alliance_id", alliance_id);
			}
			if (StringUtils.isNotEmpty(categorypcode)) {
				params.addQueryStringParameter("categorypcode", categorypcode);
			}

			if (StringUtils.isNotEmpty(orderstyle)) {
				params.addQueryStringParameter("sortby", orderstyle);
			}
			if (StringUtils.isNotEmpty(upstyle)) {
				params.addQueryStringParameter("opt_type", upstyle);
			}
			httpUtils.send(HttpRequest.HttpMethod.GET,
					RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_PREPAY_REWARD_DATA_HANDLEB));
			break;
		// Claim request for couponItem. object_type decides the objtype value and whether the club
		// from the broadcast is sent. Types 4 and 5 send clubsidList "0", type 2 also sends its
		// package id, and an unlisted type sends neither clubsidList nor objtype.
		case REQUEST_GET_REWARD_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("couponsid",
					couponItem.getCouponsid());
			params.addQueryStringParameter("amount", couponItem.getAmount());
			params.addQueryStringParameter("fromapp", "1");
			if (1 == couponItem.getObject_type()) {
				params.addQueryStringParameter("clubsidList", this.clubid);
				params.addQueryStringParameter("objtype", "21");
			} else if (2 == couponItem.getObject_type()) {
				params.addQueryStringParameter("clubsidList", this.clubid);
				params.addQueryStringParameter("couponspackage_id",
						couponItem.getCouponspackage_id() + "");
				params.addQueryStringParameter("objtype", "21");
			} else if (3 == couponItem.getObject_type()) {
				params.addQueryStringParameter("clubsidList", this.clubid);
				params.addQueryStringParameter("objtype", "24");
			}else if (4 == couponItem.getObject_type()) {
				params.addQueryStringParameter("clubsidList", "0");
				params.addQueryStringParameter("objtype", "31");
			}else if (5 == couponItem.getObject_type()) {
				params.addQueryStringParameter("clubsidList", "0");
				params.addQueryStringParameter("objtype", "32");
			} else if (7 == couponItem.getObject_type()) {
				params.addQueryStringParameter("clubsidList", this.clubid);
				params.addQueryStringParameter("objtype", "34");
			}  else if (8 == couponItem.getObject_type()) {
				params.addQueryStringParameter("clubsidList", this.clubid);
				params.addQueryStringParameter("objtype", "35");
			}
			httpUtils.send(HttpRequest.HttpMethod.GET,
					RequestConstant.RESULT_GET_PREPAY_REWARD_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_GET_REWARD_HANDLE));
			break;
		// Queues the user for couponItem, with the fixed objtype "1" and the coupon id as objid.
		case REQUEST_LINE_UP_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("objtype", "1");
			params.addQueryStringParameter("objid", couponItem.getCouponsid());
			params.addQueryStringParameter("fromapp", "1");
			httpUtils.send(HttpRequest.HttpMethod.GET,
					RequestConstant.RESULT_TICKET_LINE_UP_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_LINE_UP_HANDLE));
			break;
		// The material claim is a POST whose body comes from the dialog fields and the club from
		// the broadcast. model is sent as text.
		case REQUEST_GET_MATERIAL_REWARD_HANDLE:
			handler.sendEmptyMessage(101);
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", clubid);
			params.addBodyParameter("username", username);
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("userTel", userTel);
			params.addBodyParameter("userAddr", userAddr);
			params.addBodyParameter("couponsid", couponItem.getCouponsid());
			params.addBodyParameter("model", couponItem.getModel() + "");
			httpUtils.send(HttpRequest.HttpMethod.POST,
					RequestConstant.REQUEST_GET_MATERIAL_REWARD_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_GET_MATERIAL_REWARD_HANDLE));
			LogUtil.i(TAG, RequestConstant.REQUEST_GET_MATERIAL_REWARD_URL);
			break;
		}

	}

	/**
	 * receiver:(注册广播接收器). <br/>
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.club.create2".equals(action)) {
				// Only a broadcast whose extras contain clubid, with a non-empty value, moves the
				// claim forward.
				Bundle bl = intent.getExtras();
				if (bl.containsKey("clubid")) {
					clubid = bl.getString("clubid");
					LogUtil.i(TAG, "接收选择能力团界面传来的数据clubid:" + clubid);
					if (StringUtils.isNotEmpty(clubid)) {
						if(5==couponItem.getType()){
							getMaterialDialog();
						}else{
							loadData(REQUEST_GET_REWARD_HANDLE);
						}
					}
				}
			}
			// The list request sends ucode only while logged in, so it is repeated after login or
			// logout to show the new state.
			if (action.equals("cn.melnotec.traindd.login")
					|| action.equals("cn.melnotec.traindd.logout")) {
				LogUtil.i(TAG, "登录或退出更新数据------------------------------");
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pending handler messages are dropped so that no result handler touches views after
		// destruction. The location client is stopped only if getjwd created it.
		super.onDestroy();
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Created on the main thread during construction, so every response and UI code is handled
	 * there. Exceptions go to ExceptionUtil, and every message returns false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
					prepayRewardResult = (Map<String, Object>) msg.obj;
					if (prepayRewardResult != null) {
						LogUtil.i(TAG, "列表数据"
								+ prepayRewardResult.toString());
					}
					rewardResultHandle();
					break;
				case REQUEST_GET_REWARD_HANDLE:
					applyResult = (Map<String, Object>) msg.obj;
					if (applyResult != null) {
						LogUtil.i(TAG, "领取数据：" + applyResult.toString());
					}
					setApplyResultHandle();
					break;
				case REQUEST_LINE_UP_HANDLE:
					lineUpResult = (Map<String, Object>) msg.obj;
					// Line-up has no separate handler method, so the tap guard and the loading
					// dialog are reset here. Success reloads the list to show the new queue state.
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
					if (lineUpResult != null && !"".equals(lineUpResult)) {
						if ("200".equals(lineUpResult.get("code"))) {
							Tools.showInfo(context, "排队成功！");
							loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
						} else {
							Tools.showInfo(context, "排队失败！");
						}
					} else {
						Tools.showInfo(context, "网络不给力哦！");
					}
					break;
				case REQUEST_GET_MATERIAL_REWARD_HANDLE:
					applyMaterialResult = (Map<String, Object>) msg.obj;
					if (applyMaterialResult != null) {
						LogUtil.i(TAG, applyMaterialResult.toString());
					}
					applyMaterialResultHandle();
					break;
				case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
					noUserMainResult = (Map<String, Object>) msg.obj;
					if (noUserMainResult != null) {
						LogUtil.i(TAG, "用户未登陆时分类：" + noUserMainResult.toString());
					}
					noUserMainResultHandle();
					break;
				// The isShowing checks make 101 and 102 repeatable without effect, so overlapping
				// requests can post them more than once.
				case 101: // 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102: // 关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104: // 结束下拉刷新
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * Rebuilds coupons from the list response. Loading and refresh are ended first whatever the
	 * outcome. Only code "200" replaces the list; other codes or a null map leave the old coupons
	 * shown and report a failure.
	 */
	private void rewardResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
				if ("200".equals(prepayRewardResult.get("code"))) {
					Map<String, Object> map_club = (Map<String, Object>) prepayRewardResult
							.get("data");
					// Old coupons are dropped before parsing so that the adapter shows only this
					// response.
					if (coupons.size() > 0 && coupons != null) {
						coupons.clear();
						prepayRewardResult.clear();
					}
					// A total of 0 sets the empty-view text and image, and the loop below then
					// runs over whatever list the response holds.
					int total = StringUtils.toInt(map_club.get("total"));
					if (0 == total) {
						listViewEmptyUtils.setEmptyTextAndImage(
								"暂无奖学金哦！敬请期待！！！", R.drawable.no_data);
					}

					List<Map<String, Object>> list = (List<Map<String, Object>>) map_club
							.get("ClubCouponList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map_coupon = list
								.get(i);
						Coupon coupon = new Coupon();
						int object_type = StringUtils.toInt(map_coupon.get("object_type"));
						int type = StringUtils.toInt(map_coupon.get("type"));
						coupon.setObject_type(object_type);
						coupon.setType(type);
						// object_type 2 entries are packages. Package fields, couponspackage_id,
						// isUsing, activity_id and the location sit on the entry itself, while the
						// coupon fields come from its nested couponsList map.
						if (object_type == 2) {
							Map<String, Object> map_couponsList = (Map<String, Object>) map_coupon
									.get("couponsList");
							coupon.setPackage_id(StringUtils.toInt(map_coupon.get("package_id")));
							coupon.setPackage_name(StringUtils.toString(map_coupon.get("package_name")));
							coupon.setIstop(StringUtils.toInt(map_coupon.get("istop"))+"");
							coupon.setPackage_icon(StringUtils.toString(map_coupon.get("package_icon")));
							coupon.setPackage_sicon(StringUtils.toString(map_coupon.get("package_sicon")));
							coupon.setEndtime(StringUtils.toString(map_couponsList.get("endtime")));
							coupon.setShare_num(StringUtils.toInt(map_couponsList.get("share_num"))+"");
							coupon.setIcon(StringUtils.toString(map_couponsList.get("icon")));
							coupon.setStarttime(StringUtils.toString(map_couponsList.get("starttime")));
							coupon.setSicon(StringUtils.toString(map_couponsList.get("sicon")));
							coupon.setContent(StringUtils.toString(map_couponsList.get("content")));
							coupon.setAmount(StringUtils.toString(map_couponsList.get("amount")));
							coupon.setCouponspackage_id(StringUtils.toInt(map_coupon.get("couponspackage_id")));
							coupon.setTask_num(StringUtils.toInt(map_couponsList
									.get("task_num"))
									+ "");
							coupon.setName(StringUtils.toString(map_couponsList.get("name")));
							coupon.setLimit_num(StringUtils.toInt(map_couponsList
									.get("limit_num")));
							coupon.setEntered_num(StringUtils.toInt(map_couponsList
									.get("entered_num"))
									+ "");
							coupon.setReading_num(StringUtils.toInt(map_couponsList
									.get("reading_num"))
									+ "");
							coupon.setCouponsid(StringUtils.toInt(map_couponsList
									.get("couponsid"))
									+ "");
							coupon.setModel(StringUtils.toInt(map_couponsList
									.get("model")));
							coupon.setIsDayreceived(StringUtils.toString(map_couponsList.get("isDayreceived")));
							coupon.setQueue_num(StringUtils.toInt(map_couponsList
									.get("queue_num")));
							coupon.setIsQueue(StringUtils.toInt(map_couponsList
									.get("isQueue")));
							coupon.setIsReceived(StringUtils.toInt(map_couponsList
									.get("isReceived")));
							coupon.setDaygrant_time(StringUtils.toString(map_couponsList
									.get("daygrant_time")));
							coupon.setDaylimit_num(StringUtils.toInt(map_couponsList
									.get("daylimit_num")));
							coupon.setReceive_num(StringUtils.toInt(map_couponsList
									.get("receive_num")));
							coupon.setDayReceived_num(StringUtils.toInt(map_couponsList
									.get("dayReceived_num")));

							coupon.setIsUsing(StringUtils.toInt(map_coupon
									.get("isUsing")));
							coupon.setActivity_id(StringUtils.toInt(map_coupon
									.get("activity_id"))+"");
							coupon.setLat(StringUtils.toString(map_coupon.get("lat")));
							coupon.setLng(StringUtils.toString(map_coupon.get("lng")));
						} else {
							coupon.setEndtime(StringUtils.toString(map_coupon.get("endtime")));
							coupon.setIstop(StringUtils.toInt(map_coupon.get("istop"))+"");
							coupon.setShare_num(StringUtils.toInt(map_coupon.get("share_num"))+"");
							coupon.setIcon(StringUtils.toString(map_coupon.get("icon")));
							coupon.setModel(StringUtils.toInt(map_coupon.get("model")));
							coupon.setIsDayreceived(StringUtils.toString(map_coupon.get("isDayreceived")));
							coupon.setStarttime(StringUtils.toString(map_coupon.get("starttime")));
							coupon.setQueue_num(StringUtils.toInt(map_coupon.get("queue_num")));
							coupon.setIsQueue(StringUtils.toInt(map_coupon.get("isQueue")));
							coupon.setSicon(StringUtils.toString(map_coupon.get("sicon")));
							coupon.setIsReceived(StringUtils.toInt(map_coupon.get("isReceived")));
							coupon.setDaygrant_time(StringUtils.toString(map_coupon.get("daygrant_time")));
							coupon.setDaylimit_num(StringUtils.toInt(map_coupon.get("daylimit_num")));
							coupon.setContent(StringUtils.toString(map_coupon.get("content")));
							coupon.setAmount(StringUtils.toInt(map_coupon.get("amount"))+"");
							coupon.setTask_num(StringUtils.toInt(map_coupon.get("task_num"))+"");
							coupon.setName(StringUtils.toString(map_coupon.get("name")));
							coupon.setLimit_num(StringUtils.toInt(map_coupon.get("limit_num")));
							coupon.setReceive_num(StringUtils.toInt(map_coupon.get("receive_num")));
							coupon.setEntered_num(StringUtils.toInt(map_coupon
									.get("entered_num"))
									+ "");
							coupon.setReading_num(StringUtils.toInt(map_coupon
									.get("reading_num"))
									+ "");
							coupon.setCouponsid(StringUtils.toInt(map_coupon.get("couponsid"))+"");
							coupon.setDayReceived_num(StringUtils.toInt(map_coupon.get("dayReceived_num")));
							coupon.setIsUsing(StringUtils.toInt(map_coupon
									.get("isUsing")));
							coupon.setActivity_id(StringUtils.toInt(map_coupon
									.get("activity_id"))+"");
							coupon.setLat(StringUtils.toString(map_coupon.get("lat")));
							coupon.setLng(StringUtils.toString(map_coupon.get("lng")));

							// Only the first tournament requirement is read. Its tournament_id is
							// what the tournament screen receives from the get path.
							List<Map<String, Object>> couponsList = (List<Map<String, Object>>) map_coupon
									.get("touranmentRequirement");
							if (couponsList != null && couponsList.size() > 0) {
								Map<String, Object> touranment = couponsList
										.get(0);
								coupon.setTournament_name(StringUtils.toString(touranment.get("tournament_name")));
								coupon.setTournament_share_num(StringUtils.toInt(touranment.get("tournament_share_num")));
								coupon.setTournament_apply_num(StringUtils.toInt(touranment.get("tournament_apply_num")));
								coupon.setComplete_guanka_num(StringUtils.toInt(touranment.get("complete_guanka_num")));
								coupon.setTournament_id(StringUtils.toInt(touranment.get("tournament_id"))+"");
							}
						}
						coupons.add(coupon);
					}
					// The adapter receives the refilled list, which is the same object it was
					// built with.
					prepayRewardListAdapter.updateData(coupons);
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

	/**
	 * Ends a claim by clearing the tap guard and the loading dialog. On code "200" it reloads the
	 * list so the coupon shows as received.
	 */
	private void setApplyResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (applyResult != null && !"".equals(applyResult)) {
				if ("200".equals(applyResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) applyResult.get("data");
					StringUtils.toInt(data.get("isAllReceive"));
					Tools.showInfo(context, "领取成功");
					loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
				} else {
					Tools.showInfo(context, "领取失败！");
				}
			} else {
				Tools.showInfo(context, "网络不给力哦！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Ends a material claim in the same way as a normal claim: guard and dialog cleared, and a
	 * list reload on code "200".
	 */
	private void applyMaterialResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (applyMaterialResult != null && !"".equals(applyMaterialResult)) {
				if ("200".equals(applyMaterialResult.get("code"))) {
					Tools.showInfo(context, "领取成功");
					loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
				} else {
					Tools.showInfo(context, "领取失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Collects shipping details for a type 5 coupon after club selection. The guard is cleared on
	 * entry so the submit tap can set it again. The layout is applied to the window after show,
	 * and the fields are looked up from that window.
	 */
	private void getMaterialDialog() {
		operateLimitFlag = false;
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context)
				.create();
		LinearLayout relativeLayout = (LinearLayout) View.inflate(context,
				R.layout.get_material_dialog, null);
		dlgShareRegulation.setView(relativeLayout);
		dlgShareRegulation.show();
		dlgShareRegulation.setCanceledOnTouchOutside(false);
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.get_material_dialog);
		dlgShareRegulation.setContentView(R.layout.get_material_dialog);
		ImageView iv_cancle = (ImageView) window.findViewById(R.id.iv_cancle);
		final EditText et_name = (EditText) window.findViewById(R.id.et_name);
		final EditText et_phone = (EditText) window.findViewById(R.id.et_phone);
		final EditText et_address = (EditText) window
				.findViewById(R.id.et_address);
		Button btn_submit = (Button) window.findViewById(R.id.btn_submit);
		iv_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submit works only past isSoFastClick and the guard. Every failed check clears
				// the guard so the user can correct and resubmit. Only complete, valid input
				// dismisses the dialog and sends the material request.
				if (!isSoFastClick() && !operateLimitFlag) {
					operateLimitFlag = true;
					username = et_name.getText().toString();
					userTel = et_phone.getText().toString();
					userAddr = et_address.getText().toString();
					if (StringUtils.isEmpty(username)) {
						Tools.showInfo(context, "请输入收货人姓名");
						operateLimitFlag = false;
					} else if (StringUtils.isEmpty(userTel)) {
						Tools.showInfo(context, "请输入联系电话");
						operateLimitFlag = false;
					} else if (StringUtils.isEmpty(userAddr)) {
						Tools.showInfo(context, "请输入收货地址");
						operateLimitFlag = false;
					} else if (!StringUtils.isMobile(userTel)) {
						Tools.showInfo(context, "手机号不正确");
						operateLimitFlag = false;
					} else {
						dlgShareRegulation.dismiss();
						loadData(REQUEST_GET_MATERIAL_REWARD_HANDLE);
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the category grid from the category response: a leading "全部" entry with an empty
	 * code, selected, followed by every row whose type is "1". A null response empties the list,
	 * and any code other than "1" leaves the previous entries.
	 */
	private void noUserMainResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (noUserMainResult != null && !"".equals(noUserMainResult)) {
				if ("1".equals(noUserMainResult.get("code"))) {
					userChannelList.clear();
					ChannelItem channelItem1 = new ChannelItem();
					channelItem1.setName("全部");
					channelItem1.setOneCode("");
					channelItem1.setGbselect("1");
					userChannelList.add(channelItem1);

					Map<String, Object> map_com = (Map<String, Object>) noUserMainResult
							.get("data");

					List<Map<String, Object>> all = (List<Map<String, Object>>) map_com
							.get("Rows");
					for (int i = 0; i < all.size(); i++) {
						Map<String, Object> temp = all
								.get(i);
						if ("1".equals(temp.get("type"))) {

							ChannelItem channelItem = new ChannelItem();
							channelItem
									.setName(StringUtils.toString(temp.get("name")));
							channelItem.setOneCode(StringUtils.toString(temp
									.get("code")));
							channelItem.setGbselect("0");
							userChannelList.add(channelItem);
						}

					}
				}
			} else {
				userChannelList.clear();
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Filter popup with two single-choice grids. A tap updates categorypcode or upstyle at once
	 * and marks the tapped entry, but the list reloads only when confirm is pressed. Dismissing
	 * without confirming keeps the new values for the next load.
	 */
	private void openPopupWindow() {
		View contentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.pop_high_reward_list_kindac, null);
		TextView tv_clear_kind = (TextView) contentView
				.findViewById(R.id.tv_clear_kind);
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
        NoScrollGridView cate_grid1 = (NoScrollGridView) contentView.findViewById(R.id.cate_grid1);
        final PopCateGridApater cateAdapter1 = new PopCateGridApater(context, userChannelList1);
        cate_grid1.setAdapter(cateAdapter1);

		NoScrollGridView cate_grid = (NoScrollGridView) contentView.findViewById(R.id.cate_grid);
		final PopCateGridApater cateAdapter = new PopCateGridApater(context,
				userChannelList);
		cate_grid.setAdapter(cateAdapter);
		final PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        cateAdapter.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
            public void itemToGame(int position, ChannelItem dataItem) {
                // Selection is exclusive: the tapped index gets "1" and every other entry "0".
                categorypcode = dataItem.getOneCode();
                for (int i = 0; i < userChannelList.size(); i++) {
                    if (i == position) {
                        userChannelList.get(i).setGbselect("1");
                    } else {
                        userChannelList.get(i).setGbselect("0");
                    }
                }
                cateAdapter.updateData(userChannelList);
            }
        });
        cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
            public void itemToGame(int position, ChannelItem dataItem) {
                upstyle = dataItem.getUpstyle();
                for (int i = 0; i < userChannelList1.size(); i++) {
                    if (i == position) {
                        userChannelList1.get(i).setGbselect("1");
                    } else {
                        userChannelList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList1);
            }
        });
		// Clearing resets both codes to empty and reselects index 0 in each grid, which is the
		// entry carrying an empty code.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				categorypcode = "";
                upstyle = "";
				for (int i = 0; i < userChannelList.size(); i++) {
					if (i == 0) {
						userChannelList.get(i).setGbselect("1");
					} else {
						userChannelList.get(i).setGbselect("0");
					}
				}


                for (int i = 0; i < userChannelList1.size(); i++) {
                    if (i == 0) {
                        userChannelList1.get(i).setGbselect("1");
                    } else {
                        userChannelList1.get(i).setGbselect("0");
                    }
                }
                cateAdapter1.updateData(userChannelList1);
				cateAdapter.updateData(userChannelList);
			}
		});
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 101 is posted here and again inside loadData. The isShowing check in
				// handleMessage makes the second post do nothing.
				popupWindow.dismiss();
				handler.sendEmptyMessage(101);
				loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
			}
		});
		popupWindow.showAsDropDown(tv_shai_xuan, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
			}
		});
	}

    /**
     * Sort dropdown, 70 dp wide, below the sort tab. The tapped row index becomes orderstyle, so
     * row 0 sends sortby "0" and row 1 sends "1", and the list reloads immediately.
     */
    private void openPopupWindow1() {
        View contentView = inflater.inflate(
                R.layout.pop_vp_fm_popupwndow, null);

        ListView listView = (ListView) contentView.findViewById(R.id.list_pop);
        arrayAdapterPopList = new ArrayAdapter<String>(context,
                R.layout.bang_select_list_item, R.id.tv_bang_select_item,
                sortStrings);
        listView.setAdapter(arrayAdapterPopList);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                DensityUtil.dip2px(context, 70),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.showAsDropDown(tv_zui_xin, 20, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                orderstyle = position + "";
                handler.sendEmptyMessage(101);
                loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            }

        });
    }

	/**
	 * Every detail-style screen is opened with 4097, so returning from any of them reloads the
	 * list whatever resultCode says.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097) {
			loadData(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
		}
	}


    /**
     * Starts continuous location updates with GPS on and bd09ll coordinates. Each fix overwrites
     * lat and lng as decimal strings, which the claim path reads. The rest of the listener only
     * builds a log line, with extra details for GPS and network fixes.
     */
    public void getjwd(){

        locationClient = new LocationClient(this.getApplicationContext());

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);//打开GPS

        option.setCoorType("bd09ll");//设置坐标类型

        locationClient.setLocOption(option);

        locationClient.start();
  	  //注册监听函数
        locationClient.registerLocationListener( new BDLocationListener() {
			public void onReceivePoi(BDLocation poiLocation) {
			}
			@Override
	        public void onReceiveLocation(BDLocation location) {
	            if (location != null) {
	                StringBuffer sb = new StringBuffer(256);
	                sb.append("Time : ");
	                sb.append(location.getTime());
	                sb.append("\nError code : ");
	                sb.append(location.getLocType());
	                sb.append("\nLatitude : ");
	                lat =location.getLatitude()+"";
	                sb.append(location.getLatitude());
	                sb.append("\nLontitude : ");
	                lng =location.getLongitude()+"";
	                sb.append(location.getLongitude());
	                sb.append("\nRadius : ");
	                sb.append(location.getRadius());
	                if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
	                    sb.append("\nSpeed : ");
	                    sb.append(location.getSpeed());
	                    sb.append("\nSatellite : ");
	                    sb.append(location.getSatelliteNumber());// 获取卫星数
	                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
	                    sb.append("\nAddress : ");
	                    sb.append(location.getAddrStr());// 地址信息
	                }

	                // The static counter adds fixes from every instance, so the logged count does
	                // not restart with a new screen.
	                LOCATION_COUTNS++;
	                sb.append("\n检查位置更新次数：");
	                sb.append(String.valueOf(LOCATION_COUTNS));

	                Log.e("经纬度信息:", sb.toString());
	            }
	        }
		 });

    }

    /**
     * Great-circle distance in metres, by the spherical law of cosines on a 6371 km sphere. For
     * example, two equator points 0.01° of longitude apart give 0.01·π/180·6371 ≈ 1.112 km,
     * returned as about 1112.
     */
    public double getDistance(LatLng aa,LatLng bb){
    	//地球平均半径(km)
    	double EARTH_RADIUS = 6371;
    	double radLat1 = Math.PI / 180 * aa.latitude;
    	double radLat2 = Math.PI / 180 * bb.latitude;

    	double radLon1 = Math.PI / 180 * aa.longitude;
    	double radLon2 = Math.PI / 180 * bb.longitude;
    	// With both latitudes 0 the sum reduces to cos(Δlon), so acos returns the longitude gap in
    	// radians before scaling by the radius.
    	double s = Math.acos(Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2-radLon1)) * EARTH_RADIUS;

    	return s*1000;
    }


	/**
	 * Handles the school popup. The main button opens the profile editor and closes the popup; the
	 * other three listed views only close it.
	 */
	View.OnClickListener  click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.school_popwindow_button) {
				Intent intent = new Intent(getApplicationContext(), MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			}
			else if(v.getId() == R.id.school_popwindow_delete || v.getId() == R.id.school_popwindow_view1 || v.getId() == R.id.school_popwindow_view2){
				schoolPopwindow.dismiss();
			}
		}
	};


}
