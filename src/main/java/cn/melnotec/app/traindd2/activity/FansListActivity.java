/*
 * Shows a paged list of users in one of two modes, chosen by the "frompage" value in the launching
 * intent's "initValues" bundle: 1 searches users by nickname keyword with a POST, and any other
 * value lists the followers of the given ucode with a GET. setData reads the extras, sets the
 * title, binds the adapter to the shared fans list and starts loading page 1. loadData sends the
 * request for the current pageNo, and the callback posts the reply to handler under
 * REQUEST_FANS_RESULT_HANDLE, which stores it in fansResult and calls fansResultHandle. That
 * method rebuilds or extends fans and recomputes isMore. Pull-down restarts at page 1, and pull-up
 * moves on only while isMore is true.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AttentionListViewAdapter;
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
 * 粉丝列表
 */
public class FansListActivity extends BaseBackActivity {
	private final static String TAG = "FansListActivity";
	/**
	 * User code whose followers are listed; when it matches the signed-in user's ucode, the screen
	 * reads as the user's own followers.
	 */
	private String sendUcode;//查询的ucode
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.fl_loading)
	private View flLoading;
	@ViewInject(R.id.lv_common_list)
	private PullToRefreshListView pullList;//刷新信息
	/**
	 * Page number sent to the server, starting at 1; it is rolled back when a later page fails to
	 * load.
	 */
	private int pageNo = 1;
	private ListView lvfans;//粉丝list
	private List<User> fans;//粉丝list
	private AttentionListViewAdapter fansAdapter;//粉丝适配器
	private Map<String,Object> fansResult;//粉丝数据
	private int total;//总数
	/**
	 * True while fewer rows are held than the server's total, which lets pull-up request the next
	 * page.
	 */
	private boolean isMore = false;
	/**
	 * 1 means keyword search; any other value, including the default 0 when the extra is absent,
	 * means follower list.
	 */
	private int frompage;//来源方式
	private String keyword;
	private ListViewEmptyUtils listViewEmptyUtils;
	
	public static final int REQUEST_FANS_RESULT_HANDLE = 11;
	
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_FANS_RESULT_HANDLE://粉丝列表
					fansResult = (Map<String, Object>) msg.obj;
					if (null != fansResult) {
						LogUtil.i(TAG,fansResult.toString());
					}
					fansResultHandle();
					break;
				// Only ends the pull-to-refresh animation when there is nothing more to load.
				case 104://结束刷新
					pullList.onRefreshComplete();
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
			setContentView(R.layout.activity_common_list3);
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
			// lvfans is assigned here, so addListeners must run after setData to attach its item
			// listener.
			lvfans = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if(null != bundle){
				if(bundle.containsKey("ucode")){
					sendUcode = bundle.getString("ucode");
				}
				if(bundle.containsKey("frompage")){
					frompage = bundle.getInt("frompage");
				}
				if(bundle.containsKey("keyword")){
					keyword = bundle.getString("keyword");
				}
			}
			if(frompage == 1){//查询
				if(!StringUtils.isEmpty(keyword)){
					tvTitle.setText(keyword);
				}
			}else{//粉丝
				// If sendUcode is null, equals returns false and the other user's title is shown.
				if(biz.getUcode().equals(sendUcode)){
					tvTitle.setText("我的粉丝");
				}else{
					tvTitle.setText("TA的粉丝");
				}
			}
			
			fans = new ArrayList<User>();//粉丝列表
			fansAdapter = new AttentionListViewAdapter(context,fans);
			lvfans.setAdapter(fansAdapter);
			pullList.setRefreshing(false);
			pageNo = 1;
			loadData();
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 请求加载数据
	 */
	private void loadData(){
		HttpUtils http = new HttpUtils();
		// Cache expiry is in milliseconds, so a repeated request within 2000 ms may be answered
		// from the cache.
		http.configCurrentHttpCacheExpiry(2000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Each page holds 20 rows, which is what the isMore check relies on when paging.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		if(frompage == 1){
			if(!StringUtils.isEmpty(keyword)){
				// The keyword goes in the POST body, while the paging values stay in the query
				// string.
				params.addBodyParameter("nickname", keyword);//用户名
			}
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SEARCHE_USER, params,new MyHttpRequestCallBack(handler, REQUEST_FANS_RESULT_HANDLE));
		}else{
			if(biz.getUcode().equals(sendUcode)){
				params.addQueryStringParameter("ucode", biz.getUcode());
			}else{
				params.addQueryStringParameter("ucode", sendUcode);
			}
			params.addQueryStringParameter("opttype", "2"); //操作类型
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findAttentionMemberList.do", params,new MyHttpRequestCallBack(handler, REQUEST_FANS_RESULT_HANDLE));
		}
	}

	@Override
	protected void addListeners() {
		try {
			//返回
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			//转至详情页
			lvfans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					String ucode = fansAdapter.getItem(position).getUcode();
					String status = fansAdapter.getItem(position).getStatus();
					// An entry with no ucode or with status "0" is treated as disabled and does
					// not open the profile page.
					if(StringUtils.isEmpty(ucode) || "0".equals(status)){
						Tools.showInfo(context, "该用户已被禁用");
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("ucode", ucode);
						enterPage(HisCenterActivity.class , bundle);	
					}
				}
			});
			
			//刷新
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// Posted to the handler rather than called directly, so the refresh
							// finishes on a later pass of the loop, after this callback returns.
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
	 * 粉丝信息解析
	 */
	@SuppressWarnings("unchecked")
	private void fansResultHandle(){
		try {
			flLoading.setVisibility(View.GONE);
			pullList.onRefreshComplete();
			if (null != fansResult && !"".equals(fansResult)) {
				if ("1".equals(fansResult.get("code"))) {
					Map<String,Object> resultMap = (Map<String, Object>) fansResult.get("data");
					//第一页时清空原有数据
					if(pageNo == 1){
						if(null != fans && fans.size() > 0){
							fans.clear();
						}
					}
					total = StringUtils.toInt(resultMap.get("Total"));
					// A total of 0 picks the empty-view text to match the mode and whose list is
					// shown.
					if(total==0){
						if(frompage==1){
							listViewEmptyUtils.setEmptyTextAndImage(R.string.no_search_users, R.drawable.no_data);
						}else{
							if(biz.getUcode().equals(sendUcode)){
								listViewEmptyUtils.setEmptyTextAndImage(R.string.my_fans_no, R.drawable.no_data);
							}else{
								listViewEmptyUtils.setEmptyTextAndImage(R.string.his_fans_no, R.drawable.no_data);
							}
						}
					}
					// 粉丝数据列表
					List<Map<String, Object>> rows = (List<Map<String, Object>>) resultMap.get("Rows");
					for(int i = 0;i<rows.size();i++){
						Map<String,Object> item = rows.get(i);
						User user=new User();
						user.setUserIcon(StringUtils.toString(item.get("icon")));
						user.setNickname(StringUtils.toString(item.get("nickname")));
						user.setUcode(StringUtils.toString(item.get("ucode")));
						user.setStatus(StringUtils.toString(item.get("status")));//状态 0禁用
						fans.add(user);
					}
					LogUtil.i(TAG, "当前页数据条数："+fans.size());
					//判断数据人数是否等于总人数以判断是否有下一页数据
					isMore = fans.size()>=total?false:true;
					//适配器更新数据
					fansAdapter.updateData(fans);
				}else{
					// Undoes the increment from pull-up, so the next pull-up asks for the same
					// page again; for example, a failed page 3 leaves pageNo at 2.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply is treated as a network failure and shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
