/*
 * Shows a paged list of users for the selected city, 20 per request, in a pull-to-refresh list.
 * onCreateView inflates the layout, then setData binds an adapter to the shared users list and
 * asks for page 1, and addListeners wires item taps and pull gestures. Each request goes out
 * through xUtils with a callback that posts the reply to the handler under
 * FLAG_REQUEST_USER_LIST_HANDLE, and usersResultHandle then rebuilds or extends users and sets
 * isMore. The handler also serves codes 101, 102 and 104, which show or hide the loading dialog
 * and end the refresh animation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.adapter.TongChengClubMemberListAdapter;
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
 * 同城团成员列表界面
 */
public class TongChengClubMemberFragment extends BaseFragment{
  

	/**
	 * Serves both as the request flag given to the callback and as the Message.what the handler
	 * switches on, so it must differ from 101, 102 and 104.
	 */
	private static final int FLAG_REQUEST_USER_LIST_HANDLE = 1;

	private static final String TAG = "TongChengClubMemberFragment";
	
	@ViewInject(R.id.lv_users_list)
    private PullToRefreshListView pullList;
    private ListView listView;
    private TongChengClubMemberListAdapter memberListAdapter;
    private DialogLoad progressDialog;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * One-based page index sent as pageNo. Pull-down resets it to 1, and it is stepped back by one
     * when a later page fails.
     */
    private int pageNo = 1;
    /**
     * True while fewer users are held than the server's total. It decides whether pull-up asks for
     * another page.
     */
    private boolean isMore = false;
    private Map<String, Object> usersResult;
    private boolean oprateLimitFlag = false;
    /**
     * A single list shared with the adapter. usersResultHandle clears it only for page 1 and
     * otherwise appends, so pages pile up in order.
     */
    private List<User> users;

	/**
	 * 初始化分页加载界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_tong_cheng_club_member, container,false);
			//第一步初始化布局
			init();
			//第二步处理数据,增加监听
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		// The list and adapter are built before the first request because usersResultHandle writes
		// into users and the empty-view helper. pageNo is forced to 1 so the first reply clears
		// the list rather than appending to it.
		try {
			getArguments();
			listViewEmptyUtils=new ListViewEmptyUtils(context, pullList);
			progressDialog=new DialogLoad(context);
			listView = pullList.getRefreshableView();
			users=new ArrayList<User>();
			memberListAdapter=new TongChengClubMemberListAdapter(context,users);
			listView.setAdapter(memberListAdapter);
			pageNo=1;
			loadData();
			// Puts the list into its refreshing state, which the 104 message sent while handling
			// the reply ends.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 事件添加
	 */
	@Override
	protected void addListeners() {
		try {
			//成员条目点击进入个人主页
			memberListAdapter.setOnItemClickListener(new TongChengClubMemberListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(User user, int position) {
                    String ucode = user.getUcode();
                    String memberStatus = user.getStatus();
                    // An empty ucode or a status of "0" marks a disabled account. Such a tap only
                    // shows a toast instead of opening the profile page.
                    if(StringUtils.isEmpty(ucode) || "0".equals(memberStatus)){
                        Tools.showInfo(context,"该用户已被禁用");
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", ucode);
                        enterPage(HisCenterActivity.class, bundle);
                    }
				}
			});
			//下拉刷新上拉加载更多
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Starting again at page 1 makes usersResultHandle clear the list before
						// adding the new rows.
						pageNo=1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if(isMore){
							// pageNo is raised before the request, and usersResultHandle lowers it
							// again if that page fails.
							pageNo++;
							loadData();
						}else{
							Tools.showInfo(context, R.string.no_more);
							// No request is sent on this path, so 104 is posted directly to stop
							// the pull-up indicator, which would otherwise keep spinning.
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
     * xutil get加载网络数据
     */
    private void loadData() {
		HttpUtils http = new HttpUtils();
		// Replies are cached for 2000 ms, so the same query repeated inside that window may be
		// served from the cache.
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows",String.valueOf(20));
		// The city filter is left out when the selected city name is the nationwide value, so the
		// search covers every city.
		if (!"全国".equals(biz.getCityname())){
			params.addQueryStringParameter("citycode", biz.getCitycode());
		}
		// The callback posts the reply back under FLAG_REQUEST_USER_LIST_HANDLE, and the handler
		// reads it as a Map from msg.obj.
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SEARCHE_USER, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_USER_LIST_HANDLE));
    }

    /**
     * Runs the fragment's UI changes on the thread that created it. Code 101 shows the loading
     * dialog, 102 hides it and 104 ends the pull-to-refresh animation. Both dialog cases check
     * isShowing, so repeated messages do no harm.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 返回值
                switch (msg.what) {
                    // 成员列表请求返回结果
                    case FLAG_REQUEST_USER_LIST_HANDLE:
                        usersResult = (Map<String, Object>) msg.obj;
                        if (usersResult != null){
                            LogUtil.i(TAG,"usersResult："+usersResult.toString());
                        }
                        // This is called even when the reply is null, so the failure branch can
                        // roll back pageNo and show the no-network image.
                        usersResultHandle();
                        break;
                    //弹出等待层
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    //关闭等待层
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    //停止刷新
                    case 104:
                        pullList.onRefreshComplete();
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
     * 请求返回值处理
     */
    private void usersResultHandle() {
        try {
            oprateLimitFlag = false;
            // The refresh indicator and dialog are closed before any parsing, so they end even if
            // the parsing below throws.
            handler.sendEmptyMessage(104);
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (usersResult != null && !"".equals(usersResult)) {
                // 处理成功
                if ("1".equals(usersResult.get("code"))) {
                    Map<String, Object> page = (Map<String, Object>) usersResult.get("data");
                    // Clearing only for page 1 lets pull-down replace the list while later pages
                    // append to it.
                    if (pageNo == 1) {
                        if (users != null && users.size() > 0) {
                            //清空数据
                            users.clear();
                        }
                    }
                    // Total is the server's count of all matching users. It sets the empty-view
                    // text and, further down, whether more pages remain.
                    int total = StringUtils.toInt(page.get("Total"));
                    if (total == 0){
                        listViewEmptyUtils.setEmptyTextAndImage("当前城市下没有团成员哦！", R.drawable.no_data);
                    }
                    //团成员列表
                    List<Map<String, Object>> groupUsers = (List<Map<String, Object>>) page.get("Rows");
                    for (int i = 0; i < groupUsers.size(); i++) {
                        Map<String, Object> map = groupUsers.get(i);
                        User user = new User();
                        user.setUserIcon(StringUtils.toString(map.get("icon")));
                        user.setNickname(StringUtils.toString(map.get("nickname")));
                        user.setUcode(StringUtils.toString(map.get("ucode")));
                        user.setSignature(StringUtils.toString(map.get("signature")));
                        user.setStatus(StringUtils.toString(map.get("status")));

                        users.add(user);
                    }
                    LogUtil.i(TAG,"当前页团成员数据条数："+users.size());
                    // Example: with total 45, page 1 leaves 20 users and page 2 leaves 40, so
                    // isMore stays true. Page 3 brings the count to 45 and sets it false.
                    if (users.size() >= total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    //刷新数据
                    memberListAdapter.updateData(users);
                } else {
                    // Undoes the increment made by pull-up, so the next pull-up asks for the same
                    // page again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null reply is treated as a network failure and shown through the empty-view
                // image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

	// 销毁处理Handle
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops messages still in the queue so none of them runs against this fragment's views
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
