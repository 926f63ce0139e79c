/*
 * Shows a paged, pull-to-refresh list of coupon records for one club, with an optional category
 * filter chosen in a popup. setData reads the club id from the launching intent, builds the
 * adapter over tiXiList and requests page 1; addListeners then wires back, filter, item-click and
 * pull gestures, all of which reset or advance pageNo before calling loaddata. loaddata posts the
 * query, and the reply comes back through the Handler as message 2, which rewardResultHandle turns
 * into Coupon objects appended to tiXiList. The fields pageNo, isMore, pcode and tiXiList are
 * shared state between these paths, and the Handler also drives the progress dialog and the end of
 * the refresh animation.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TiXisListAdapter;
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
 * @ClassName: ClubChuangYeListActivity1
 * @Description: 团创业列表
 */
public class ClubChuangYeListActivity1 extends BaseBackActivity {
	/**
	 * Tag passed to LogUtil for the request URL and the raw reply.
	 */
	private static final String TAG = "ClubChuangYeListActivity1";
	/**
	 * Used both as the loaddata flag and as the Message.what the reply arrives with, so the two
	 * must stay equal for the handler to route the result.
	 */
	private static final int REQUEST_TI_XIS_LIST_HANDLE = 2;
	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.tv_title) private MarqueeView tv_title;
	@ViewInject(R.id.lv_pulltorefreshlistview) private PullToRefreshListView pullToRefreshListView;
	private String clubsid;
	private DialogLoad progressDialog;
	private TiXisListAdapter adapterTwo;
	/**
	 * Backing list handed to the adapter; rewardResultHandle clears it on page 1 and appends to it
	 * on later pages.
	 */
	private List<Coupon>  tiXiList;
	/**
	 * Last reply map taken from the handler message; read by rewardResultHandle right after it is
	 * stored.
	 */
	private Map<String, Object> tixisResult;
	/**
	 * True while fewer items are loaded than the server's Total, which decides whether a pull-up
	 * asks for another page.
	 */
	private boolean isMore = false;
	/**
	 * One-based page index sent as currentPage; it is rolled back after a failed load so the next
	 * pull-up retries the same page.
	 */
	private int pageNo = 1;
	private ListView                     listView;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Category code from the filter popup; empty or null means no categorypcode parameter is sent.
	 */
	private String pcode;
	/**
	 * setData must run before addListeners, because addListeners registers on adapterTwo, which
	 * setData creates; any exception here is passed to ExceptionUtil instead of crashing the
	 * screen.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_chuang_ye_list_layout1);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds the list state and fires the first request. clubsid is only read when the
	 * "initValues" bundle exists and contains the key, otherwise it stays null.
	 */
	@Override protected void setData() {
		try {
			//接受传参
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
			}
			tv_title.setText("团创业");
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			tiXiList = new ArrayList<Coupon>();
			// The pull-to-refresh widget wraps a plain ListView; the adapter must be set on that
			// inner view, not on the wrapper.
			listView = pullToRefreshListView.getRefreshableView();
			adapterTwo = new TiXisListAdapter(context, tiXiList, pcode);
			listView.setAdapter(adapterTwo);
			pageNo = 1;
			loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			// Puts the widget into its refreshing state while the first page loads; message 104,
			// sent when the reply is handled, ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Registers the click and pull handlers; depends on adapterTwo and the injected views already
	 * existing.
	 */
	@Override protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					finish();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					openPopupWindow4();
				}
			});
			adapterTwo.setOnItemClickListener(new TiXisListAdapter.OnItemClickListener() {
				@Override public void itemClickListener(int position, Coupon coupon) {
					// isSoFastClick guards against opening the detail page twice from quick
					// repeated taps.
					if (!isSoFastClick()) {
						Bundle mBundle = new Bundle();
						// The detail screen receives only the coupon id; it is integer text built
						// in rewardResultHandle.
						mBundle.putString("couponsid", coupon.getCouponsid());
						enterPage(TiXisDetailActivity.class, mBundle);
					}
				}
			});
			// 下拉刷新 和 上拉加载
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// A pull-down always restarts at page 1, so rewardResultHandle will clear
						// the list before adding the new rows.
						pageNo = 1;
						loaddata(REQUEST_TI_XIS_LIST_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// pageNo is raised before the request; if that load fails,
						// rewardResultHandle lowers it again.
						if (isMore) {
							pageNo++;
							loaddata(REQUEST_TI_XIS_LIST_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so 104 is posted directly to stop the
							// pull-up animation, which would otherwise stay visible.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 数据请求
	 */
	private void loaddata(int flag) {
		HttpUtils http          = new HttpUtils();
		// Sets the xUtils HTTP cache expiry to 5000 ms for this client.
		http.configCurrentHttpCacheExpiry(5000);
		RequestParams params    = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_TI_XIS_LIST_HANDLE://列表
				// ucode is added only when biz yields a non-empty value, so the request still goes
				// out without it.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addBodyParameter("ucode", biz.getUcode());
				}
				if(StringUtils.isNotEmpty(pcode)){
					params.addBodyParameter("categorypcode", pcode);
				}
				// opt_type and ispush_clubs are fixed values; only ucode, the category, the club
				// and the page change between calls.
				params.addBodyParameter("clubsid", clubsid);
				params.addBodyParameter("opt_type","2" );
				params.addBodyParameter("ispush_clubs", "1" );
				params.addBodyParameter("currentPage", String.valueOf(pageNo));
				// Page size of 20; with Total 45 the loads return 20, 20 and 5 rows, and isMore
				// turns false after the third.
				params.addBodyParameter("showCount",
						String.valueOf(20));
				// The callback is given the handler and the list code, so the reply is delivered
				// as a message with what 2 carrying a Map in msg.obj.
				http.send(HttpRequest.HttpMethod.POST,
						           RequestConstant.REQUEST_TI_XIS_LIST_URL,
						           params,
						           new MyHttpRequestCallBack(handler, REQUEST_TI_XIS_LIST_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_TI_XIS_LIST_URL));
				break;
		}
	}

	/**
	 * Runs on the thread that created the activity, so list and dialog updates here are made on
	 * the UI thread. Codes: 2 is the list reply, 101 shows the progress dialog, 102 hides it, 104
	 * ends the pull-to-refresh animation.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_TI_XIS_LIST_HANDLE://列表
						// The cast assumes the callback always supplies a Map or null; null is
						// passed on and treated as a network failure.
						tixisResult = (Map<String, Object>) msg.obj;
						if (tixisResult != null) {
							LogUtil.i(TAG, "列表：" + tixisResult.toString());
						}
						rewardResultHandle();
						break;
					case 101://显示进度条
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102://取消进度条
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 104:
						pullToRefreshListView.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler fall through to its own handleMessage after this
			// callback.
			return false;
		}
	});

	/**
	 * Applies the reply stored in tixisResult. It first stops the refresh animation and the
	 * dialog, then on code "200" rebuilds or extends tiXiList; on any other code or a null reply
	 * it rolls pageNo back by one (never below 1) and shows a toast.
	 */
	private void rewardResultHandle() {
		try {
			// Stopping the animation is queued before any parsing, so it happens even when parsing
			// throws into the catch below.
			handler.sendEmptyMessage(104);
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (tixisResult != null && !"".equals(tixisResult)) {
				// The code value is compared with equals, so it only matches when the server sends
				// it as the string "200".
				if ("200".equals(tixisResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) tixisResult.get("data");
					// Page 1 replaces the list, later pages append; without this clear a pull-down
					// would duplicate every row.
					if (pageNo == 1) {
						if (tiXiList.size() > 0 && tiXiList != null) {
							tiXiList.clear();
						}
					}
					// Total is the server's full count, not the size of this page; it drives both
					// the empty view and isMore.
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
					}
					// Each entry is a Map; integer-like fields such as couponsid, amount and istop
					// go through toInt and back to text, so the Coupon holds their integer form as
					// a string.
					List couponsOrderList = (List) data.get("couponsOrderList");
					for (int i = 0; i < couponsOrderList.size(); i++) {
						Map<String, Object> map = (Map<String, Object>) couponsOrderList.get(i);
						Coupon coupon = new Coupon();
						coupon.setIstop("" + StringUtils.toInt(map.get("istop")));
						coupon.setEndtime(StringUtils.toString(map.get("endtime")));
						coupon.setModel(StringUtils.toInt(map.get("model")));
						coupon.setStarttime(StringUtils.toString(map.get("starttime")));
						coupon.setProvcode(StringUtils.toString(map.get("provcode")));
						coupon.setAmount("" + StringUtils.toInt(map.get("amount")));
						coupon.setCitycode(StringUtils.toString(map.get("citycode")));
						coupon.setWage_unit(StringUtils.toString(map.get("wage_unit")));
						coupon.setName(StringUtils.toString(map.get("name")));
						coupon.setCategoryname(StringUtils.toString(map.get("categoryname")));
						coupon.setIsUsing(StringUtils.toInt(map.get("isUsing")));
						coupon.setSalary_endrange(StringUtils.toString(map.get("salary_endrange")));
						coupon.setWork_place(StringUtils.toString(map.get("work_place")));
						coupon.setFromapp("" + StringUtils.toInt(map.get("fromapp")));
						coupon.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
						coupon.setCouponsid("" + StringUtils.toInt(map.get("couponsid")));
						coupon.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
						coupon.setCreatetype("" + StringUtils.toInt(map.get("createtype")));
						tiXiList.add(coupon);
					}
					// Example: Total 45, after page 2 the list holds 40 rows, 40 < 45 so isMore
					// stays true; after page 3 it holds 45 and isMore becomes false.
					isMore = tiXiList.size() >= total ? false : true;
					// The adapter was built over the same list, and updateData is then called with
					// it so the rows are redrawn.
					adapterTwo.updateData(tiXiList);
				} else {
					// Undoing the earlier increment keeps pageNo on the last page that loaded, so
					// the next pull-up asks for the failed page again.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "列表请求失败！");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	//筛选弹出框
	private void openPopupWindow4() {

		// A fresh view is inflated on every opening, so the chips show their layout defaults each
		// time rather than the current pcode.
		View               view = LayoutInflater.from(context)
		                                      .inflate(R.layout.chuang_ye_he_zuo_list_shai_xuan_layout, null);
		final TextView     tv_other1     = (TextView) view.findViewById(R.id.tv_other1);
		final TextView     tv_other2     = (TextView) view.findViewById(R.id.tv_other2);
		final TextView     tv_other3     = (TextView) view.findViewById(R.id.tv_other3);
		final TextView     tv_other4     = (TextView) view.findViewById(R.id.tv_other4);
		final TextView     tv_other5     = (TextView) view.findViewById(R.id.tv_other5);
		final TextView     tv_other6     = (TextView) view.findViewById(R.id.tv_other6);
		final Button       btn_sure      = (Button) view.findViewById(R.id.btn_sure);
		final TextView     tv_clear_kind = (TextView) view.findViewById(R.id.tv_clear_kind);
		final PopupWindow popupWindow    = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
		                                                   ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a background drawable can be dismissed by touching outside it or
		// pressing back.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Chip 1 means all categories: it clears pcode and highlights itself, while the other five
		// are reset to the unselected shape and grey text.
		tv_other1.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pcode = "";
				tv_other1.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		// Each of chips 2 to 6 stores its own category code in pcode and highlights only itself;
		// no request is sent until the confirm button is pressed.
		tv_other2.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if ("http://testapi.example/".equals("http://prodapi.example/")) {
					pcode = "108000";
				} else {
					pcode = "108800";
				}
				tv_other1.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other3.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_white));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		tv_other3.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if ("http://testapi.example/".equals("http://prodapi.example/")) {
					pcode = "107600";
				} else {
					pcode = "108500";
				}
				tv_other1.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other4.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_white));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		tv_other4.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if ("http://testapi.example/".equals("http://prodapi.example/")) {
					pcode = "107900";
				} else {
					pcode = "108700";
				}
				tv_other1.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other5.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_white));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		tv_other5.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if ("http://testapi.example/".equals("http://prodapi.example/")) {
					pcode = "108100";
				} else {
					pcode = "108900";
				}
				tv_other1.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other6.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_white));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		tv_other6.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if ("http://testapi.example/".equals("http://prodapi.example/")) {
					pcode = "107300";
				} else {
					pcode = "108300";
				}
				tv_other1.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other2.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));

				tv_other1.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_white));
			}
		});

		// Same effect as choosing chip 1: the filter is cleared and chip 1 is shown as selected.
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				pcode = "";
				tv_other1.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
				tv_other2.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other3.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other4.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other5.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
				tv_other6.setBackgroundDrawable(
						context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));

				tv_other1.setTextColor(getResources().getColor(R.color.color_white));
				tv_other2.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other3.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other4.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other5.setTextColor(getResources().getColor(R.color.color_666666));
				tv_other6.setTextColor(getResources().getColor(R.color.color_666666));
			}
		});

		//确定
		btn_sure.setOnClickListener(new View.OnClickListener() {
			// Dismisses the popup, restarts at page 1 so the filtered result replaces the list,
			// and shows the dialog via 101; rewardResultHandle hides it again via 102 once the
			// reply is handled.
			@Override public void onClick(View v) {

				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				loaddata(REQUEST_TI_XIS_LIST_HANDLE);
			}
		});

		// 设置好参数之后再show
		popupWindow.showAsDropDown(btn_right, 0, 0);
		// 监听OnDismissListener事件
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override public void onDismiss() {
			}
		});
	}

	/**
	 * Passing null removes every pending message and callback, so a reply arriving after the
	 * screen is gone does not touch its views.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
