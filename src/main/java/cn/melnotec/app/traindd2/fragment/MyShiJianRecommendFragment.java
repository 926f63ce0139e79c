/*
 * Shows a paged list of Coupon entries fetched from the server and lets the user open, claim or
 * give up each one. onCreateView inflates the layout, setData builds the adapter over the shared
 * dataShijian list and asks for page 1, and addListeners wires item taps and pull-to-refresh.
 * Every request goes through loadData, which sends a GET whose MyHttpRequestCallBack posts the
 * reply to handler under the same request code. The handler stores the reply map and updates
 * dataShijian. The codes 101, 102 and 104 show the loading dialog, hide it, and end the refresh
 * indicator. The pageNo, isMore and couponItem fields carry state between a tap or pull and the
 * reply that arrives later.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubLeaderResearchActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.adapter.MyShiJianRecommendAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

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
 * 系统推荐
 * 
 */
public class MyShiJianRecommendFragment extends BaseFragment {
	public static final String TAG = "MyShiJianRecommendFragment";

	/**
	 * Last reply maps, one per request kind, filled by the handler from msg.obj before they are
	 * parsed; the code reads their "code" and "data" keys.
	 */
	private Map<String, Object> shijianResult;
	private Map<String, Object> applyResult;
	private Map<String, Object> giveUpResult;

	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Backing list handed to the adapter; replies append to it, and it is emptied only when a
	 * page-1 reply succeeds.
	 */
	private List<Coupon> dataShijian;
	private ListView listViewShijian;
	private MyShiJianRecommendAdapter adapter;
	/**
	 * setData uses this view to build the empty-view helper and to reach the inner ListView.
	 */
	@ViewInject(R.id.lv_shijian_list)
	private PullToRefreshListView pullToRefreshListView;

	// 请求实践列表结果回调
	private static final int REQUEST_SHIJIAN_RESULT_HANDLEA = 1;

	// 领取实践结果回调
	private static final int REQUEST_GET_RESULT_HANDLEA = 2;
	// 放弃实践结果回调
	private static final int REQUEST_GIVE_UP_RESULT_HANDLEA = 3;

	/**
	 * One-based page number sent as currentPage; pull-up raises it and a failed load lowers it
	 * again.
	 */
	private int pageNo = 1;
	/**
	 * Set after each list reply by comparing the loaded count with the server's Total, and read on
	 * pull-up.
	 */
	private boolean isMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: addListeners calls adapter.setOnItemClickListener, so setData must
		// create the adapter first.
		try {
			thisView = inflater.inflate(R.layout.fragment_my_shi_jian_recommend, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {

			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			getArguments();
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			listViewShijian = pullToRefreshListView
					.getRefreshableView();
			dataShijian = new ArrayList<Coupon>();
			adapter = new MyShiJianRecommendAdapter(context, dataShijian);
			listViewShijian.setAdapter(adapter);

			// A fresh screen always starts at page 1; setRefreshing(false) shows the refreshing
			// state without scrolling, and the reply's 104 message clears it.
			pageNo = 1;
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {

			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			adapter.setOnItemClickListener(new MyShiJianRecommendAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(Coupon couponIntent, int position) {
					// Entries with research "1" open the research page with the id. Others open
					// the scholarship screen with request code 0x1001, which onActivityResult
					// watches to reload the list.
					if("1".equals(couponIntent.getResearch())){
						Bundle bundle = new Bundle();
						bundle.putString("objid", couponIntent.getId());
						bundle.putString("frompage", "1");// 1 从系统推荐页面跳转到调研页面
						enterPage(ClubLeaderResearchActivity.class, bundle);
					}else{
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponIntent", couponIntent);
						bundle.putString("frompage", "4");
						enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle, 0x1001);
					}
					

				}

				@Override
				public void itemGetListener(Coupon couponIntent, int position) {
					if (isSoFastClick()) {
						return;
					}
					// The tapped coupon is kept in a field because loadData(REQUEST_GET_RESULT_HANDLEA), loadData(REQUEST_GIVE_UP_RESULT_HANDLEA) and
					// the result handler read it later, after the tap has returned.
					couponItem = couponIntent;
					positionItem = position;
					// The flag marks a claim in flight; the handler sets it back to false when the
					// claim reply arrives, whatever its outcome.
					oprateLimitFlag = false;
					if (!oprateLimitFlag) {
						oprateLimitFlag = true;
						loadData(REQUEST_GET_RESULT_HANDLEA);
					}

				}

				@Override
				public void itemGiveUpListener(Coupon couponIntent, int position) {
					if (isSoFastClick()) {
						return;
					}
					couponItem = couponIntent;
					positionItem = position;
					oprateLimitFlag = false;
					if (!oprateLimitFlag) {
						oprateLimitFlag = true;
						// A give-up sends nothing at once: the request goes out only from the
						// confirm dialog's sure button, which reads the couponItem stored just
						// above.
						createGiveUpDialog(couponItem);
					}

				}

				@Override
				public void itemDiaoYanListener(Coupon couponIntent,
						int position) {

					Bundle bundle = new Bundle();
					// Unlike the tap path, the id goes in with putSerializable, and no frompage
					// value is passed.
					bundle.putSerializable("objid", couponIntent.getId());
					enterPage(ClubLeaderResearchActivity.class, bundle);
				}

			});

			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Resetting to page 1 makes the reply replace the list rather than append
						// to it.
						pageNo = 1;
						loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// 底部
						if (isMore) {
							pageNo++;
							loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);

						} else {
							Tools.showInfo(context, R.string.no_more);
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
	 * 请求网络数据
	 * 
	 * @param flag
	 *            1 实践列表，2 领取，3 放弃
	 */
	private void
			loadData(int flag) {
		// A new HttpUtils is made for each call, with its cache expiry set to 500 ms for this
		// request.
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SHIJIAN_RESULT_HANDLEA:
			/** -----------------------请求实践列表------------------------------- */
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("opttype", "1");
			params.addQueryStringParameter("currentPage",
					String.valueOf(pageNo));
			// Fixed page size of 20; for example, pageNo 3 sends currentPage=3 and showCount=20.
			params.addQueryStringParameter("showCount", String.valueOf(20));
			http.send(
					HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_CLUB_AND_PERSON_SHI_JIAN_TWO_URL,
					params, new MyHttpRequestCallBack(handler,
							REQUEST_SHIJIAN_RESULT_HANDLEA));
			break;
		case REQUEST_GET_RESULT_HANDLEA:
			/** -----------------------请求领取------------------------------- */
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("amount", couponItem.getAmount());
			params.addQueryStringParameter("clubsidList", couponItem.getClubsid() + "");
			params.addQueryStringParameter("couponsid",
					couponItem.getCouponsid());
			params.addQueryStringParameter("fromapp", "1");
			// Maps the entry's object type to the server's objtype: 9→21, 10→24, 11→31, 12→32; any
			// other type sends no objtype at all.
			if (9 == couponItem.getObject_type()) {
				params.addQueryStringParameter("objtype", "21");
			} else if (10 == couponItem.getObject_type()) {
				params.addQueryStringParameter("objtype", "24");
			} else if (11 == couponItem.getObject_type()) {
				params.addQueryStringParameter("objtype", "31");
			} else if (12 == couponItem.getObject_type()) {
				params.addQueryStringParameter("objtype", "32");
			}
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("cmid", couponItem.getCmid());
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_GET_SHI_JIAN_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_GET_RESULT_HANDLEA));
			break;
		case REQUEST_GIVE_UP_RESULT_HANDLEA:
			/** -----------------------请求放弃------------------------------- */
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("cmid", couponItem.getCmid());
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_GIVE_UP_SHI_JIAN_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_GIVE_UP_RESULT_HANDLEA));
			break;
		}
	}

	/**
	 * 实践列表
	 * 
	 */
	private void shijianResultHandle() {
		try {
			// Both indicators are closed first, so success, error and a null reply all end the
			// loading state.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			if (shijianResult != null && !"".equals(shijianResult)) {
				if ("200".equals(shijianResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) shijianResult
							.get("data");
					// 只有第一页时清空，后续页追加
					if (pageNo == 1 && dataShijian != null && dataShijian.size() > 0) {
						dataShijian.clear();
					}

					// A Total of 0 switches the empty view to a no-data text and image; the plist
					// loop below still runs.
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！",
								R.drawable.no_data);
					}

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("plist");
					// Each plist entry becomes a Coupon. Numeric fields go through
					// StringUtils.toInt and are then turned into strings, so a cmid of 15 is
					// stored as "15".
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> objItem = list.get(i);
						Coupon couponItem = new  Coupon();
						couponItem.setEndtime(StringUtils.toString(objItem.get("endtime")));
						couponItem.setAmount(StringUtils.toDouble(objItem.get("amount")) + "");
						couponItem.setStarttime(StringUtils.toString(objItem.get("starttime")));
						couponItem.setObject_type(StringUtils.toInt(objItem.get("objtype")));
						couponItem.setCouponsid(StringUtils.toInt(objItem.get("couponsid")) + "");
						couponItem.setName(StringUtils.toString(objItem.get("name")));
						couponItem.setClubsid(StringUtils.toInt(objItem.get("clubsid")));
						couponItem.setUserid(StringUtils.toInt(objItem.get("userid")) + "");
						couponItem.setCmid(StringUtils.toInt(objItem.get("cmid")) + "");
						couponItem.setId(StringUtils.toInt(objItem.get("ID")) + "");
						int research = StringUtils.toInt(objItem.get("research"));
						couponItem.setResearch(research+"");
						int isuse = StringUtils.toInt(objItem.get("isuse"));
						couponItem.setIsuse(isuse+"");
						dataShijian.add(couponItem);
					}
					LogUtil.i(TAG, "当前页实践数据条数：" + dataShijian.size());
					// Example: with Total 45, page 1 leaves 20 rows (more), page 2 leaves 40
					// (more), and page 3 leaves 45, which ends paging.
					isMore = dataShijian.size() < total ? true : false;
					adapter.updateData(dataShijian);
				} else {
					// Lowering pageNo back means the next pull-up asks for the same page again
					// instead of skipping it.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply is treated as no network and shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取成功提示信息
	 * 
	 * @param couponIntent
	 */
	private void createGetOkDialog(final Coupon couponIntent) {

		// show() comes before setContentView, so the custom layout replaces the dialog's default
		// content.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_shi_jian_get_ok_show);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
		Button btn_go_use = (Button) window.findViewById(R.id.btn_go_use);
		tv_name.setText("您成功领取" + couponIntent.getName() + "高能奖！");

		iv_close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.dismiss();

			}
		});

		// This opens the scholarship screen without a result request, so returning from it does
		// not reload the list.
		btn_go_use.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				bundle.putSerializable("couponIntent", couponIntent);
				bundle.putString("frompage", "4");
				enterPage(HappyNewYearScholarshipActivity2.class, bundle);
			}
		});

	}

	/**
	 * 放弃提示
	 * 
	 * @param couponIntent
	 */
	private void createGiveUpDialog(final Coupon couponIntent) {

		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_shi_jian_give_up_show);
		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		TextView tv_name = (TextView) window.findViewById(R.id.tv_name);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		tv_name.setText("您确定放弃领取" + couponIntent.getName() + "高能奖？");

		iv_close.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dlg.dismiss();

			}
		});

		// The confirm button dismisses the dialog and sends the give-up request, which reads the
		// couponItem field set by the give-up tap.
		btn_sure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSoFastClick()) {
					return;
				}
				oprateLimitFlag = false;
				if (!oprateLimitFlag) {
					oprateLimitFlag = true;
					dlg.dismiss();
					loadData(REQUEST_GIVE_UP_RESULT_HANDLEA);
				}

			}
		});

		btn_no.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	// handler处理
	private boolean oprateLimitFlag = false;
	private int positionItem = 0;
	/**
	 * The coupon of the latest claim or give-up tap. Replies act on this object, not on a
	 * position.
	 */
	private Coupon couponItem = null;
	/**
	 * Created on the fragment's thread, so every reply and indicator message is handled there,
	 * where the views and dataShijian are touched.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_SHIJIAN_RESULT_HANDLEA:
					shijianResult = (Map<String, Object>) msg.obj;
					if (shijianResult != null) {
						LogUtil.i(TAG, "列表数据：" + shijianResult.toString());
					}
					shijianResultHandle();
					break;
				case REQUEST_GET_RESULT_HANDLEA:
					applyResult = (Map<String, Object>) msg.obj;
					if (applyResult != null) {
						LogUtil.i(TAG, "领取数据：" + applyResult.toString());
					}
					handler.sendEmptyMessage(102);
					// A null reply counts as a network failure; success or failure is decided by a
					// code of "200".
					if (applyResult != null && !"".equals(applyResult)) {
						oprateLimitFlag = false;
						if ("200".equals(applyResult.get("code"))) {
							createGetOkDialog(couponItem);
							// 更新领取状态
							dataShijian.remove(couponItem);
							adapter.updateData(dataShijian);

						} else {
							Tools.showInfo(context, "领取失败");
						}
					} else {

						oprateLimitFlag = false;
						Tools.showInfo(context, "请检查网络");
					}
					break;
				case REQUEST_GIVE_UP_RESULT_HANDLEA:
					giveUpResult = (Map<String, Object>) msg.obj;
					if (giveUpResult != null) {
						LogUtil.i(TAG, "放弃数据：" + giveUpResult.toString());
					}
					handler.sendEmptyMessage(102);
					if (giveUpResult != null && !"".equals(giveUpResult)) {
						oprateLimitFlag = false;
						if ("200".equals(giveUpResult.get("code"))) {
							Tools.showInfo(context, "放弃成功");
							// 更新领取状态
							dataShijian.remove(couponItem);
							adapter.updateData(dataShijian);
						} else {
							Tools.showInfo(context, "操作失败");
						}
					} else {
						oprateLimitFlag = false;
						Tools.showInfo(context, "请检查网络");
					}
					break;
				// The isShowing checks make repeated 101 or 102 messages harmless.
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
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0x1002 coming back for the 0x1001 request starts a page-1 reload with the dialog shown;
		// shijianResultHandle hides it again with 102.
		if(requestCode == 0x1001 && resultCode == 0x1002){
			pageNo = 1;
			handler.sendEmptyMessage(101);
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages still queued for the handler, so replies already posted are not handled
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
