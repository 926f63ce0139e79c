/*
 * Shows a paged, pull-to-refresh list of topics fetched over HTTP, lets the user re-sort it from a
 * popup, follow or unfollow a topic's author from a row button, open a topic's detail page, or go
 * to the publish page. Requests run through xUtils HttpUtils with a MyHttpRequestCallBack that is
 * given the Handler and a request code. handleMessage switches on that code, stores the result map
 * in a field and calls the matching result method on the main thread. The handler's other codes
 * are 101 to show the loading dialog, 102 to dismiss it and 104 to end the pull-to-refresh
 * animation. pageNo, total, isMore and orderby are shared between the listeners and the result
 * code and decide which page is asked for next.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.HotTopicListAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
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
 * 热点话题
 */
public class HotTopicListActivity extends BaseBackActivity
{

    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button                btnRight;
    @ViewInject(R.id.btn_publish)
    private Button                btn_publish;

    @ViewInject(R.id.tv_title)
    private MarqueeView    tvTitle;
    @ViewInject(R.id.lv_topic_list)
    private PullToRefreshListView pullList;
    /**
     * The plain ListView inside pullList; it carries the adapter and the item click listener.
     */
    private ListView lvtopic;
    /**
     * Backing list handed to the adapter; page 1 results replace its contents and later pages are
     * appended to it.
     */
    private List<HotTopic>        hotTopics;
    private HotTopicListAdapter   htlistadapter;

    /**
     * The follow button of the row last tapped, kept so attentionResultHandle can restyle it once
     * the reply arrives; it is set to null after a successful reply.
     */
    private TextView        tempTv;
    private String title;
    
    /**
     * 1-based page sent as pageNo; a failed request on a later page steps it back so the next
     * pull-up asks for the same page again.
     */
    private int                   pageNo                          = 1;
    /**
     * Server-reported count of all matching topics, compared against the loaded count to set
     * isMore.
     */
    private int                   total;
    private boolean           isMore                          = false;
    
    /**
     * Sort key sent with every list request; the popup sets it to "0" or "1" and reloads from page
     * 1.
     */
    String orderby="0";

    /**
     * The request codes double as Message.what values, so they must stay distinct from the
     * handler's 101, 102 and 104.
     */
    protected static final int    REQUEST_TOPIC_RESULT_HANDLE     = 0;
    private static final int      REQUEST_ADD_OR_CANCEL_ATTENTION = 2;


    private Map<String, Object> hotTopicResult;
    private Map<String, Object> attentionResult;

    protected static final String TAG                             = "HotTopicActivity";

    private ListViewEmptyUtils    listViewEmptyUtils;
    private DialogLoad            progressDialog;
    
    /**
     * Lets onResume skip the first resume, because setData already requested page 1 during
     * onCreate.
     */
    private boolean isfirstOpen=true;


    /**
     * addListeners must run after setData, because it uses the adapter and lvtopic that setData
     * creates; any exception in the three steps goes to ExceptionUtil.handle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_hot_topic);
            init();
            setData();
            addListeners();
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * On every later resume, such as coming back from the detail or publish page, the list is
     * reloaded from page 1.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        
        if(!isfirstOpen){//如果不是第一次打开
            pageNo=1;
            requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
            
        }
        
        isfirstOpen=false;
    }

    /**
     * Uses the "title" string from the "initValues" bundle extra when present and not empty,
     * otherwise the default title; then wires the adapter to an empty list and starts the first
     * page request.
     */
    @Override
    protected void setData()
    {
        tvTitle.setText("能力社区");
        Bundle bundle = this.getIntent().getBundleExtra("initValues");
        if (bundle != null)
        {
            if (bundle.containsKey("title")) title = bundle.getString("title");
        }
        if (StringUtils.isNotEmpty(title))
        {
            tvTitle.setText(title);
        }
        else
        {
            tvTitle.setText("能力社区");
        }

        lvtopic=pullList.getRefreshableView();
        progressDialog = new DialogLoad(context);
        
        listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
        
        hotTopics = new ArrayList<HotTopic>();
        htlistadapter = new HotTopicListAdapter(context, hotTopics);
        lvtopic.setAdapter(htlistadapter);
        
        //获取数据
        requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
        
    }

    /**
     * Only REQUEST_TOPIC_RESULT_HANDLE builds a request; any other code sends nothing.
     */
    public void requestDataHandle(int request)
    {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);

        switch (request)
        {
            case REQUEST_TOPIC_RESULT_HANDLE:
                RequestParams params = RequestUtils.getRequestParams();
                // Pages are fixed at 20 rows, so page 3 asks for rows 41 to 60.
                params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                params.addQueryStringParameter("pageRows", String.valueOf(20));
                // ucode is added only when the user is logged in; anonymous requests leave it out.
                if (StringUtils.isNotEmpty(biz.getUcode()))
                {//已登录，增加参数
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                params.addQueryStringParameter("orderby",orderby);
                LogUtil.i("http", Tools.getRequstUrl(params, "http://api.example/theme/findTheme.do"));
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findTheme.do", params, new MyHttpRequestCallBack(handler, REQUEST_TOPIC_RESULT_HANDLE));
                break;
        }
    }

    /**
     * Turns the stored list reply into HotTopic items and refreshes the adapter; error replies and
     * null replies each show their own message.
     */
    public void hotTopicResultHanlde()
    {
        // Ending the refresh animation and closing the dialog first means both stop whatever the
        // reply turns out to be.
        handler.sendEmptyMessage(104);
        handler.sendEmptyMessage(102);
        if (hotTopicResult != null && !"".equals(hotTopicResult))
        {
            if ("1".equals(hotTopicResult.get("code")))
            {
                // 返回成功
                Map<String, Object> data = (Map<String, Object>) hotTopicResult.get("data");
                // On page 1 the old items are cleared before appending, so a refresh or re-sort
                // replaces the list instead of adding duplicates.
                if (pageNo == 1)
                {
                    if (hotTopics != null && hotTopics.size() > 0)
                    {
                        hotTopics.clear();
                    }
                }
                // A total of 0 switches the empty view to the publish hint and no-data image; any
                // rows in the reply are still added.
                total=StringUtils.toInt(data.get("Total"));
                if (total==0)
                {
                    listViewEmptyUtils.setEmptyTextAndImage(R.string.publish_hot_topic_info, R.drawable.no_data);
                }
                List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
                for (int i = 0; i < lists.size(); i++)
                {
                    Map<String, Object> item = lists.get(i);
                    HotTopic ht = new HotTopic();
                    ht.setId(StringUtils.toString(item.get("id")));//id
                    ht.setIstop(StringUtils.toString(item.get("istop")));//是否置顶
                    ht.setNickname(StringUtils.toString(item.get("nickname")));//用户昵称
                    ht.setSicon(StringUtils.toString(item.get("sicon")));//缩影头标
                    ht.setIcon(StringUtils.toString(item.get("icon")));//头标
                    ht.setCreate_userid(StringUtils.toString(item.get("create_userid")));//创建人id
                    ht.setPost_num(StringUtils.toString(item.get("post_num")));//评论数
                    ht.setContent(StringUtils.toString(item.get("content")));//内容
                    ht.setIs_show(StringUtils.toString(item.get("is_show")));//是否显示
                    ht.setTitle(StringUtils.toString(item.get("title")));//标题
                    ht.setCreate_time(StringUtils.toString(item.get("create_time")));//创建时间
                    ht.setUicon(StringUtils.toString(item.get("uicon")));
                    ht.setBrowse_num(StringUtils.toString(item.get("browse_num")));//浏览数
                    ht.setUsicon(StringUtils.toString(item.get("usicon")));
                    ht.setUcode(StringUtils.toString(item.get("ucode")));//用户编码
                    ht.setIsattened(StringUtils.toString(item.get("isattened")));//是否已关注

                    LogUtil.i(TAG, ht.toString());
                    hotTopics.add(ht);
                }
                // Example with Total 45: after page 1 there are 20 items, so isMore is true; page
                // 2 gives 40, still true; page 3 gives 45, so isMore becomes false and pull-up
                // only shows the no-more message.
                isMore = hotTopics.size() >= total ? false : true;
                
                htlistadapter.updateData(hotTopics);
            
            }
            else
            {
                // Undoes the pageNo++ done by pull-up, so a retry fetches the page that failed.
                if (pageNo > 1)
                {
                    pageNo--;
                }
                Tools.showInfo(context, R.string.get_hot_topic_false);
            }
        }
        else
        {
            if (pageNo > 1)
            {
                pageNo--;
            }
            Tools.showInfo(context, R.string.network_not_work);
        }
    }
    
    private Boolean tempisAttention=false;
    /**
     * Sends a GET for the topic's id with objtype "2" and the user's ucode; opttype is "1" when
     * isAttentiion is true and "0" otherwise. The reply comes back to the handler as
     * REQUEST_ADD_OR_CANCEL_ATTENTION.
     */
    private void RequestAddAndCancleAttention (HotTopic ht,boolean isAttentiion){
                //请求关注
                HttpUtils http = new HttpUtils();
                http.configCurrentHttpCacheExpiry(1000);
                http.configCurrentHttpCacheExpiry(100);
                RequestParams attentionParams = RequestUtils.getRequestParams();
                attentionParams.addQueryStringParameter("ucode",biz.getUcode());
                attentionParams.addQueryStringParameter("objid",ht.getId());
                attentionParams.addQueryStringParameter("objtype", "2");
                attentionParams.addQueryStringParameter("fromapp", "1");
                
                if(isAttentiion){//关注
                    attentionParams.addQueryStringParameter("opttype", "1");
                }else{ //取消
                    attentionParams.addQueryStringParameter("opttype", "0");
                }
                    
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", attentionParams, new MyHttpRequestCallBack(handler, REQUEST_ADD_OR_CANCEL_ATTENTION));
LogUtil.i(TAG, Tools.getRequstUrl(attentionParams, "http://api.example/members/addAttention.do"));
    }
    
    /**
     * Closes the loading dialog, then on code "1" swaps tempTv between its two states using
     * tempisAttention as set when the row was tapped.
     */
    private void attentionResultHandle()
    {
        try
        {
            handler.sendEmptyMessage(102);
            if (attentionResult != null && !"".equals(attentionResult))
            {
                if ("1".equals(attentionResult.get("code")))
                {
                    // Example: a button reading "取消关注" set the flag to true; flipping makes it
                    // false, so the button becomes "+关注" with the can-chat background.
                    tempisAttention=tempisAttention?false:true;
                    if(tempisAttention){
                        tempTv.setText("取消关注");
                        tempTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_attention_canot_chat));
                    }else{
                        tempTv.setText("+关注");
                        tempTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.add_attention_can_chat));
                    }
                    // Resets the shared flag and button reference once the button has been
                    // updated.
                    tempisAttention=false;
                    tempTv=null;
                }
                else
                {
                    String result= String.valueOf(attentionResult.get("data")); 
                  tempisAttention=tempisAttention?false:true;
                }
            }
        }
        catch (Exception e)
        {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Registers every user action; each one either loads data through requestDataHandle or opens
     * another page through enterPage.
     */
    @Override
    protected void addListeners()
    {
        btnRight.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                //显示popuwindow
                if (popWinPublish == null)
                {
                    // The popup is built only once and then reused; losing focus dismisses it.
                    PopClickListener clickListener = new PopClickListener();
                    popWinPublish = new PopWinPublish(HotTopicListActivity.this, clickListener,
                            DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 71),"按时间","按热度");

                  popWinPublish.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {  
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {  
                            if (hasFocus == false)
                            {
                                popWinPublish.dismiss();
                            }
                            
                        }  
                    });
                  
                }
                popWinPublish.setFocusable(true);
                int withd[] = new int[2];
                
                btnRight.getLocationOnScreen(withd);
                    
                
                LogUtil.i("tag","withd:" + withd[0]+"height:"+withd[1]);
                
                   // Places the popup under the button and moves it left: with the button at x
                   // 600, y 100, height 80 and a density of 2, x is 600 - 100 = 500 and y is 100 +
                   // 80 + 10 = 190.
                   popWinPublish.showAtLocation(btnRight,Gravity.NO_GRAVITY, withd[0]-DensityUtil.dip2px(context, 50), withd[1]+btnRight.getHeight()+DensityUtil.dip2px(context, 5));
                popWinPublish.update();
            }

           

        });
        
        // Follow taps from rows go to toLogin when no ucode is set; otherwise they show the dialog
        // and send the request for that row's topic.
        htlistadapter.setItemClickListener(new HotTopicListAdapter.ItemClickListener(){
            
            @Override
            public void addtention(TextView tv,int position)
            {
                tempTv=tv;
                String text=tv.getText().toString();
                
                if (StringUtils.isEmpty(biz.getUcode()))
                {
                    toLogin();
                }
                else
                {
                    // The flag is true when the button currently reads "取消关注", and that value is
                    // passed as isAttentiion.
                    tempisAttention=text.equals("取消关注")?true:false;
                    handler.sendEmptyMessage(101);
                    RequestAddAndCancleAttention(hotTopics.get(position),tempisAttention);
                }    
            }
        });

        btn_publish.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (StringUtils.isEmpty(biz.getUcode()))
                {
                    toLogin();
                }
                else
                {
                enterPage(CanchatHotTopicPublishActivity.class);
            }
            }
        });
        lvtopic.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                Bundle bundle = new Bundle();
                // The tapped position counts the list's header views, so they are subtracted: with
                // one header, position 1 maps to hotTopics index 0.
                bundle.putSerializable("hottopic", hotTopics.get(position - lvtopic.getHeaderViewsCount()));
                enterPage(HotTopiDetilActivity.class, bundle);

                
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();

            }
        });

        // Pull-down always reloads page 1. Pull-up fetches the next page only when isMore is true.
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                try
                {
                    LogUtil.i(TAG, "上拉刷新");
                    pageNo = 1;
                    requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);

                }
                catch (Exception e)
                {
                    ExceptionUtil.handle(e);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 上拉加载更多
                try
                {
                    LogUtil.i(TAG, "下拉更多");
                    if (isMore)
                    {
                        pageNo++;
                        requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
                    }
                    else
                    {
                        Tools.showInfo(context, R.string.no_more);
                        // No request is sent in this branch, so 104 is needed to end the refresh
                        // animation, which would otherwise keep running.
                        handler.sendEmptyMessage(104);
                    }
                }
                catch (Exception e)
                {
                    ExceptionUtil.handle(e);
                }
            }
        });

    }

    PopWinPublish popWinPublish;

    /**
     * Both popup choices set orderby, go back to page 1, show the dialog, reload and dismiss the
     * popup; other view ids do nothing.
     */
    class PopClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Bundle bundle = new Bundle();
            switch (v.getId())
            {
                case R.id.layout_share:
                    orderby="0";
                    pageNo=1;
                    handler.sendEmptyMessage(101);
                    requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
                    popWinPublish.dismiss();
                    break;
                case R.id.layout_copy:
                    orderby="1";
                    pageNo=1;
                    handler.sendEmptyMessage(101);
                    requestDataHandle(REQUEST_TOPIC_RESULT_HANDLE);
                    popWinPublish.dismiss();
                    break;
                default:
                    break;
            }

        }

    }
    
    
    /**
     * Runs on the main thread, so every UI change and every change to the result fields happens
     * here; any exception goes to ExceptionUtil.handle.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case 101:
                        if (!progressDialog.isShowing())
                        {
                            progressDialog.show();
                        }
                        break; 
                    case 102:
                        if (progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }
                        break;

                    // Stores the reply map from msg.obj before calling the result method, which
                    // reads it from the field.
                    case REQUEST_TOPIC_RESULT_HANDLE:
                        hotTopicResult = (Map<String, Object>) msg.obj;
                        if (hotTopicResult != null)
                        {
                            LogUtil.i(TAG, hotTopicResult.toString());
                        }
                        hotTopicResultHanlde();
                        break;
                        
                    case REQUEST_ADD_OR_CANCEL_ATTENTION:
                        attentionResult = (Map<String, Object>) msg.obj;
                        if (attentionResult != null)
                        {
                            LogUtil.i(TAG, "attentionResult:"+attentionResult.toString());
                        }
                        attentionResultHandle();
                        break;

                    // Ends the pull-to-refresh animation. It is sent both after every list reply
                    // and when pull-up has nothing more to load.
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                 
                }
            }
            catch (Exception e)
            {
                ExceptionUtil.handle(e);
            }
        };
    };
    
    @Override 
    public void onDestroy()
    {
        // Clears queued messages so that no late HTTP reply updates views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    

}
