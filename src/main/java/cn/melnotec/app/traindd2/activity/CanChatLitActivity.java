/*
 * Shows a paged, pull-to-refresh list of posts for one theme and lets a logged-in user like a post
 * or take the like back. Each request is sent with a MyHttpRequestCallBack that is given the
 * handler and a message code; the handler's switch uses that code to store the reply map in a
 * field and call the matching result method. The page number, the post list and the chosen post
 * and position are shared between the request builder, the result methods and the listeners. The
 * like flow sets tempCCt and tempPosition before loadate(2), and commentZanResultHandle later
 * reads them.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CanChatListFragment2Adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class  CanChatLitActivity extends BaseBackActivity{
    @ViewInject(value = R.id.btn_left)
    private Button btnLeft;
    @ViewInject(value = R.id.btn_right)
    private Button btnRight;
    @ViewInject(value = R.id.tv_title)
    private MarqueeView tvTitle;
    public static final String TAG = "CanChatListActivity";
    private ListView list;
    private DialogLoad progressDialog;
    /** 能交互列表对象*/
    private Map<String, Object> canChatTopiclist;
    private Map<String, Object> commentZanResult;//点赞结果
    private DisplayImageOptions options;
    /** 能交互列表适配器*/
    private CanChatListFragment2Adapter cclf;
    /**
     * Starts at 1. Pull-down resets it to 1 and pull-up adds one, and a failed list reply moves it
     * back one page (never below 1). The result handler checks it to decide between replacing the
     * list and appending to it.
     */
    private int pageNo=1;//当前页码
    public CanChatTopic tempCCt;
    public int tempPosition;
    /** 是否还有更多*/
    private boolean isMore=false;
    private int total;
    private String theamId;//主题Id
    /** 能交互列表集合*/
    List<CanChatTopic> ccts;
    @ViewInject(value = R.id.li_can_chat_near)
    private PullToRefreshListView pullllist;
    /** 操作限制标示，在网络请求前置true，在网络请求返回后置false*/
    private boolean operateLimitFlag=false;
    /** 空数据加载信息助手*/
    private ListViewEmptyUtils listViewEmptyUtils;

    //---------------------------Handle常量区---------------------------------//
    /**请求能交互列表处理*/
    protected final static int REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE=1;
    /**请求添加或取消点赞处理*/
    public final static int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE=2;
    /**请求评论点赞*/
    public final static int REQUEST_ZAN_COMMENT_RESULT_HANDLE=3;
    /**
     * Runs on the thread whose Looper this Handler is bound to. Codes 1 and 2 carry reply maps in
     * msg.obj, which are stored in fields before their result methods run. Codes 101, 102 and 104
     * only show the dialog, hide it, or end the pull-to-refresh animation.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE://请求能交互列表
                    canChatTopiclist =(Map<String, Object>) msg.obj;
                    if(canChatTopiclist!=null){
                        LogUtil.i(TAG, canChatTopiclist.toString());
                    }
                    canChatListResultHanlde();
                    break;
                case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE://添加点赞
                    commentZanResult=(Map<String, Object>) msg.obj;
                    if(commentZanResult!=null){
                        LogUtil.i(TAG, "评论点赞"+commentZanResult.toString());
                    }
                    commentZanResultHandle();
                    break;
                case 101://显示进度条
                    progressDialog.show();
                    break;
                case 102://隐藏进度条
                    progressDialog.dismiss();
                    break;
                // Sent at the start of every list result and by a pull-up when there is no more
                // data, so the refresh indicator is closed in both cases.
                case 104://刷新完成
                    pullllist.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_chat_list);
        // setData must run before addListeners, because it creates the adapter that addListeners
        // attaches the item listener to. Any exception from these steps is handed to ExceptionUtil
        // rather than ending onCreate.
        try{
            init();
            setData();
            addListeners();
        }catch(Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        // The theme id comes from the "initValues" bundle extra. If the bundle or key is missing,
        // theamId stays null and is still passed as the theme_id parameter.
        Bundle  bundle = getIntent().getBundleExtra("initValues");
        if(bundle!=null){
            if(bundle.containsKey("theme_id")){
                theamId = bundle.getString("theme_id");
            }}
        // Image options: the launcher icon shows while loading, for an empty URI and on failure,
        // with memory and disk caching, rounded corners of radius 20, and exact stretched scaling.
        options= new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        tvTitle.setText("相关能聊");
        // The adapter goes on the inner ListView of the pull-to-refresh widget, and it wraps ccts,
        // the same list that the result handlers change.
        list= pullllist.getRefreshableView();
        progressDialog=new DialogLoad(context);
        ccts=new ArrayList<CanChatTopic>();
        cclf = new CanChatListFragment2Adapter(context,ccts);
        list.setAdapter(cclf);
        listViewEmptyUtils=new ListViewEmptyUtils(context,pullllist);
        // First load of page 1 as soon as the views and adapter exist.
        loadate(1);
    }

    /**
     * Builds and sends one request: 1 asks for a page of posts and 2 toggles a like on tempCCt.
     * Any other value sends nothing. A new HttpUtils instance is made for every call.
     */
    public void loadate(int request){
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000L);
        switch (request){
            case 1:
                RequestParams params=RequestUtils.getRequestParams();
                // Asks for page pageNo with 10 rows per page. The total sent back is compared with
                // the rows held so far to set isMore.
                params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
                params.addQueryStringParameter("pageRows","10");
                params.addQueryStringParameter("theme_id",theamId);
                // A logged-in user is identified by ucode. Otherwise the device MAC address from
                // StringUtils is sent as phonemac instead.
                if(StringUtils.isNotEmpty(biz.getUcode())){
                    params.addQueryStringParameter("ucode",biz.getUcode());
                }else{
                    params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                }
                http.send(HttpRequest.HttpMethod.POST,
                        "http://api.app.example/theme/findThemePostList.do",
                        params,
                        new MyHttpRequestCallBack(handler, REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.app.example/theme/findThemePostList.do"));
                break;
            /** 添加或取消点赞*/
            case 2:
                // Needs tempCCt set first, which the item click listener does. The post's current
                // like state is sent as opttype before any local change; commentZanResultHandle
                // flips that state only once the reply arrives.
                RequestParams params2 =RequestUtils.getRequestParams();
                if(!StringUtils.isEmpty(biz.getUcode())){
                    params2.addQueryStringParameter("ucode", biz.getUcode());
                }
                params2.addQueryStringParameter("objid",tempCCt.getId());
                params2.addQueryStringParameter("objtype","11");//点赞
                params2.addQueryStringParameter("opttype",tempCCt.getIszaned());
                http.send(HttpRequest.HttpMethod.POST,
                        RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
                        params2,
                        new MyHttpRequestCallBack(handler,REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params2, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
                break;

        }
    }


    /**
     * Closes the refresh animation first, whatever the outcome. A reply with code "1" fills the
     * list. Any other reply, or no reply, moves pageNo back a page when it is above 1, so the next
     * pull-up asks for the same page again. For example, a failed load of page 3 leaves pageNo at
     * 2, and the next pull-up requests page 3 again. A null reply also shows the network error
     * message.
     */
    public void canChatListResultHanlde(){
        handler.sendEmptyMessage(104);
        if(canChatTopiclist!= null&& !"".equals(canChatTopiclist)){
            if("1".equals(canChatTopiclist.get("code"))){
                Map<String, Object> data=(Map<String, Object>) canChatTopiclist.get("data");
                // On page 1 the old posts are cleared, so a pull-down refresh replaces the list
                // instead of appending to it.
                if(pageNo==1){
                    if(ccts!=null) {
                        if (ccts.size() > 0) {
                            ccts.clear();
                        }
                    }
                }
                total =StringUtils.toInt(data.get("Total"));
                LogUtil.i(TAG, "能聊总数目***********************" + total);
                // A total of 0 shows the empty-list hint text and image. The row loop below still
                // runs over whatever Rows holds.
                if(total==0){
                    listViewEmptyUtils.setEmptyTextAndImage(R.string.publish_can_chat_info,R.drawable.no_data);
                }
                List<Map<String, Object>> lists=(List<Map<String, Object>>) data.get("Rows");
                // Each row map is copied field by field into a new CanChatTopic, with every value
                // passed through StringUtils.toString, and added to the end of ccts.
                for(int i=0;i<lists.size();i++){
                    Map<String, Object> item=lists.get(i);
                    /**创建能交互对象*/
                    CanChatTopic cct=new CanChatTopic();
                    cct.setTitle(StringUtils.toString(item.get("title")));
                    cct.setId(StringUtils.toString(item.get("id")));
                    cct.setIstop(StringUtils.toString(item.get("istop")));
                    cct.setNickname(StringUtils.toString(item.get("nickname")));
                    cct.setSicon(StringUtils.toString(item.get("sicon")));
                    cct.setIcon(StringUtils.toString(item.get("icon")));
                    cct.setCreate_userid(StringUtils.toString(item.get("create_userid")));
                    cct.setContent(StringUtils.toString(item.get("content")));
                    cct.setCreate_time(StringUtils.toString(item.get("create_time")));
                    cct.setReview_num(StringUtils.toString(item.get("review_num")));//评论数
                    cct.setZan_num(StringUtils.toString(item.get("zan_num")));//点赞数
                    cct.setTheme_id(StringUtils.toString(item.get("theme_id")));
                    cct.setUicon(StringUtils.toString(item.get("uicon")));
                    cct.setBrowse_num(StringUtils.toString(item.get("browse_num")));
                    cct.setUsicon(StringUtils.toString(item.get("usicon")));
                    cct.setUcode(StringUtils.toString(item.get("ucode")));
                    cct.setAddress(StringUtils.toString(item.get("address")));
                    cct.setMlevel(StringUtils.toString(item.get("mlevel")));
                    cct.setIszaned(StringUtils.toString(item.get("iszaned")));//是否被点赞
                    ccts.add(cct);
                }
                // Example: with a total of 25, after page 2 ccts holds 20 posts, so isMore is
                // true. After page 3 it holds 25, so isMore becomes false.
                isMore = ccts.size() >= total ? false : true;
                cclf.updateData(ccts);
            }else if(pageNo>1){
                pageNo-=1;
            }
        }else{
            if(pageNo>1){
                pageNo-=1;
            }
            Tools.showInfo(context,R.string.network_not_work);
        }
    }

    @Override
    protected void addListeners() {
        // When a post's like control is tapped, its position and the post are stored in the shared
        // fields. A user with no ucode is sent to log in. Otherwise operateLimitFlag allows only
        // one like request at a time, and commentZanResultHandle clears it.
        cclf.setItemClickListener(new CanChatListFragment2Adapter.ItemClickListener() {
            @Override
            public void addtention(int position) {
                LogUtil.i(TAG,"点咱"+position);
                tempPosition=position;
                tempCCt=ccts.get(position);
                if(StringUtils.isEmpty(biz.getUcode())){
                    toLogin();//去登陆
                }else{
                    if(!operateLimitFlag){
                        operateLimitFlag=true;
                        loadate(2);
                    }
                }
            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull-down always reloads from page 1. Pull-up loads the next page only while isMore is
        // true; otherwise it shows the no-more message and sends 104 itself, because no request is
        // made that would end the animation.
        pullllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNo=1;
                loadate(1);//下拉刷新
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(isMore){
                    pageNo+=1;
                    loadate(1);//上拉加载更多
                } else {
                    Tools.showInfo(context, R.string.no_more);
                    handler.sendEmptyMessage(104);
                }
            }
        });
    }

    /** 评论或帖子点赞*/
    private void commentZanResultHandle(){
        // Clears operateLimitFlag before anything else, so a failed or odd reply does not block
        // later likes, and hides the progress dialog. When the reply has code "1" and data "true",
        // the like state and count are flipped locally. Example: iszaned "0" with zan_num "5"
        // becomes "1" and "6", and the reverse gives "0" and "4".
        try{
            operateLimitFlag=false;
            handler.sendEmptyMessage(102);//隐藏
            if(commentZanResult!= null&& !"".equals(commentZanResult)){
                if("1".equals(commentZanResult.get("code"))){
                    String data=StringUtils.toString(commentZanResult.get("data"));
                    if("true".equals(data)){
                        if("0".equals(tempCCt.getIszaned())){
                            tempCCt.setIszaned("1");//加一
                            tempCCt.setZan_num(""+(StringUtils.toInt(tempCCt.getZan_num())+1));
                        }else{
                            tempCCt.setIszaned("0");//减一
                            tempCCt.setZan_num(""+(StringUtils.toInt(tempCCt.getZan_num())-1));
                        }
                        ccts.set(tempPosition, tempCCt);
                        cclf.updateData(ccts);
                    }
                }else{
                    // On a non-success code the data field holds an error code. 108 marks the post
                    // as liked and 109 marks it as not liked, so the local state follows the
                    // server. The count is left unchanged, and any other code leaves the post as
                    // it was.
                    String errorCode=String.valueOf(commentZanResult.get("data"));
                    if("108".equals(errorCode)){//重复点赞
                        tempCCt.setIszaned("1");
                        ccts.set(tempPosition, tempCCt);
                        cclf.updateData(ccts);
                    }else if("109".equals(errorCode)){//没有点赞
                        tempCCt.setIszaned("0");
                        ccts.set(tempPosition, tempCCt);
                        cclf.updateData(ccts);
                    }
                }
            }

        }catch (Exception e){
            // Any exception here, such as a reply with an unexpected type, is passed to
            // ExceptionUtil. The lock flag was already cleared at the start of the method.
            ExceptionUtil.handle(e);
        }

    }
}
