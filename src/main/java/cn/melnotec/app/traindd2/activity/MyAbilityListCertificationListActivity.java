/*
 * Shows a paged, pull-to-refresh list of Topic entries for one user, each with its reply comments.
 * setData() reads title, hisUcode, hisId and flagType from the "initValues" bundle, binds the
 * adapter to socialCerList and loads page 1. loadData() sends a GET whose objtype depends on
 * flagType. The response reaches the handler as message 1, and socialCerResultHandle() then turns
 * the rows into Topic objects and updates the adapter. The refresh listeners and the parser share
 * pageNo and isMore in order to append pages or roll back a page that failed.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyAbilityListCertificationListAdapter;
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
 * 显示我的能力认证列表
 * 
 */
public class MyAbilityListCertificationListActivity extends BaseBackActivity{
	private static final String TAG = "MyAbilityListCertificationListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_list)
	private PullToRefreshListView pullList;
	private ListView lv_list;
	/**
	 * Shows the empty-state text or image on pullList when a response is empty or fails.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	/**
	 * Set by the handler just before socialCerResultHandle() reads it.
	 */
	private Map<String, Object> socialCerResult;
	private MyAbilityListCertificationListAdapter certificationListAdapter;
	/**
	 * Backing list shared with the adapter. Page 1 replaces its contents and later pages append to
	 * it.
	 */
	private List<Topic> socialCerList;
	//标题
	private String title;
	//用户UCode
	private String hisUcode;
	//用户Id
	private String hisId;
	//请求类型
	private int flagType;
	/**
	 * 1-based page number sent with each request. It steps back when a later page fails, so the
	 * next pull-up requests that page again.
	 */
	private int pageNo=1;
	/**
	 * True while fewer items are loaded than the server's Total. It gates pull-up loading.
	 */
	private boolean isMore = false;
	/**
	 * Code given to the request callback. The handler treats what == 1 as the response, with the
	 * data in msg.obj.
	 */
	private final static int REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_ability_list_certification_list);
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
			setSwipeBackEnable(false);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle!=null){
				if(bundle.containsKey("title")){
					title = bundle.getString("title");
					LogUtil.i(TAG, "title-------------------------:"+title);
				}
				if(bundle.containsKey("hisUcode")){
					hisUcode = bundle.getString("hisUcode");
					LogUtil.i(TAG, "hisUcode----------------------:"+hisUcode);
				}
				if(bundle.containsKey("hisId")){
					hisId = bundle.getString("hisId");
					LogUtil.i(TAG, "hisId-------------------------:"+hisId);
				}
				if(bundle.containsKey("flagType")){
					flagType = bundle.getInt("flagType");
					LogUtil.i(TAG, "flagType----------------------:"+flagType);
				}
			}
			
			
			tv_title.setText(title);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);
			lv_list = pullList.getRefreshableView();
			socialCerList = new ArrayList<Topic>();
			certificationListAdapter = new MyAbilityListCertificationListAdapter(context, socialCerList,flagType);
			lv_list.setAdapter(certificationListAdapter);
			// pageNo must be 1 here so that socialCerResultHandle() treats the response as a fresh
			// list.
			pageNo=1;
			loadData();
			// Puts the list into its refreshing state. socialCerResultHandle() always sends 104,
			// which ends that state once a response is handled.
			pullList.setRefreshing(false);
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
			
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-down restarts from page 1. Old rows are cleared only when that page
						// succeeds, so a failed refresh keeps what was already shown.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						// When there is no more data, nothing is requested and 104 is sent
						// directly, because no response will arrive to end the refresh.
						if (isMore) {
							pageNo = pageNo + 1;
							loadData();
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
	 * 加载数据
	 */
	private void loadData() {
		// A new HttpUtils is created on each call, and GET responses are cached for 500 ms.
		HttpUtils http =new  HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		// flagType values 1 to 4 select objtype 38, 35, 37 and 36; every other parameter is
		// identical, with 20 rows per page. Any other flagType, including 0 when the bundle lacks
		// it, sends no request, so no message reaches the handler.
		switch (flagType) {
		case 1:
			params.addQueryStringParameter("ucode",hisUcode); 
			params.addQueryStringParameter("objtype","38");
			params.addQueryStringParameter("objid",hisId);
			params.addQueryStringParameter("zandetype","44");
			params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows",String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET, "https://trainddapi.example/common/findReviewList.do", params,new MyHttpRequestCallBack(handler,REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE));
			break;
		case 2:
			params.addQueryStringParameter("ucode",hisUcode); 
			params.addQueryStringParameter("objtype","35");
			params.addQueryStringParameter("objid",hisId);
			params.addQueryStringParameter("zandetype","44");
			params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows",String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET, "https://trainddapi.example/common/findReviewList.do", params,new MyHttpRequestCallBack(handler,REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE));
			break;
		case 3:
			params.addQueryStringParameter("ucode",hisUcode); 
			params.addQueryStringParameter("objtype","37");
			params.addQueryStringParameter("objid",hisId);
			params.addQueryStringParameter("zandetype","44");
			params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows",String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET, "https://trainddapi.example/common/findReviewList.do", params,new MyHttpRequestCallBack(handler,REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE));
			break;
		case 4:
			params.addQueryStringParameter("ucode",hisUcode); 
			params.addQueryStringParameter("objtype","36");
			params.addQueryStringParameter("objid",hisId);
			params.addQueryStringParameter("zandetype","44");
			params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows",String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET, "https://trainddapi.example/common/findReviewList.do", params,new MyHttpRequestCallBack(handler,REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE));
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 更新UI
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:// 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104:// 停止刷新
					pullList.onRefreshComplete();
					break;
				case REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE:// 能力团认证列表
					// msg.obj is cast to a Map. A null obj reaches the no-network branch in
					// socialCerResultHandle().
					socialCerResult = (Map<String, Object>) msg.obj;
					if(socialCerResult!=null){
						LogUtil.i(TAG, "认证列表：" + socialCerResult.toString());
					}
					socialCerResultHandle();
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
	 * 认证结果处理
	 */
	@SuppressWarnings({"unchecked","rawtypes" })
	private void socialCerResultHandle() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					handler.sendEmptyMessage(102);
				}
			}
			// Sent on every outcome (success, server error or no response), so the refresh
			// indicator stops in each case.
			handler.sendEmptyMessage(104);
			if (socialCerResult != null && !"".equals(socialCerResult)) {
				// Success is the string "1". Any other value, including a numeric 1, goes to the
				// else branch.
				if ("1".equals(socialCerResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) socialCerResult
							.get("data");
					if( pageNo==1&&( socialCerList!=null&&socialCerList.size()>0)){
						socialCerList.clear();
					}
					// Total counts items across all pages. When it is 0 the empty view is shown,
					// but the rows loop still runs.
					int total = StringUtils.toInt(data.get("Total"));
					if(total==0){
						listViewEmptyUtils.setEmptyTextAndImage(
								R.string.my_club_no, R.drawable.no_data);
					}
					List rows = (List) data.get("Rows");
					Topic topic = null;
					for (int i = 0; i < rows.size(); i++) {
						Map<String,Object> map = (Map<String, Object>) rows.get(i);
						topic = new Topic();
						topic.setIsTop(StringUtils.toString(map.get("istop")));
						topic.setProfession(StringUtils.toString(map.get("profession")));
						topic.setClubsid(StringUtils.toString(map.get("clubsid")));
						topic.setScore(StringUtils.toString(map.get("score")));
						topic.setUserid(StringUtils.toString(map.get("userid")));
						topic.setTutor_name(StringUtils.toString(map.get("tutor_name")));
						topic.setIsjb(StringUtils.toString(map.get("isjb")));
						topic.setCreatetime(StringUtils.toString(map.get("createtime")));
						topic.setId(StringUtils.toString(map.get("id")));
						
						 List<Comment> list = new ArrayList<Comment>();
						List replaylist = (List)map.get("replaylst");
						// setDianpingComment is called only when replies exist. Otherwise the
						// Topic keeps its default value.
						if(replaylist!=null&&replaylist.size()>0){
							for (int j = 0; j < replaylist.size(); j++) {
								// Each reply element holds its fields under a nested "properties"
								// map.
								Map<String, Object> lists= (Map<String, Object>) ((Map<String, Object>) replaylist.get(j)).get("properties");
								Comment comment = new Comment();
								comment.setName(StringUtils.toString(lists.get("nickname")));
								comment.setContent(StringUtils.toString(lists.get("content")));
								comment.setCreateTime(StringUtils.toString(lists.get("createtime")));
								list.add(comment);
							}
							topic.setDianpingComment(list);
						}
						topic.setTournament_id(StringUtils.toString(map.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(map.get("iszaned")));
						topic.setZannum(StringUtils.toInt(map.get("zannum"))+"");//点赞数
						topic.setReplays(StringUtils.toInt(map.get("replays"))+"");
						topic.setChalluserid(StringUtils.toString(map.get("challuserid")));
						topic.setUicon(StringUtils.toString(map.get("uicon")));
						topic.setIcon(StringUtils.toString(map.get("icon")));
						topic.setObjId(StringUtils.toString(map.get("objid")));
						topic.setObjtype(StringUtils.toString(map.get("objtype")));
						topic.setNickName(StringUtils.toString(map.get("nickname")));
						topic.setCucode(StringUtils.toString(map.get("cucode")));
						topic.setStar(StringUtils.toString(map.get("star")));
						topic.setTutor_position(StringUtils.toString(map.get("tutor_position")));
						topic.setJbrz(StringUtils.toString(map.get("jbrz")));
						topic.setBname(StringUtils.toString(map.get("bname")));
						topic.setContent(StringUtils.toString(map.get("content")));//点评
						topic.setGid(StringUtils.toString(map.get("gid")));//能力团GID
						topic.setFromapp(StringUtils.toString(map.get("fromapp")));//app来源标识
						socialCerList.add(topic);
					}
					LogUtil.i(TAG, "当前页数据条数："+socialCerList.size());
					// For example, with Total 45 and 20 rows a page, pages 1 and 2 leave 20 and
					// then 40 items, both below 45, so isMore stays true. Page 3 brings 45 and
					// isMore becomes false.
					isMore = socialCerList.size() < total;
					certificationListAdapter.updateData(socialCerList);
				}else{
					// For example, if page 3 fails, pageNo drops back to 2 and the next pull-up
					// asks for page 3 again. Page 1 is never decremented.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyTextAndImage(
							R.string.my_club_no, R.drawable.no_data);
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null response is treated as a network failure and shows the no-network image
				// instead of the empty-list text.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so that no queued update touches the dialog or the list after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
