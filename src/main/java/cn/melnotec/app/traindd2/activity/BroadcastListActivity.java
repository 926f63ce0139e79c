/*
 * Shows a club's announcements in a pull-to-refresh list, twenty per page, and lets a member with
 * identity 1 delete, edit or open them. setData reads the club and role from the intent bundle,
 * builds the adapter and requests page one. addListeners then wires the refresh, publish, click
 * and long-click handlers. Every network reply comes back on the handler, which updates the shared
 * broadcastList, pageNo, total and isMore. A successful delete, or a return from the publish or
 * edit screen, reloads the list from page one.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Broadcast;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BroadcastListViewAdapter;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：社团公告列表
 */
public class BroadcastListActivity extends BaseBackActivity {
	private static final String TAG = "BroadcastListActivity";
	
	@ViewInject(R.id.lv_broadcast_list)
	private PullToRefreshListView pullList;
	private ListView lvBroadcast;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	
	private BroadcastListViewAdapter broadcastAdapter;
	private List<Broadcast> broadcastList;
	/**
	 * Holds the last raw list response, where a "code" of "1" marks success and "data" holds
	 * "Total" and "Rows".
	 */
	private Map<String, Object> broadcastResult;
	private Map<String, Object> delateResult;
	/**
	 * These are the what-codes the HTTP callbacks are built with. handleMessage switches on them,
	 * and also on 104, which only ends the pull-to-refresh indicator.
	 */
	public static final int REQUEST_BROADCAST_RESULT_HANDLE = 11;//公告
	public static final int REQUEST_BROADCAST_DELATE_HANDLE = 12;//删除
	
	private Club club;
	/**
	 * Role value taken from the bundle: 1 enables long-click delete and item-click handling. The
	 * publish button checks club.getIdentitys() against the string "1" instead.
	 */
	private int identitys;
	
	private ListViewEmptyUtils listViewEmptyUtils;
	private int pageNo = 1;// 页码
	private int total;
	
	/**
	 * Set after each page is handled: true while fewer items are held than the server's Total, and
	 * pull-up only loads another page when it is true.
	 */
	private boolean isMore = false;// 是否可以加载更多
	
	/**
	 * Runs on the thread that created the activity, so list and view updates from network replies
	 * happen there. Any exception goes to ExceptionUtil rather than ending the app.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_BROADCAST_RESULT_HANDLE:
					broadcastResult = (Map<String, Object>) msg.obj;
					if(broadcastResult!=null) LogUtil.i(TAG,broadcastResult.toString());
					broadcastResultHandle();
					break;
				case REQUEST_BROADCAST_DELATE_HANDLE:
					delateResult = (Map<String, Object>) msg.obj;
					// A null reply is reported to the user as having no network.
					if(delateResult!=null&&!"".equals(delateResult)){
					// Delete success is code "200", while the list request uses "1". On success
					// the list is reloaded from page one.
					if("200".equals(delateResult.get("code"))){
						Tools.showInfo(context, "删除成功");
						pageNo = 1;
						loadData();
					}else{
						Tools.showInfo(context, "删除失败");
					}
					}else{
						Tools.showInfo(context, "没有网络");
					}
					break;
				// Sent after each list reply and when pull-up finds nothing more to load, because
				// the library keeps showing its loading indicator until onRefreshComplete is
				// called.
				case 104:
					// 停止刷新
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
			setContentView(R.layout.activity_broadcast_list);
			// setData creates lvBroadcast and the adapter that addListeners registers on, so these
			// two calls must stay in this order.
			init();// 初始化对象
			setData();// 设置数据
			addListeners();// 添加监听器
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void setData() {
		try {
			
			tvTitle.setText(R.string.club_menu_broadcast);
			// The club and role both come from the "initValues" bundle. club is then read for the
			// request parameters, the publish button and item clicks.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null){
				if(bundle.containsKey("club")){
					this.club = (Club) bundle.getSerializable("club");
				}
				if(bundle.containsKey("identitys")){
					this.identitys = bundle.getInt("identitys");
				}
			}
			lvBroadcast = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			//唯有团长才有的发布按钮
			if("1".equals(club.getIdentitys())){
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setBackgroundResource(0);
				btnRight.setText(R.string.btn_publish);;
			}else{
				btnRight.setVisibility(View.INVISIBLE);
			}
			broadcastList = new ArrayList<Broadcast>();
			broadcastAdapter = new BroadcastListViewAdapter(context,
					broadcastList,false);
			lvBroadcast.setAdapter(broadcastAdapter);
			loadData();
			// Puts the list into its refreshing state without scrolling; the 104 message sent from
			// broadcastResultHandle ends it.
			pullList.setRefreshing(false);
			pageNo = 1;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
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
			//发布
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubId", club.getClubId());
					// Request code 4097 makes onActivityResult reload page one when the publish
					// screen closes.
					enterPageForResult(PublishBroadcastActivity.class, bundle,4097);
				}
			});
			//list view 下拉加载
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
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
						if (isMore) {
							// pageNo is raised before the request is sent. broadcastResultHandle
							// lowers it again if that page fails, so the next pull-up asks for the
							// same page.
							pageNo += 1;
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
			//长按操作
			//首先判断是不是队长
			lvBroadcast.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only for identity 1 is true returned, which consumes the long press so no
					// item click follows. For other users the event passes on unchanged.
					boolean flag = false;
					if(identitys == 1){
						
						createDelateDialog(broadcastList.get(position).getId());
						flag = true;
					}
					return flag;
				}
			});
			lvBroadcast.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only type "2" items react, and only for identity 1. A notice containing the
					// withdrawal-approval text opens the certificate page with empty money, number
					// and id fields. Any other such notice opens the editor under request code
					// 4101.
					if(identitys == 1 && "2".equals(broadcastList.get(position).getType())){
						if(broadcastList.get(position).getContent().contains("提现申请审核已通过")){
							Bundle bundle = new Bundle();
							bundle.putString("time", broadcastList.get(position).getDate());
							bundle.putString("clubname", club.getCnickName());
							bundle.putString("nickname", club.getNickName());
							bundle.putString("money", "");
							bundle.putString("floatnumber", "");
							bundle.putString("id", "");
							bundle.putString("frompage", "1");
							enterPage(PersonalCertificateActivity.class, bundle);
						}else{
							Bundle bundle = new Bundle();
							bundle.putSerializable("broadcast", (Serializable) broadcastList.get(position));
							enterPageForResult(ChangeEditClubBroadActivity.class, bundle, 4101);
						}
					}
					
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * @category 加载社团公告列表
	 */
	private void loadData(){
		// Each call uses a new HttpUtils, and cached GET responses for this request expire after
		// one second.
		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		// ucode is sent only when it is non-empty. clubsid, the page number and a fixed page size
		// of 20 are always sent.
		if (StringUtils.isNotEmpty(biz.getUcode())) 
			params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("clubsid", club.getClubId());
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_BROADCAST_LIST_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_BROADCAST_RESULT_HANDLE));
	}
	/**
	 * @category 删除公告
	 */
	private void loadDelateData(String id){
		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		
		// The reply arrives as REQUEST_BROADCAST_DELATE_HANDLE, and on code "200" it triggers a
		// reload from page one.
		params.addQueryStringParameter("notice_id", id);
		
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_DELATE_CLUB_BROWDCAST_ITEM_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_BROADCAST_DELATE_HANDLE));
	}
	/**
	 * @category 加载数据处理
	 */
	private void broadcastResultHandle(){
		try {
			// Ends the refresh indicator first, so it stops on success, on server failure and on a
			// null reply alike.
			handler.sendEmptyMessage(104);
			if(broadcastResult!=null&&!"".equals(broadcastResult)){
			if("1".equals(broadcastResult.get("code"))){
				Map<String, Object> data = (Map<String, Object>) broadcastResult.get("data");
				// Page one replaces the list, while later pages append to it. For example, Total
				// 45 gives 20, then 40, then 45 items, and isMore turns false after the third
				// page.
				if (pageNo == 1) {
					if (broadcastList != null && broadcastList.size() > 0) {
						broadcastList.clear();
						broadcastResult.clear();
					}
				} 
					total = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, total + "<--->");
					if(total == 0){//当总数为零时，则显示无数据页面
						listViewEmptyUtils.setEmptyTextAndImage(R.string.club_broadcast_no_data, R.drawable.no_data);
					}
					// Each row becomes a Broadcast; the row's "title" is stored as the nick name
					// and "usicon" as the icon.
					List<Map<String, Object>> datas = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < datas.size(); i++) {
						Map<String, Object> item = datas.get(i);
						Broadcast cBroadcast = new Broadcast();
						cBroadcast.setDate(StringUtils.toString(item.get("createtime")));
						cBroadcast.setContent(StringUtils.toString(item.get("content")));
						cBroadcast.setId(StringUtils.toString(item.get("id")));
						cBroadcast.setNickName(StringUtils.toString(item.get("title")));
						cBroadcast.setType(StringUtils.toString(item.get("type")));
						cBroadcast.setIcon(StringUtils.toString(item.get("usicon")));
						broadcastList.add(cBroadcast);
					}
					LogUtil.i(TAG, "当前页数据条数：" + broadcastList.size());
					isMore = broadcastList.size() >= total ? false : true;
					broadcastAdapter.updateData(broadcastList);
			}else{
				// Undoes the page step taken by pull-up, so the failed page is requested again
				// next time.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "加载团公告列表失败");
			}
				
			}else{
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//增加社团公告之后返回刷新。
		if (requestCode == 4097) {
			pageNo = 1;
			loadData();
		}
		//点击社团公告之后返回刷新
		if (requestCode == 4101) {
			pageNo = 1;
			loadData();
		}
	}
	/**
	 * @category 提示框
	 */
	private void createDelateDialog(final String id){
		// show() runs before setContentView, so the custom layout replaces the dialog's default
		// content instead of being replaced when the dialog is created.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.club_detail_broadcast_delate_item_dialog);
		//确认删除
		final TextView sure_delate = (TextView) window.findViewById(R.id.sure_delate);
		sure_delate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// The dialog closes first; the delete request then runs, and its answer comes back
				// through the handler.
				loadDelateData(id);
				
			}
		});
		final TextView cancel_delate = (TextView) window.findViewById(R.id.cancel_delate);
		cancel_delate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dlg.dismiss();
				
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that no pending one reaches the views after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
	
	
}
