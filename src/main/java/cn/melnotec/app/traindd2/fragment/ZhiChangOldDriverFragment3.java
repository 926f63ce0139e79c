/*
 * Shows the signed-in user's followed experts in a pull-to-refresh list. setData builds the shared
 * members list and adapter and posts the first POST request. The response returns through the
 * handler as message 1. membersResultHandle then merges the rows into members and decides from the
 * Total field whether pull-up may load more. pageNo and isMore are shared by the refresh
 * listeners, the result handler, onActivityResult and shaiXuan. Messages 101, 102 and 104 route
 * dialog and refresh-animation changes through the same handler.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.GaoShou_His_Center;
import cn.melnotec.app.traindd2.adapter.ZhiChangOldDriverFragment_adapter;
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
 * Description:职场高手：我的关注
 *
 */
public class ZhiChangOldDriverFragment3 extends BaseFragment{

	/**
	 * Serves both as the request selector in loadData and as the message code.
	 * MyHttpRequestCallBack is built with this code, and handleMessage matches it.
	 */
	private static final int FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE = 1;// 老司机
	
	private ZhiChangOldDriverFragment_adapter adapter;
	@ViewInject(R.id.lv_old_driver_list)
	private PullToRefreshListView pullList;
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	
	private Map<String, Object> membersResult;
	private List<User> members;
	private ListView lv_listview;
	/**
	 * Page counter. It is reset to 1 on refresh, filter or return from the center page, raised on
	 * pull-up, and lowered again when a later page fails.
	 */
	private int pageNo = 1;
	/**
	 * Starts false, so a pull-up before any successful response shows the no-more hint.
	 */
	private boolean isMore = false;
	
	private String profession,worktime,othertype;
	private final static String TAG = "ZhiChangOldDriverFragment3";
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE:
					membersResult = (Map<String, Object>) msg.obj;
					if(membersResult != null){ 
						 LogUtil.i(TAG, "高手列表："+membersResult.toString());
					}
					membersResultHandle();
					break;
				case 101: //显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102: //关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104: //刷新完成
					pullList.onRefreshComplete();
					break;
				}
			 } catch (Exception e) {
					ExceptionUtil.handle(e);
			 }
			return false;
		}
	});
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 try { 
			 // setData must run before addListeners, because addListeners registers on the adapter
			 // that setData creates.
			 thisView = inflater.inflate(R.layout.fragment_zhi_chang_old_driver3, null);
			 init();
			 setData();
			 addListeners();
			 return thisView;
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
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// The adapter is built on this same list instance. membersResultHandle mutates it in
			// place and then calls updateData.
			members = new ArrayList<User>(); //数据集合
			lv_listview = pullList.getRefreshableView(); 
			adapter = new ZhiChangOldDriverFragment_adapter(context,members,"2");
		    lv_listview.setAdapter(adapter);
			
		    pageNo = 1;
			loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);
			// Keeps the list in its refreshing state while the first request runs. Message 104
			// from membersResultHandle ends it.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//item中司机头像点击事件
			 adapter.setOnItemClickListener(new ZhiChangOldDriverFragment_adapter.OnItemClickListener() {
	                @Override
	                public void ItemImgClickListener(User members, int position) {
	                	// Ignores rapid repeat taps. A user without a ucode is sent to login
	                	// instead of the expert's page.
	                	if (!isSoFastClick()) {
	                		 if(StringUtils.isEmpty(biz.getUcode())){ //未登陆
								 toLogin();
							 }else{
			                	 Bundle bundle = new Bundle();
			                	 bundle.putString("ucode",members.getUcode());
								 // The request code 4098 is what onActivityResult checks to decide
								 // whether to reload.
								 enterPageForResult(GaoShou_His_Center.class,bundle,4098);
							 }
						}
	                }
	                @Override
	                public void ItemBtnClickListener(User members, int position,Button view) {
	                }
	            }); 
			
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					 try {
							// With no more rows, pageNo is left unchanged, and 104 is still sent
							// so the pull-up animation stops.
							if(isMore){ //还有数据
						        pageNo ++;
						        loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);
							}else{
								Tools.showInfo(context, R.string.no_more);
								handler.sendEmptyMessage(104); //下拉完成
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
	
	//数据加载请求
	private void loadData(int flag){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE: //我的关注司机列表
		    // The ucode is added only when the user has one. Otherwise the request goes out
		    // without it.
		    if(StringUtils.isNotEmpty(biz.getUcode())){
   			    params.addBodyParameter("ucode", biz.getUcode());
   		    } 
	        http.send(HttpRequest.HttpMethod.POST,
	        		RequestConstant.REQUEST_OLD_DRIVER_MY_ATTENTION_URL, params,
				    new MyHttpRequestCallBack(handler, FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params,RequestConstant.REQUEST_OLD_DRIVER_MY_ATTENTION_URL));
			break;
		}
	}
	
	//请求返回结果处理：司机高手列表
	private void membersResultHandle() {
		try {
			// Both messages are queued, so the animation and dialog close on a later handler pass,
			// after this method returns.
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (membersResult != null&& !"".equals(membersResult)) {
				if ("1".equals(membersResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) membersResult.get("data");
					// Rows are cleared only for page 1 and only after a successful code. A refresh
					// therefore replaces the list, and a failed refresh keeps the old rows.
					if (pageNo == 1 && members != null && members.size() > 0) { //清空集合
						members.clear();
					}
					int total =  StringUtils.toInt(data.get("Total")); 
					if(total == 0){
						// Total 0 sets the empty-state text and image. Any rows still present are
						// parsed as usual.
						listViewEmptyUtils.setEmptyTextAndImage("无敌是种寂寞", R.drawable.no_data);
					}
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) { //遍历list
						Map<String, Object> itemH = rows.get(i);
						User member = new User();
						member.setUserIcon(StringUtils.toString(itemH.get("icon"))); //司机头像
						member.setNickname(StringUtils.toString(itemH.get("nickname"))); //姓名
						member.setUserid(StringUtils.toString(itemH.get("userid"))); //id
						// The value is stored as the text of its integer form, for example 3
						// becomes "3".
						member.setWorktime(""+StringUtils.toInt(itemH.get("worktime"))); //工作年限
						member.setUcode(StringUtils.toString(itemH.get("ucode"))); //ucode
						member.setProfession(StringUtils.toString(itemH.get("profession"))); //职业
						member.setSignature(StringUtils.toString(itemH.get("signature"))); //签名
					    members.add(member);
					}
					LogUtil.i(TAG, "当前页数据条数："+members.size());
					// isMore compares accumulated rows with Total. With Total 25, page 1 of 10
					// rows gives 10 < 25, so isMore is true. Once 25 rows are merged, 25 >= 25
					// sets it false.
					if (members.size() >= total) { //无更多数据
						isMore = false;
					}else{
						isMore = true;
					}
					adapter.updateData(members);
				}else{
					Tools.showInfo(context, "加载列表失败");
					// On a failed code, a page above 1 is rolled back so pageNo again matches the
					// last merged page.
					if(pageNo > 1){
						pageNo--;
					}
				}
			}else{
				// A null result shows the no-network image and rolls pageNo back the same way.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				if(pageNo > 1){
					pageNo--;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages so none reach handleMessage after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads from page 1 only when the page opened with 4098 returns result code 4097.
		if (requestCode == 4098) { //高手主页返回
			if(resultCode == 4097){
				pageNo = 1;
				loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);
			}
		}
	}

	//筛选处理
	public void shaiXuan(String profession, String worktime,String othertype) {
		this.profession = profession;
		this.worktime = worktime;
		this.othertype = othertype;
		pageNo = 1;
		// Shows the loading dialog through message 101. Message 102 in membersResultHandle closes
		// it once the response arrives.
		handler.sendEmptyMessage(101);
		loadData(FLAG_REQUEST_OLD_DRIVERS_LIST_HANDLE);
	}
	
}
