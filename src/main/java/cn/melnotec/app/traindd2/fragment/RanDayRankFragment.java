/*
 * Shows a club mileage ranking fetched from the server in a single GET request. setData reads
 * tournamentid and runtype from the arguments and binds an adapter to menberInfoList, with
 * pull-to-refresh disabled. It then calls loadData. The Handler serializes the flow: loadData
 * posts 101 to show the loading dialog, and the HTTP callback delivers the reply under
 * FLAG_REQUEST_RANK_LIST_HANDLE. rankResultHandle then posts 104 and 102 to stop refreshing and
 * hide the dialog, and rebuilds the rows. Tapping a row opens the club detail screen unless
 * runtype is "1".
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.adapter.RanRankFragmentAdapter;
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

public class RanDayRankFragment extends BaseFragment {

	private static final String TAG = "RanDayRankFragment";
	@ViewInject(R.id.lv_rank_list)
	private PullToRefreshListView pullList;
	private ListView lvRankList;
	private List<MenberInfo> menberInfoList;
	private RanRankFragmentAdapter rankFragmentAdapter;

	// 请求获取列表数据api方法
	private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 1;
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;
	private Map<String, Object> rankResult;
	/**
	 * Set only to 1, and no request parameter carries it, so a single page is loaded.
	 */
	private int pageNo = 1;
	/**
	 * Not assigned in this class, so it keeps its default of 0.
	 */
	private int total;
	private boolean isMore = false;
	private String tournamentid;
	private String runtype;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_ran_day_rank, container, false);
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
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("tournamentid")) {
				tournamentid = bundle.getString("tournamentid");
			}
			if (bundle != null && bundle.containsKey("runtype")) {
				runtype = bundle.getString("runtype");
			}
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// 初始化显示列表相关
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
			lvRankList = pullList.getRefreshableView();
			menberInfoList = new ArrayList<MenberInfo>();

			rankFragmentAdapter = new RanRankFragmentAdapter(context, menberInfoList);
			lvRankList.setAdapter(rankFragmentAdapter);
			pageNo = 1;
			loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 条目的点击事件，跳入进入詳情
			rankFragmentAdapter.setOnItemClickListener(new RanRankFragmentAdapter.OnItemClickListener() {

				@Override
				public void ItemClickListener(MenberInfo menberInfo, int position) {
					// When runtype is "1", taps do nothing. Any other value, including a missing
					// one, opens the club screen.
					if (StringUtils.isNotEmpty(runtype) && "1".equals(runtype)) {

					} else {
						// 跳入俱乐部详情
						Intent intent = new Intent(context, ClubDetailActivity.class);
						Bundle bundle = new Bundle();
						// Only the club id is set on the Club passed as "clubInfo", so the detail
						// screen gets no other club fields from here.
						Club club = new Club();
						club.setClubId(menberInfo.getClubsid());
						bundle.putSerializable("clubInfo", club);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 发起排行榜列表请求
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 500 milliseconds, so reopening the screen soon after can
		// reuse the previous reply.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_RANK_LIST_HANDLE: // 获取俱乐部列表
			// Posted rather than run directly, so the dialog is shown when the main looper next
			// processes messages.
			handler.sendEmptyMessage(101); // 显示正在加载
			// 添加编码参数
			if (StringUtils.isNotEmpty(tournamentid)) {
				params.addQueryStringParameter("tournamentid", tournamentid);
			}
			// mytype is always "1". tournamentid is added only when it is non-empty.
			params.addQueryStringParameter("mytype", "1");
			// 发起页面请求
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_RAN_RANK_LIST_URL, params, new MyHttpRequestCallBack(handler,
					FLAG_REQUEST_RANK_LIST_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 请求消息(跑步记录)Handle
				case FLAG_REQUEST_RANK_LIST_HANDLE:
					// The reply is expected as a Map in obj. A null reply falls through to the
					// no-network branch of rankResultHandle.
					rankResult = (Map<String, Object>) msg.obj;
					if (rankResult != null) {
						LogUtil.i(TAG, "rankResult" + rankResult.toString());
					}
					rankResultHandle();
					break;
				case 104: // 下拉控件停止刷新
					pullList.onRefreshComplete();
					break;
				case 101:// 正在加载
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:// 加载取消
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
	 * 处理排行榜列表结果
	 */
	private void rankResultHandle() {
		try {
			// Both messages are only queued, so the dialog and refresh state change after this
			// method returns.
			handler.sendEmptyMessage(104); // 下拉控件停止刷新
			handler.sendEmptyMessage(102); // 取消正在加载ProgressDialog
			if (rankResult != null && !"".equals(rankResult)) {
				Object code = rankResult.get("code");
				// The code is compared as the string "200". A non-string code, such as a number,
				// does not match and shows the failure toast.
				if ("200".equals(code)) { // 请求成功成功
					Map<String, Object> dataMap = (Map<String, Object>) rankResult.get("data");
					// Old rows are cleared only when some exist. Clearing rankResult does not
					// affect dataMap, which was already read from it.
					if (menberInfoList != null && menberInfoList.size() > 0) {
						menberInfoList.clear();
						rankResult.clear();
					}
					// If the "listTotalMileage" key is missing, this list is null, and the outer
					// catch passes the resulting exception to ExceptionUtil.
					List<Map<String, Object>> listTotalIntegration = (List<Map<String, Object>>) dataMap.get("listTotalMileage");
					for (int i = 0; i < listTotalIntegration.size(); i++) {
						Map<String, Object> map = listTotalIntegration.get(i);
						MenberInfo menberInfo = new MenberInfo();
						menberInfo.setName(StringUtils.toString(map.get("name"))); // 获取俱乐部明
						// Mileage and club id are parsed through StringUtils and stored as
						// strings. The club id is what the tap handler later puts on the Club.
						menberInfo.setTotalmileage("" + StringUtils.toDouble(map.get("totalmileage")));
						menberInfo.setIcon(StringUtils.toString(map.get("icon"))); // 获取俱乐部LOGO url
						menberInfo.setClubsid("" + StringUtils.toInt(map.get("clubsid")));// 获取俱乐部ID
						menberInfoList.add(menberInfo);
					}
					LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
					if (menberInfoList.size() == 0)
						listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！！", R.drawable.no_data);
					// Because total stays 0, size < total is false for any row count, so isMore
					// always ends false.
					isMore = menberInfoList.size() < total ? true : false; // 判断是否还有更多
					rankFragmentAdapter.updateData(menberInfoList);
				} else { // 请求失败
					Tools.showInfo(context, "加载列表失败");
				}
			} else { // 请求失败(连接不上网络等)
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so that no queued 102 or 104 touches the dialog or list
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);// 移除Handler
	}

}
