/*
 * Shows a ranking of clubs by total running mileage, optionally limited to one tournament.
 * onCreateView builds the view and calls setData, which reads the tournamentid and runtype
 * arguments, prepares the dialog and adapter, and sends a GET request with mytype 2. The callback
 * receives the handler and flag 0x01, and the handler's 0x01 case passes the response map from
 * msg.obj to rankResultHandle, which turns listTotalMileage into MenberInfo entries for the
 * adapter. Messages 101, 102 and 104 show the loading dialog, hide it and end the list's refresh
 * state. Tapping a club opens its detail page unless runtype is "1".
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

/**
 * Unchecked warnings are suppressed because the response is cast from Object to Map and List.
 */
@SuppressWarnings("unchecked")
public class RanWeekRankFragment extends BaseFragment{

	private static final String TAG = "RanWeekRankFragment";
	//FLAG_REQUEST_RANK_LIST_HANDLE
	private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 0x01;

	@ViewInject(R.id.lv_rank_list)
	private PullToRefreshListView pullList;
	private ListView lvRankList;
	private List<MenberInfo> menberInfoList;
	private RanRankFragmentAdapter rankFragmentAdapter;
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * An optional filter; when it is null or empty, loadData leaves it out of the query.
	 */
	private String tournamentid;
	private int total;
	private int pageNo = 1;
	private boolean isMore = false;
	private String runtype;

	/**
	 * All view and dialog updates run in handleMessage, and any exception there is passed to
	 * ExceptionUtil.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case FLAG_REQUEST_RANK_LIST_HANDLE: //排名列表结果
					// Stored for rankResultHandle, called next; a null obj ends in the no-network
					// image.
					rankResult = (Map<String, Object>) msg.obj;
					if( rankResult!= null ){
						LogUtil.i(TAG, "rankResult"+rankResult.toString());
					}
					rankResultHandle();
					
					break;
					

				case 101: //开始
					// The isShowing guards make a repeated 101 or 102 harmless.
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
					
				case 102: //结束
					
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					
					break;
				case 104: //停止刷新
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				//handle exception
				ExceptionUtil.handle(e);
			}
		}
	};


	/**
	 * "code" must be the String "200" and "data" a map that holds listTotalMileage.
	 */
	private Map<String, Object> rankResult;

	/**
	 * addListeners must follow setData, which creates the adapter the listener is set on.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		try {
			thisView = inflater.inflate(R.layout.fragment_ran_week_rank, container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * 设置数据
	 */
	@Override
	protected void setData() {
		// If an argument is missing, tournamentid or runtype stays null.
		try {

			Bundle bundle = this.getArguments();
			if( bundle!= null&&bundle.containsKey("tournamentid")){
				tournamentid = bundle.getString("tournamentid"); 
			}
			if( bundle!= null&&bundle.containsKey("runtype")){
				runtype = bundle.getString("runtype"); 
			}

			progressDialog  = new DialogLoad(context);

			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// Pulling is off, so only the load started here fills the list.
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
			lvRankList = pullList.getRefreshableView();
			menberInfoList = new ArrayList<MenberInfo>();
			rankFragmentAdapter = new RanRankFragmentAdapter(context, menberInfoList);
			lvRankList.setAdapter(rankFragmentAdapter);
			// Reset, but loadData does not send it.
			pageNo = 1;
			loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
			pullList.setRefreshing(false);
		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加监听事件
	 */
	@Override
	protected void addListeners() {
		try {
			rankFragmentAdapter.setOnItemClickListener(new RanRankFragmentAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(MenberInfo menberInfo, int position) {
					// The condition reduces to runtype not being "1". The detail page gets a Club
					// with only its id set, from the entry's clubsid, under the key "clubInfo".
					if( !StringUtils.isNotEmpty(runtype) || !"1".equals(runtype)){
						Intent intent = new Intent(context,ClubDetailActivity.class);
						Bundle bundle = new Bundle();
						Club club = new Club();
						club.setClubId(menberInfo.getClubsid());
						bundle.putSerializable("clubInfo", club);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载俱乐部排名列表
	 * @param flag
	 */
	private void loadData(int flag ){
		// A fresh HttpUtils is used per call, and message 101 shows the dialog before the send.
		HttpUtils httpUtils = new HttpUtils();
		//设置缓存500毫秒
		httpUtils.configCurrentHttpCacheExpiry(500L); 
		RequestParams requestParams = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_RANK_LIST_HANDLE://加载俱乐部排名列表
			handler.sendEmptyMessage(101);
			// With an empty tournamentid the request carries only mytype and the common
			// parameters.
			if( StringUtils.isNotEmpty(tournamentid)){
				requestParams.addQueryStringParameter("tournamentid", tournamentid);
			}
			requestParams.addQueryStringParameter("mytype", "2");//2 俱乐部 3 用户
			httpUtils.send(HttpRequest.HttpMethod.GET, 
					RequestConstant.RESULT_CLUB_RAN_RANK_LIST_URL, 
					requestParams,
					new MyHttpRequestCallBack(handler , FLAG_REQUEST_RANK_LIST_HANDLE));
			break;

		default:
			break;
		}
	}

	/**
	 * 俱乐部排名列表请求结果处理
	 */
	private void rankResultHandle() {
		// Messages 104 and 102 are only queued, so they take effect after this method returns, on
		// every path.
		try {
			//停止刷新动画
			handler.sendEmptyMessage(104);
			//隐藏进度条
			handler.sendEmptyMessage(102);
			
			if( rankResult!= null&&!"".equals(rankResult) ){
				// A String comparison: a numeric 200 in the map would fall through to the failure
				// toast.
				if( "200".equals(rankResult.get("code"))){
					Map<String, Object> rankResultMap = (Map<String, Object>) rankResult.get("data");
					// Each response replaces the earlier entries rather than adding to them.
					// rankResult is cleared only after its data map was read.
					if( menberInfoList!= null&&menberInfoList.size()>0){
						menberInfoList.clear();
						rankResult.clear();
					}
					List<Map<String, Object>> listMap = (List<Map<String, Object>>) rankResultMap.get("listTotalMileage");
					for (int i = 0; i < listMap.size(); i++) {
						Map<String, Object> clubMap = listMap.get(i);
						MenberInfo menberInfo = new MenberInfo();
						// Club entries fill name and clubsid, not nickname and ucode; clubsid is
						// what the click listener reads back.
						menberInfo.setName(StringUtils.toString(clubMap.get("name")));
						menberInfo.setTotalmileage(StringUtils.toDouble(clubMap.get("totalmileage"))+"");
						menberInfo.setIcon(StringUtils.toString(clubMap.get("icon")));
						menberInfo.setClubsid(StringUtils.toInt(clubMap.get("clubsid"))+"");
						menberInfoList.add(menberInfo);
					}
					LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
					if( menberInfoList.size() == 0 ){
						 listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！！", R.drawable.no_data);
					}
					isMore = menberInfoList.size() < total ? true : false;
					rankFragmentAdapter.updateData(menberInfoList);
					
				} else {
					Tools.showInfo(context, "加载列表失败");
				}
			}else{
				// A null response map is shown as a network failure.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}

		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Removes pending messages so none of them reach the dialog or the list after the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

}
