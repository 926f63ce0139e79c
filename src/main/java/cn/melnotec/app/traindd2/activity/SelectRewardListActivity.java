/*
 * Shows the scholarship coupons already received in one club and lets the user pick one. setData
 * reads clubid and couponid, sets up a list with pulling disabled, and calls loadData. loadData
 * sends a GET whose callback posts message 1 to handler. The handler stores the response map in
 * rewardResult and calls awardResultHandle, which posts 104 to end the refresh state and rebuilds
 * the coupon list from data.receiveCouponList. A pick is sent back as a broadcast rather than an
 * activity result. Pending handler messages are dropped in onDestroy.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectRewardListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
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
 * 选择奖学金
 * 
 */
public class SelectRewardListActivity extends BaseBackActivity {

	private static final String TAG = "SelectRewardListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.prlist_reward_list)
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Inner ListView of pullToRefreshListView; the adapter is set on it.
	 */
	private ListView rewardList;
	private ListViewEmptyUtils listViewEmptyUtils;
	private int currentPage = 1;
	private boolean isMore = false;
	/**俱乐部id**/
	private String clubid;
	/**
	 * Raw response map written by handler just before awardResultHandle reads it.
	 */
	private Map<String, Object> rewardResult;
	private List<Coupon> coupons;
	/**
	 * Taken from data.total; 0 sets the empty-list text and image.
	 */
	private int total;
	/**奖学金列表适配器**/
	private SelectRewardListAdapter rewardListAdapter;
	/**传递过来的奖学金id**/
	private String couponid;
	/**
	 * what code given to MyHttpRequestCallBack; handler uses it to recognise the reward response.
	 */
	private static final int REQUEST_GET_REWARD_DATA_HANDLEB = 1;

	/**
	 * Created while the activity is built on the main thread, so messages are handled there and
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_GET_REWARD_DATA_HANDLEB:
					// msg.obj is cast to the response map without a check.
					rewardResult = (Map<String, Object>) msg.obj;
					if (rewardResult != null) {
						LogUtil.i(TAG, "rewardResult-------------" + rewardResult.toString());
					}
					awardResultHandle();
					break;
				// Posted by awardResultHandle to end the refresh indicator once a response is
				// handled.
				case 104:
					pullToRefreshListView.onRefreshComplete();
				default:
					break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_reward_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try{
		Bundle initValues = getIntent().getBundleExtra("initValues");
		if (initValues != null) {
			if (initValues.containsKey("clubid")) {
				clubid = initValues.getString("clubid");
			}
			if (initValues.containsKey("couponid")) {
				couponid = initValues.getString("couponid");
			}
			LogUtil.i(TAG, "clubid--------------------------" + clubid);
			LogUtil.i(TAG, "couponid--------------------------" + couponid);
		}
		tv_title.setText(R.string.SelectRewardListActivity);
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
		rewardList = pullToRefreshListView.getRefreshableView();
		// Pull gestures are off, so the list loads only through the single loadData call.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		coupons = new ArrayList<Coupon>();
		// The incoming couponid is given to the adapter together with the list it shows.
		rewardListAdapter = new SelectRewardListAdapter(context, coupons, couponid);
		rewardList.setAdapter(rewardListAdapter);
		pullToRefreshListView.setRefreshing(false);
		loadData();
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try{
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rewardListAdapter.setOnItemClickListener(new SelectRewardListAdapter.OnItemClickListener() {
			
			@Override
			public void ItemTitleClickListener(int position, Coupon coupons) {
				LogUtil.i(TAG,"couponid:"+coupons.getCouponsid()+"    name:"+coupons.getName());
				Bundle bundle = new Bundle();
				bundle.putString("couponid", coupons.getCouponsid());
				bundle.putString("couponname", coupons.getName());
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.action.select.reward.ok");
				intent.putExtras(bundle);
				sendBroadcast(intent);
				finish();
			}
		});
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载已领取的奖学金
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		// Sent as clubsid; clubid stays null if the intent did not supply it.
		params.addQueryStringParameter("clubsid", clubid);
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_REWARD_CLUB_ALREDY_GET_URL, params, new MyHttpRequestCallBack(handler, REQUEST_GET_REWARD_DATA_HANDLEB));
	}

	/**
	 * 处理奖学金数据
	 */
	private void awardResultHandle() {
		try {
			// Queued before parsing so the refresh indicator ends whatever the outcome.
			handler.sendEmptyMessage(104);
			if (rewardResult != null && !"".equals(rewardResult)) {
				// The code is compared as the string "200"; a value of any other type fails this
				// check and shows the request-failed message.
				if ("200".equals(rewardResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) rewardResult.get("data");
					// Clears earlier entries so a repeated load does not duplicate coupons.
					if (coupons.size() > 0 && coupons != null) {
						coupons.clear();
						rewardResult.clear();
					}
					total = StringUtils.toInt(data.get("total"));
					LogUtil.i(TAG, total + "<------------------>total");
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("您还没有领取任何奖学金哦！快去领取吧！", R.drawable.no_data);
					}
					// Parsed whatever total says; each entry becomes a Coupon.
					List<Map<String, Object>> coupon = (List<Map<String, Object>>) data.get("receiveCouponList");
					for (int i = 0; i < coupon.size(); i++) {
						Map<String, Object> map = coupon.get(i);
						Coupon cou = new Coupon();
						cou.setEndtime(StringUtils.toString(map.get("endtime")));
						// Numeric fields go through StringUtils.toInt and are stored back as
						// strings, so a couponsid of 12 becomes "12".
						cou.setShare_num(StringUtils.toInt(map.get("share_num")) + "");
						cou.setAmount(StringUtils.toInt(map.get("amount")) + "");
						cou.setContent(StringUtils.toString(map.get("content")));
						cou.setTask_num(StringUtils.toInt(map.get("task_num")) + "");
						cou.setEntered_num(StringUtils.toInt(map.get("entered_num")) + "");
						cou.setReading_num(StringUtils.toInt(map.get("reading_num")) + "");
						cou.setName(StringUtils.toString(map.get("name")));
						cou.setCouponsid(StringUtils.toInt(map.get("couponsid")) + "");
						coupons.add(cou);
					}
					// The same coupons instance the adapter was built with is passed back after
					// being refilled.
					rewardListAdapter.updateData(coupons);
				} else {
					Tools.showInfo(context, "网络请求失败！");
				}
			} else {
				// A null response map gets the network message; a non-200 code gets the
				// request-failed one above.
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so a late response does not update views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
	}
}
