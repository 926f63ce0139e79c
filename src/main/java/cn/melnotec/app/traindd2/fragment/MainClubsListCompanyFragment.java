/*
 * Shows a paged, pull-to-refresh list of company entries (isbusiness=1) loaded by HTTP GET, 20
 * rows per page. onCreateView runs init, setData and addListeners in that order; setData registers
 * a login/logout receiver, builds the adapter over the shared clubs list and requests page 1. The
 * HTTP callback is given the handler and flag 1, so responses come back as handler messages;
 * clubsResultResultHandle turns them into Club objects. pageNo and isMore carry paging state
 * between pull-down, pull-up, broadcast reloads and result handling. onDestroy unregisters the
 * receiver and clears queued handler messages.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CompanyClubDetailActivity;
import cn.melnotec.app.traindd2.adapter.ClubListFragmentAdapter3;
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
 *描述： 发现——企业
 */
public class MainClubsListCompanyFragment extends BaseFragment{
	
	/**
	 * Log tag used when the raw response and the accumulated row count are logged.
	 */
	public static final String TAG = "MainClubsListCompanyFragment";
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.lv_clubs_list_all)
	private PullToRefreshListView pullList; //下拉刷新列表
	private ListView lvClubList;
	
	private ClubListFragmentAdapter3 clubsAdapter;
	/**
	 * Created once in setData and handed to the adapter; it is cleared and refilled in place,
	 * never replaced.
	 */
	private List<Club> clubs;
	private DialogLoad progressDialog;
	
	private static final int FLAG_REQUEST_CLUBS_LIST = 1; //加载俱乐部列表
	/**
	 * Written by the handler from msg.obj, then read by clubsResultResultHandle; a null value
	 * stands for a failed request.
	 */
	private Map<String, Object> clubsResult; //俱乐部返回结果
	/**
	 * The page number is 1-based. Pull-up raises it before the request, and failed responses lower
	 * it again so the same page is asked for next time.
	 */
	private int pageNo = 1;
	/**
	 * Recomputed after each successful response. Pull-up only loads another page while this is
	 * true.
	 */
	private boolean isMore = false;//是否有更多数据
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try{
			// The order matters: addListeners attaches the item click listener to clubsAdapter,
			// which only exists after setData has run.
			thisView = inflater.inflate(R.layout.main_club_list_company_fragment, container, false);
			init();
			setData();
			addListeners();
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try{
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.melnotec.traindd.login");
			intentFilter.addAction("cn.melnotec.traindd.logout");
			// Paired with unregisterReceiver in onDestroy.
			context.registerReceiver(myReceiver, intentFilter);
			
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);
			// The adapter is set on the inner ListView that PullToRefreshListView wraps, not on
			// the wrapper itself.
			lvClubList = pullList.getRefreshableView();
			clubs = new ArrayList<>();
			clubsAdapter = new ClubListFragmentAdapter3(context, clubs);
			lvClubList.setAdapter(clubsAdapter);
			pageNo = 1;
			loadData(FLAG_REQUEST_CLUBS_LIST);
			// The refreshing indicator shown here is cleared by message 104 once the response has
			// been handled.
			pullList.setRefreshing(false);
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try{
			pullList.setOnRefreshListener(new  PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) { //下拉刷新
					try{
						// Resetting to page 1 makes the result handler clear the old rows, so the
						// new rows replace them instead of being added after them.
						pageNo = 1;
						loadData(FLAG_REQUEST_CLUBS_LIST);
					}catch(Exception e){
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try{
						if(isMore) {
							pageNo +=1;
							loadData(FLAG_REQUEST_CLUBS_LIST);
						}else{
							// No request is sent here, so message 104 is needed to stop the
							// pull-up indicator, which would otherwise keep spinning.
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					}catch(Exception e){
						ExceptionUtil.handle(e);
					}
				}
			});
			clubsAdapter.setOnItemClickListener(new ClubListFragmentAdapter3.OnItemClickListener() {
				@Override
				public void clubListItemClick(int clubListPosition,Club clubInfo) {
					try{
						// The tapped Club is passed whole as a Serializable extra under the key
						// "clubInfo".
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubInfo", clubInfo);
						Intent intent = new Intent(getActivity(), CompanyClubDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}catch(Exception e){
						ExceptionUtil.handle(e);
					}
				}
			});
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 加载数据
	 * @param flag  1 加载俱乐部列表
	 */
	private void loadData(int flag){
		// Only flag 1 is handled; any other flag builds the params but sends nothing. The request
		// uses the current pageNo, so callers set pageNo first.
		HttpUtils http = new HttpUtils();
		// Sets the xUtils HTTP cache expiry for this request to 500 ms.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag){
			case FLAG_REQUEST_CLUBS_LIST: //加载俱乐部列表
				// When there is no user code, the literal "0" is sent in its place.
				if(StringUtils.isEmpty(biz.getUcode())){
					params.addQueryStringParameter("ucode", "0");
				}else{
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("opttype", "2");  //0-我创建的俱乐部;1-我加入的俱乐部;2-全部俱乐部
				params.addQueryStringParameter("order", "4");  //排序规则:0-距离最近 ;1-经验最高;2-活跃度最高 ;3-认证达人最多
				params.addQueryStringParameter("isbusiness", "1");  //0-俱乐部;1-企业;
				params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				params.addQueryStringParameter("pageRows", "20");
				// The callback is given this handler and flag 1, so the response is handled as
				// message what=1 on the handler below.
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUBS_LIST));
				break;
		}
	}
	
	/**
	 * Message codes: 101 shows the load dialog, 102 hides it, 104 ends the pull refresh, and 1
	 * carries a response. The value 1 comes from FLAG_REQUEST_CLUBS_LIST and does not clash with
	 * the 10x codes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {try{
			switch (msg.what) {
				case 101: //开始加载,显示等待框
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
				case 102: //加载结束，隐藏等待框
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case 104: //刷新结束，停止刷新
					pullList.onRefreshComplete();
					break;
				case FLAG_REQUEST_CLUBS_LIST: //俱乐部列表
					// Unchecked cast. A message whose obj is not a Map throws and is passed to
					// ExceptionUtil.handle.
					clubsResult = (Map<String, Object>) msg.obj;
					if(clubsResult!=null){
						LogUtil.i(TAG, "企业团列表："+ clubsResult.toString());
					}
					clubsResultResultHandle();
					break;
				default:
					break;
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
		}
	};
	
	/**
	 * 处理俱乐部列表返回结果
	 */
	private void clubsResultResultHandle(){
		try{
			// The refresh and dialog are stopped before the result is examined, so success, a
			// server error and a null result all end the loading UI.
			handler.sendEmptyMessage(104);
			if(progressDialog!=null && progressDialog.isShowing()){
				handler.sendEmptyMessage(102);
			}
			if(clubsResult!=null && !"".equals(clubsResult)){
				// The code must be the string "1"; this is an equals check, not a numeric
				// comparison.
				if("1".equals(clubsResult.get("code"))){
					Map<String, Object> dataMap = (Map<String, Object>) clubsResult.get("data");
					// Only page 1 clears the list; later pages add their rows after those already
					// shown.
					if(pageNo == 1){
						if(clubs != null && clubs.size() > 0){ //清空原集合数据
							clubs.clear();
						}
					}
					
					// Total is the server's row count over all pages, not the count of this page.
					int members =  StringUtils.toInt(dataMap.get("Total"));
					if(members == 0){
						listViewEmptyUtils.setEmptyTextAndImage("快行动起来，加入能go!组建自己能力团队！\n打造属于一片只属于你们的天空！",R.drawable.no_data);
					}
					
					List<Map<String, Object>> clubMembersMap =(List<Map<String, Object>>) dataMap.get("Rows"); //俱乐部列表
					Map<String, Object> clubMap;
					// If the response has no Rows list this line throws into the catch, and the
					// adapter is not updated.
					for(int i = 0; i < clubMembersMap.size(); i++){
						clubMap = clubMembersMap.get(i);
						Club club = new Club();
						club.setIdentitys(StringUtils.toString(clubMap.get("identitys")));  //当前用户在此俱乐部身份具体描述。例如：创建人，管理员，会员等
						club.setIstop(StringUtils.toString(clubMap.get("istop"))); //判断是否是置顶 1表示置顶
						club.setSchool_name(StringUtils.toString(clubMap.get("school_name")));  //验证的学校
						club.setExplaindesc(StringUtils.toString(clubMap.get("explaindesc"))); //专业详情
						club.setUserId(StringUtils.toString(clubMap.get("userid")));  //创建人ID
						club.setMemberisprivilege(StringUtils.toString(clubMap.get("memberisprivilege"))); //判断付费会员或特权360
						club.setAreacode(StringUtils.toString(clubMap.get("areacode")));  //所属地区
						club.setActiviti_num(StringUtils.toString(clubMap.get("activiti_num"))); //活动数
						club.setSchool_id(StringUtils.toString(clubMap.get("school_id"))); //所属学校ID
						club.setRoomnum(StringUtils.toString(clubMap.get("roomnum")));  
						club.setCitycode(StringUtils.toString(clubMap.get("citycode"))); //所属城市代码
						club.setClubId(StringUtils.toString(clubMap.get("id"))); //ID
						club.setTallScore(StringUtils.toString(clubMap.get("tallscore")));
						club.setIsShow(StringUtils.toString(clubMap.get("isshow"))); //俱乐部当前状态： 0为正常1为待审核2为驳回3为屏蔽4为关闭
						// levels passes through toInt and is turned back into a string, so the
						// level is stored as an integer string.
						club.setLevel(StringUtils.toInt(clubMap.get("levels"))+""); //等级（例如：6级）
						club.setCitynames(StringUtils.toString(clubMap.get("citynames"))); //所属城市名字  例：北京市
						club.setMemberNum(StringUtils.toString(clubMap.get("membernum")));  //成员数
						club.setClubName(StringUtils.toString(clubMap.get("name")));  //俱乐部名称
						club.setIsDisable(StringUtils.toString(clubMap.get("isdel"))); //是否被禁用 1表示已被禁用
						club.setCategorypcode(StringUtils.toString(clubMap.get("categorypcode")));  //类型代码
						club.setTournament_num(StringUtils.toString(clubMap.get("tournament_num"))); //比赛数
						club.setUsicon(StringUtils.toString(clubMap.get("usicon"))); //俱乐部创建成员头像
						club.setCategoryccode(StringUtils.toString(clubMap.get("categoryccode"))); //所属二级分类代码
						club.setClubIcon(StringUtils.toString(clubMap.get("icon")));  //LOGO
						club.setIsbusiness(StringUtils.toString(clubMap.get("isbusiness"))); //判断1企业 0俱乐部
						club.setVedio_num(StringUtils.toString(clubMap.get("vedio_num"))); //视频数
						club.setCnickName(StringUtils.toString(clubMap.get("nickname"))); //创建人昵称
						club.setStatus(StringUtils.toString(clubMap.get("status"))); //1表示已经审核通过认证
						club.setUcode(StringUtils.toString(clubMap.get("cucode"))); //顾问推荐码
						club.setDescript(StringUtils.toString(clubMap.get("descript")));  //描述
						club.setExplainsicon(StringUtils.toString(clubMap.get("explainsicon"))); //达人认证的小图标
						club.setCategory(StringUtils.toString(clubMap.get("categorynames")));  //所属俱乐部分类名称
						club.setIsmerchant(StringUtils.toString(clubMap.get("ismerchant")));  //判断是否为商家（只有企业才可以是商家）返回1表示是该企业用户为商家角色
						club.setIsnewlogs(StringUtils.toString(clubMap.get("isnewlogs"))); //判断是否已查看
						club.setReward(StringUtils.toString(clubMap.get("tallamount")));   //悬赏金额
						club.setTeamcount(StringUtils.toString(clubMap.get("teamcount"))); //能力团数
						club.setClubs_num(StringUtils.toString(clubMap.get("clubs_num"))); //俱乐部数
						club.setExplainicon(StringUtils.toString(clubMap.get("explainicon")));
						club.setIsprivilege(StringUtils.toString(clubMap.get("isprivilege"))); //判断特权360  1表示是的
						club.setUicon(StringUtils.toString(clubMap.get("uicon")));   //创建人头像icon
						club.setTallScore(StringUtils.toString(clubMap.get("taskscore"))); // 任务分数
						club.setIconnum(StringUtils.toString(clubMap.get("iconnum"))); //证书数
						club.setEasemob_chat_room_id(StringUtils.toString(clubMap.get("easemob_chat_room_id")));  //环信群组id
						club.setShow_amount(StringUtils.toString(clubMap.get("show_amount")));  //是否显示俱乐部的加入悬赏的悬赏金额
						club.setMsgNum(StringUtils.toString(clubMap.get("msgnum"))); //未读消息数
						clubs.add(club);
					}
					LogUtil.i(TAG,"当前页数据条数："+ clubs.size());
					// The row count held so far is compared with Total. With Total 45, page 1
					// holds 20 rows, so isMore is true; after page 3 it holds 45, so isMore is
					// false.
					isMore = clubs.size() >= members?false:true;
					clubsAdapter.updateData(clubs);
				}else{
					// On failure the server puts an error code in "data": 101 shows a
					// not-logged-in notice, 200 shows the empty-list text, and any other code
					// shows a load failure.
					String errorString = String.valueOf(clubsResult.get("data"));
					// Undoes the pull-up increment, so if page 3 fails pageNo goes back to 2 and
					// the next pull-up asks for page 3 again.
					if(pageNo > 1){ pageNo -= 1; }
					if("101".equals(errorString)){
						Tools.showInfo(context, "您还没有登录...");
					}else if("200".equals(errorString)){
						listViewEmptyUtils.setEmptyTextAndImage("快行动起来，加入能go!组建自己能力团队！\n打造属于一片只属于你们的天空！",R.drawable.no_data);
					}else{
						Tools.showInfo(context, "加载列表失败");
					}
				}
			}else{
				// A null result shows the no-network image and rolls pageNo back in the same way
				// as a server error.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				if(pageNo > 1){ pageNo -= 1; }
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(myReceiver);
		// Drops the messages still queued for the handler; a response posted after this point is
		// still delivered.
		handler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 登录登出广播接收器
	 */
	private MyBroadcastReceiver myReceiver=new MyBroadcastReceiver();  
    /**
     * Reloads page 1 on login or logout, because the ucode query value is read from biz each time
     * a request is built.
     */
    private class MyBroadcastReceiver extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            String action=intent.getAction();  
            if(action.equals("cn.melnotec.traindd.login")||action.equals("cn.melnotec.traindd.logout")) {
            	pageNo = 1;
            	loadData(FLAG_REQUEST_CLUBS_LIST);
            }
        }  
    }
}
