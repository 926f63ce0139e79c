/*
 * Shows a paged, pull-to-refresh list of hot topics loaded from the server, with a sort popup,
 * follow/unfollow buttons on each row, and links to topic detail and publishing. Each request uses
 * xUtils HttpUtils with a MyHttpRequestCallBack that is given the Handler and a request code. The
 * Handler's switch on msg.what matches those codes, stores the reply map in a field and calls the
 * matching result method. So hotTopics, pageNo, isMore and the result fields are shared state
 * changed on the main thread. pageNo goes back to 1 on refresh, on a sort change and on every
 * resume after the first. Pull-up raises pageNo only while isMore is true.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CanchatHotTopicPublishActivity;
import cn.melnotec.app.traindd2.activity.HotTopiDetilActivity;
import cn.melnotec.app.traindd2.adapter.HotTopicListAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.PopWinPublish;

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
 * 热话题
 */
public class HotTopicListFragment extends BaseFragment{

    protected static final String TAG = "HotTopicListFragment";
    protected View thisView;

    /**
     * 请求话题列表结果
     */
    protected static final int REQUEST_TOPIC_RESULT_HANDLE = 0;
    
    /**
     * xUtils binds these annotated fields to the views with the given ids in the inflated layout.
     */
    @ViewInject(R.id.btn_left)
    private Button btnLeft;  
    @ViewInject(R.id.btn_right)
    private Button btnRight;  
    @ViewInject(R.id.btn_publish)
    private Button btn_publish;  
    @ViewInject(R.id.lv_topic_list)
    private PullToRefreshListView pullList;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    
    private ListView lvtopic;
    private HotTopicListAdapter htlistadapter;
    /**
     * Backing list shared with the adapter; row positions from the adapter and the ListView index
     * into it, so it must stay in the same order as the rows shown.
     */
    private List<HotTopic> hotTopics ;
    // 当前页
    private int pageNo = 1;
    /**
     * Total row count reported by the server for the current query; isMore is worked out by
     * comparing the loaded count against it.
     */
    private int total;
    /**
     * True while fewer rows are loaded than total; pull-up only requests another page when this is
     * set.
     */
    private boolean isMore = false;
    
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Last topic-list reply, written by the Handler just before hotTopicResultHanlde reads it.
     */
    private Map<String, Object> hotTopicResult;
    
    private Map<String, Object> attentionResult;
    /**
     * Request code for follow/unfollow replies; it differs from 0 and 104 so the Handler can route
     * each message.
     */
    private static final int REQUEST_ADD_OR_CANCEL_ATTENTION = 2;
    /**
     * Follow label the user tapped, kept until the follow reply arrives so its text can be
     * updated; it is cleared after a successful reply.
     */
    private TextView tempTv;
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // setData must run before addListeners because the listeners are attached to htlistadapter
        // and lvtopic, which setData creates; any exception is handed to ExceptionUtil and the
        // view is still returned.
        try {
            thisView = inflater.inflate(R.layout.fragment_ability_team, container,
                    false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }
    
    /**
     * Skips the reload on the first resume because setData has already requested page 1.
     */
    private  boolean isfirstOpen = true;
    @Override
    public void onResume() {
    	super.onResume();
        // Each later resume reloads from page 1, replacing whatever pages were loaded.
        if(!isfirstOpen){
            pageNo = 1;
            requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
        }
        isfirstOpen = false;
    }
    
    /**
     * 设置数据
     */
    @Override
    protected void setData() {
        tvTitle.setText("热话题");
        // The PullToRefreshListView wraps a plain ListView; the adapter and the item click
        // listener go on that inner view.
        lvtopic=pullList.getRefreshableView();
        listViewEmptyUtils=new ListViewEmptyUtils(context, pullList);
        // The same list object is given to the adapter here and passed again to updateData after
        // each load.
        hotTopics = new ArrayList<HotTopic>();
        htlistadapter = new HotTopicListAdapter(context, hotTopics);
        lvtopic.setAdapter(htlistadapter);
        requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
    }
    
  //排序使用
    String orderby="1";

    /**
     * Builds a new HttpUtils for each call with a 1000 ms cache expiry; only the topic-list code
     * sends anything, and other codes are ignored. It POSTs pageNo, 20 rows per page, orderby, and
     * ucode only when the user is logged in. The reply comes back through the Handler.
     */
    public void requestDataHandle(int request) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        switch (request) {
            case REQUEST_TOPIC_RESULT_HANDLE:
                RequestParams params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                params.addQueryStringParameter("pageRows", String.valueOf(20));
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                params.addQueryStringParameter("orderby", orderby);
                LogUtil.i("http", Tools.getRequstUrl(params, "http://api.example/theme/findTheme.do"));

                http.send(HttpRequest.HttpMethod.POST,
                        "http://api.example/theme/findTheme.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_TOPIC_RESULT_HANDLE));
                break;

            default:
                break;
        }
    }
  
    
    /**
     * State of the tapped follow label when it was tapped: true when it read "已关注" (followed).
     */
    private Boolean tempisAttention=false;
    
    /**
     * Always ends the refresh animation first, whatever the outcome. On code "1", page 1 replaces
     * the list and later pages append to it. Example with Total 45 and 20 rows per page: page 1
     * gives 20 < 45, so isMore is true; page 2 gives 40, still true; page 3 gives 45, so isMore is
     * false. On a null reply or another code, pageNo steps back so the next pull-up asks for the
     * same page again, and a message is shown.
     */
    public void hotTopicResultHanlde() {
        // 104: 结束下拉刷新
        handler.sendEmptyMessage(104);
        
        if (hotTopicResult != null && !"".equals(hotTopicResult)) {
            if ("1".equals(hotTopicResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) hotTopicResult
                        .get("data");
                // Clearing only on page 1 means a refresh or sort change replaces the rows instead
                // of adding duplicates.
                if(pageNo == 1 && hotTopics != null && hotTopics.size() > 0) {
                    hotTopics.clear();
                }
                // A total of 0 switches the empty view to the publish prompt and no-data image.
                total = StringUtils.toInt(data.get("Total"));
                if(total==0){
                	listViewEmptyUtils.setEmptyTextAndImage(R.string.publish_hot_topic_info,R.drawable.no_data);
                }
                List<Map<String, Object>> lists = (List<Map<String, Object>>) data
                        .get("Rows");
                // Each row map is copied field by field into a HotTopic, with every value turned
                // into a string by StringUtils.toString.
                for (int i = 0; i < lists.size(); i++) {
                    Map<String, Object> data1 = lists.get(i);
                    HotTopic hottopic = new HotTopic();
                    hottopic.setId(StringUtils.toString(data1.get("id")));
                    hottopic.setIstop(StringUtils.toString(data1.get("istop")));
                    hottopic.setNickname(StringUtils.toString(data1.get("nickname")));
                    hottopic.setSicon(StringUtils.toString(data1.get("sicon")));
                    hottopic.setIcon(StringUtils.toString(data1.get("icon")));
                    hottopic.setCreate_userid(StringUtils.toString(data1.get("create_userid")));
                    hottopic.setPost_num(StringUtils.toString(data1.get("post_num")));
                    hottopic.setContent(StringUtils.toString(data1.get("content")));
                    hottopic.setIs_show(StringUtils.toString(data1.get("is_show")));
                    hottopic.setTitle(StringUtils.toString(data1.get("title")));
                    hottopic.setCreate_time(StringUtils.toString(data1.get("create_time")));
                    hottopic.setUicon(StringUtils.toString(data1.get("uicon")));
                    hottopic.setBrowse_num(StringUtils.toString(data1.get("browse_num")));
                    hottopic.setUsicon(StringUtils.toString(data1.get("usicon")));
                    hottopic.setUcode(StringUtils.toString(data1.get("ucode")));
                    hottopic.setIsattened(StringUtils.toString(data1.get("isattened")));
                    LogUtil.i(TAG, hottopic.toString());
                    hotTopics.add(hottopic);
                }
                isMore = hotTopics.size() >= total ? false : true;
                htlistadapter.updateData(hotTopics);

            } else {
                // Undoes the increment made by pull-up, so a failed page is not skipped.
                if (pageNo > 1) {
                    pageNo--;
                }
                Tools.showInfo(context, R.string.get_hot_topic_false);
            }
        } else {
            if (pageNo > 1) {
                pageNo--;
            }
            Tools.showInfo(context, R.string.network_not_work);
        }
    }    
           
    /**
     * Sends a GET with ucode, objid set to the topic id, objtype "2" and fromapp "1". opttype is
     * "1" when isAttentiion is true and "0" otherwise; the caller passes true when the label
     * currently reads "已关注". The reply reaches the Handler under REQUEST_ADD_OR_CANCEL_ATTENTION.
     */
    private void RequestAddAndCancleAttention(HotTopic ht,boolean isAttentiion) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        http.configCurrentHttpCacheExpiry(100);
        RequestParams p = RequestUtils.getRequestParams();
        p.addQueryStringParameter("ucode", biz.getUcode());
        p.addQueryStringParameter("objid", ht.getId());
        p.addQueryStringParameter("objtype", "2");
        p.addQueryStringParameter("fromapp", "1");
        if(isAttentiion){
            p.addQueryStringParameter("opttype", "1");
        }else{
            p.addQueryStringParameter("opttype", "0");
        }
        http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do",
                p, new MyHttpRequestCallBack(handler,
                        REQUEST_ADD_OR_CANCEL_ATTENTION));
        LogUtil.i(TAG, Tools.getRequstUrl(p,"http://api.example/members/addAttention.do"));
    }

    /**
     * Does nothing on a null reply. On code "1" it flips the remembered state and sets the label
     * to match. Example: a label that read "已关注" gives true, which flips to false and shows "+关注".
     * After that it resets the shared flag and releases tempTv. On any other code only the flag is
     * flipped, and the label text stays as it was.
     */
    private void attentionResultHandle(){
        try {
            if (attentionResult != null && !"".equals(attentionResult)) {
                if ("1".equals(attentionResult.get("code"))) {
                    tempisAttention=tempisAttention ? false : true;
                    if(tempisAttention){
                        tempTv.setText("已关注");
                    }else{
                        tempTv.setText("+关注");
                    }
                     // Resets the shared state so the next tap starts from what that label shows.
                     tempisAttention=false;
                     tempTv=null;
                } else {
                    String msg = String.valueOf(attentionResult.get("data"));
                    tempisAttention=tempisAttention ? false : true;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    
    /**
     * 点击监听
     */
    protected void addListeners() {
    	// Builds the sort popup on the first tap and reuses it afterwards; the popup closes itself
    	// when its content view loses focus.
    	btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  if (popWinPublish == null) {
	                    PopClickListener popClick = new PopClickListener();
	                    popWinPublish = new PopWinPublish(getActivity(), popClick,
	                            DensityUtil.dip2px(context, 100),
	                            DensityUtil.dip2px(context, 71),
	                            "按时间",
	                            "按热度");
	                    popWinPublish.getContentView().setOnFocusChangeListener(
	                            new View.OnFocusChangeListener() {

	                                @Override
	                                public void onFocusChange(View view,
	                                                          boolean hasfocus) {
	                                    if (!hasfocus) {
	                                        popWinPublish.dismiss();
	                                    }
	                                }
	                            });
	                }
	                popWinPublish.setFocusable(true);

	                // Places the popup 50dp left of the button's screen x and 5dp below its
	                // bottom. Example: if dip2px gives 100 for 50dp and 10 for 5dp, a button at
	                // (600, 80) with height 120 puts the popup at (500, 210).
	                int[] location = new int[2];
	                btnRight.getLocationOnScreen(location);
	                LogUtil.i("tag", "withd:" + location[0] + "height:"
	                        + location[1]);
	                popWinPublish.showAtLocation(btnRight, Gravity.NO_GRAVITY,
	                        location[0] - DensityUtil.dip2px(context, 50), location[1]
	                                + btnRight.getHeight()+DensityUtil.dip2px(context, 5));
	                popWinPublish.update();
			}
		});
    	
        // The tapped TextView is remembered before the login check. Its current text decides
        // whether the request follows or unfollows. position is used as an index into hotTopics.
        htlistadapter.setItemClickListener(new HotTopicListAdapter.ItemClickListener() {

            @Override
            public void addtention(TextView tv , int position) {
                tempTv=tv;
                String tem=tv.getText().toString();
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else { 
                    tempisAttention=tem.equals("已关注")?true:false;
                    RequestAddAndCancleAttention(hotTopics.get(position),tempisAttention);
                }
            
            }
        });
        // Publishing requires a logged-in user; otherwise the login flow opens.
        btn_publish.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        			    if (StringUtils.isEmpty(biz.getUcode())) {
                            toLogin();
                        } else { 
                            enterPage(CanchatHotTopicPublishActivity.class);
                        }
        		}
        	});
        // ListView positions count header views, so the header count is subtracted before indexing
        // hotTopics. The chosen HotTopic is passed as a Serializable under "hottopic".
        lvtopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) { 
                Bundle bundle = new Bundle();
                bundle.putSerializable("hottopic", hotTopics.get(position - lvtopic.getHeaderViewsCount()));
                enterPage(HotTopiDetilActivity.class, bundle);
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 下拉刷新和上拉加载
        pullList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // A pull-down always restarts from page 1 with the current sort order.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        try {
                            LogUtil.i(TAG, "上拉刷新");
                            pageNo = 1;
                            requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        try {
                            LogUtil.i(TAG, "下拉更多");
                            // When no more pages remain, no request is sent, so message 104 is
                            // posted here to stop the loading indicator.
                            if (isMore) {
                                pageNo++;
                                requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
                            } else {
                                Tools.showInfo(context, R.string.no_more);
                                handler.sendEmptyMessage(104);
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }
                    }
                });
    }

    /**
     * Routes messages by what: 0 is the topic list, 2 is a follow reply, and 104 ends the
     * pull-to-refresh. Each reply is stored in its field before its handler method reads it, and
     * other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case REQUEST_TOPIC_RESULT_HANDLE:
                    hotTopicResult = (Map<String, Object>) msg.obj;
                    if (hotTopicResult != null) {
                        LogUtil.i(TAG, hotTopicResult.toString());
                    }
                    hotTopicResultHanlde();
                    break;
                case REQUEST_ADD_OR_CANCEL_ATTENTION:
                    attentionResult = (Map<String, Object>) msg.obj;
                    if (attentionResult != null) {
                        LogUtil.i(TAG, "attentionResult:" +attentionResult.toString());
                    }
                    attentionResultHandle();
                    break;
                case 104:
                    pullList.onRefreshComplete();
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    
    @Override  
    public void onDestroy() {
        // Drops pending messages so none are handled after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created on the first tap of btnRight; PopClickListener dismisses it after a choice.
     */
    PopWinPublish popWinPublish;

    /**
	 * 监听Popupwindow的点击状态
	 */
	class PopClickListener implements View.OnClickListener {
		/**
		 * Either sort item sets orderby, resets pageNo to 1 and reloads the list, then closes the
		 * popup; clicks from any other view id do nothing.
		 */
		public void onClick(View v) {
			Bundle args = new Bundle();
			switch (v.getId()) {
			case R.id.layout_copy: {
				orderby="1";
				pageNo = 1;
                requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
				popWinPublish.dismiss();
				break;
			}
			case R.id.layout_share: {
				orderby="0";
				pageNo = 1;
                requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
				popWinPublish.dismiss();
				break;
			}
			default: {
				break;
			}
			}
		}
	}
	
}
