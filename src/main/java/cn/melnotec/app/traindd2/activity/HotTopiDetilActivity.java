/*
 * Shows one hot topic: a header with the author, counters, text and up to eight images; a paged
 * pull-to-refresh list of posts under it; a follow toggle; per-post likes; a share button; and a
 * popup for posting a reply. Every network call goes through requestDataHandle, which tags the
 * request with one of the request codes. The shared handler switches on that code, stores msg.obj
 * in the matching result map field and calls the matching result method, which updates the views.
 * Codes 101, 102 and 104 on the same handler show the progress dialog, dismiss it, and end the
 * pull-to-refresh animation. pageNo, isMore, total and ccts hold the paging state, and
 * operateLimitFlag blocks a second like or reply until the first one's result arrives.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CanChatListFragment2Adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门话题详情
 */
public class HotTopiDetilActivity extends BaseBackActivity {

    /**
     * Log tag used for every request URL and response this activity writes to the log.
     */
    protected static final String TAG = "HotTopiDetilActivity";
    /**
     * Request codes double as Message.what values: requestDataHandle passes them to
     * MyHttpRequestCallBack, and the handler's switch uses the same numbers to route each reply.
     * They must stay distinct from each other and from the UI codes 101, 102 and 104.
     */
    protected static final int REQUEST_TOPIC_DETAIL_RESULT_HANDLE = 0;                      // 话题详情回调标识
    protected static final int REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE = 1;                      // 话题详情聊天列表回调标识
    private static final int REQUEST_CHECK_ATTENTION = 2;                                    // 检测关注状态
    private static final int REQUEST_ADD_OR_CANCEL_ATTENTION = 4;                            //关注添加或者取消
    /**
     * Public, unlike its neighbours, so it can be named from outside this class.
     */
    public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 5;                      // 添加或取消点赞
    protected static final int REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE = 8;                   // 发布话题
    /**
     * Helper built over pullList in setData.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Filled only when the launching intent carries a "hottopic" entry; the topic id is taken from
     * it.
     */
    private HotTopic hotTopic;
    /**
     * Post list shared with cctfadapter: canChatListResultHanlde fills or replaces it, and the
     * like handler edits single entries by index before pushing the list back through updateData.
     */
    private List<CanChatTopic> ccts;
    private CanChatListFragment2Adapter cctfadapter;
    private View outview;
    /**
     * Round-cornered avatar options built in setData and used for the author icon in initheadView.
     */
    private DisplayImageOptions options;  // 创建配置过得DisplayImageOption对象
    /**
     * Topic id sent as theme_id or objid in every request and appended to the share link; it comes
     * from the intent in setData.
     */
    private String hottopicid;
    @ViewInject(R.id.lv_can_chat_list)
    private PullToRefreshListView pullList;
    private ListView lvhotChat;
    /**
     * One-based page of the post list; reset to 1 on refresh, raised on load-more, and stepped
     * back when a later page fails.
     */
    private int pageNo = 1;
    /**
     * True while fewer posts are loaded than the server's Total, which lets pull-up request
     * another page.
     */
    private boolean isMore = false;
    /**
     * Server-reported number of posts for the topic, read from data.Total on every list reply.
     */
    private int total;
    private DialogLoad progressDialog;
    private TextView tvSend;
    /**
     * Trimmed reply text, captured on send and read later by the upload thread in
     * publishcommentDate.
     */
    private String leaveMessage;
    /**
     * Set from the detail reply and reused as the share title.
     */
    private String hotTopicTitle;  // 话题标题
    private PopupWindow popLeaveMessage;
    /**
     * Each result map below holds the last reply for one request code; the handler stores msg.obj
     * here before calling the method that parses it.
     */
    private Map<String, Object> hotTopicResult;
    private Map<String, Object> canChatTopiclist;
    private Map<String, Object> commentZanResult;
    /**
     * Post being liked and its list index, set by the adapter's item callback before the like
     * request; the like reply updates this entry and writes it back at tempPosition.
     */
    public CanChatTopic tempCCt;
    public int tempPosition;
    /**
     * Share text, image and title come from the detail reply. shareImage is the first topic image
     * and falls back to a default picture when empty.
     */
    private String shareContent;
    private String shareImage;
    private String shareTitile;
    /**
     * Author's ucode from the detail reply, passed to HisCenterActivity when the avatar is tapped.
     */
    private String publishUcoe;
    //发布话题
    private Map<String, Object> publisResult;


    /**
     * Fields from here to the image views are bound by ViewUtils.inject; the ones whose ids live
     * in the list header view are bound in onCreate by injecting into that header.
     */
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    //发表言论
    @ViewInject(R.id.tv_cansay)
    TextView tv_cansay;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.tv_nodate)
    private TextView tv_nodate;
    @ViewInject(R.id.iv_publish_icon)
    private ImageView iv_sion;
    private EditText etLeaveMessage;

    @ViewInject(R.id.iv_detail_hot_topic_icon)
    private ImageView uicon;//用户头像
    @ViewInject(R.id.tv_detial_hot_topic_title)
    private TextView tv_title; //用户姓名
    @ViewInject(R.id.tv_detial_hot_topic_browser)
    private TextView tv_browser; //浏览数
    @ViewInject(R.id.tv_detial_hot_topic_article)
    private TextView tv_post; //帖子数
    @ViewInject(R.id.tv_detail_hot_topic_attention)
    private TextView tv_attention; //关注
    @ViewInject(R.id.tv_detail_hot_topic_data)
    private TextView tv_data; //时间
    @ViewInject(R.id.tv_hot_detail_topic_content)
    private TextView tv_content; //内容
    /**
     * Three image rows, shown one at a time as initheadView reaches image indexes 0, 3 and 6.
     */
    @ViewInject(R.id.ll_row_one)
    LinearLayout ll_rwo_one;//第一行
    @ViewInject(R.id.ll_row_two)
    LinearLayout ll_rwo_two;//第二行
    @ViewInject(R.id.ll_row_three)
    LinearLayout ll_rwo_three;//第三行
    /**
     * Image slots iv_sion to iv_sion8 show the topic images in list order, three per row.
     */
    @ViewInject(R.id.iv_publish_icon1)
    private ImageView iv_sion1;
    @ViewInject(R.id.iv_publish_icon2)
    private ImageView iv_sion2;
    @ViewInject(R.id.iv_publish_icon3)
    private ImageView iv_sion3;
    @ViewInject(R.id.iv_publish_icon4)
    private ImageView iv_sion4;
    @ViewInject(R.id.iv_publish_icon5)
    private ImageView iv_sion5;
    @ViewInject(R.id.iv_publish_icon6)
    private ImageView iv_sion6;
    @ViewInject(R.id.iv_publish_icon7)
    private ImageView iv_sion7;
    @ViewInject(R.id.iv_publish_icon8)
    private ImageView iv_sion8;
    /**
     * Whether the current user follows this topic. It is set from the check reply, flipped on each
     * successful toggle, and sent as opttype so the server knows which way to switch.
     */
    private boolean isAttentiion = false;
    private Map<String, Object> checkAttentionResult;
    private Map<String, Object> attentionResult;
    /**
     * Lets onResume skip its reload on the first resume, because setData has already requested
     * everything.
     */
    private boolean isfirstOpen = true;
    /**
     * Full-size image list handed to PictureManagerActivity. Its order matches themeiconlst, so a
     * tap on slot i opens picture i.
     */
    List<Picture> listpictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The order matters: the content view, the header inflation and injection, and the
            // header attachment must come before setData, which sizes the header images and sets
            // the list adapter. setData must run before addListeners, which uses popLeaveMessage,
            // tvSend and cctfadapter created there.
            setContentView(R.layout.activity_hot_topic_detil);
            init();
            // The topic header is a separate layout placed as a list header, so it scrolls
            // together with the posts.
            View rootVIew = View.inflate(context, R.layout.activity_hot_topic_detil_head, null);
            // Binds the @ViewInject fields whose ids are inside the header view, such as uicon,
            // the counters and the image slots.
            ViewUtils.inject(this, rootVIew);
            //初始化listview
            lvhotChat = pullList.getRefreshableView();
            // The header is added here, before setData calls setAdapter, an order older Android
            // versions require for header views.
            lvhotChat.addHeaderView(rootVIew);
            btnRight.setBackgroundResource(R.drawable.btn_share3);
            btnRight.setVisibility(View.VISIBLE);
            setData();
            addListeners();
        } catch (Exception e) {
            // Any failure during setup is passed to ExceptionUtil instead of ending the activity,
            // so setup can stop part way.
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads page 1 of the posts and the topic detail, picking
        // up changes made on screens opened from here. The follow state is not rechecked.
        if (!isfirstOpen) {
            pageNo = 1;
            requestDataHandle(REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE);
            requestDataHandle(REQUEST_TOPIC_DETAIL_RESULT_HANDLE);
        }
        isfirstOpen = false;
    }

    @Override
    protected void setData() {
        // Fresh containers and options are created before any request goes out, since the
        // handler's result methods write into them.
        listpictures = new ArrayList<Picture>();
        progressDialog = new DialogLoad(context);
        ccts = new ArrayList<CanChatTopic>();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.usericon_default)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)     // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40.0F)))  // 设置成圆角图片
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // The launcher passes values in a nested Bundle under "initValues". When it holds both a
        // HotTopic and a "theme_id", the second check runs later, so the explicit theme_id wins.
        // With neither, hottopicid stays null.
        Bundle intentbundle = getIntent().getBundleExtra("initValues");
        if (intentbundle != null) {
            if (intentbundle.containsKey("hottopic")) {
                hotTopic = (HotTopic) intentbundle.getSerializable("hottopic");
                hottopicid = hotTopic.getId();
            }
            if (intentbundle.containsKey("theme_id")) {
                hottopicid = intentbundle.getString("theme_id");
            }
        }

        listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);


        // Each topic image becomes a square one third of the screen wide; for example, 1080 pixels
        // wide gives 360 by 360, so three fit in a row.
        DisplayMetrics displayMetric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
        int windowWidth = displayMetric.widthPixels / 3;
        // One LayoutParams instance is shared by all nine image views, so they all get the same
        // size.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(windowWidth, windowWidth);
        iv_sion.setLayoutParams(param);
        iv_sion.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion1.setLayoutParams(param);
        iv_sion1.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion2.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion2.setLayoutParams(param);
        iv_sion2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion3.setLayoutParams(param);
        iv_sion3.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion3.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion4.setLayoutParams(param);
        iv_sion4.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion4.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion5.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion5.setLayoutParams(param);
        iv_sion5.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion6.setLayoutParams(param);
        iv_sion6.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion6.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion7.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        iv_sion7.setLayoutParams(param);
        iv_sion7.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion8.setLayoutParams(param);
        iv_sion8.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_sion8.setPadding(5, 5, 5, 5);//4个参数按顺序分别是左上右下
        // The adapter wraps the same ccts list that the result methods edit, then becomes the
        // adapter of the inner list.
        cctfadapter = new CanChatListFragment2Adapter(context, ccts);
        lvhotChat.setAdapter(cctfadapter);
        // The reply popup is built before the requests go out, and before addListeners, which
        // attaches its dismiss listener.
        initPopuwindow();
        // Three independent requests; their replies can arrive in any order, and each one only
        // touches its own part of the screen.
        requestDataHandle(REQUEST_TOPIC_DETAIL_RESULT_HANDLE);//热门话题详情
        requestDataHandle(REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE);//热门话题可畅聊的列表
        requestDataHandle(REQUEST_CHECK_ATTENTION);//检测关注状态

    }

    /**
     * listview头
     */
    public void initheadView(Map<String, Object> datamap) {

        // Fills the header from the first row of the detail reply and also saves the values used
        // for sharing and for opening the author's page.
        hotTopicTitle = StringUtils.toString(datamap.get("title"));
        shareTitile = hotTopicTitle;
        if (StringUtils.isNotEmpty(hotTopicTitle)) {
            tvTitle.setText(hotTopicTitle);
        }
        publishUcoe = StringUtils.toString(datamap.get("ucode"));
        String struicon = StringUtils.toString(datamap.get("uicon"));
        // StringUtils.getImgUrl turns the stored icon value into the address loaded by the image
        // loader.
        imageLoader.displayImage(StringUtils.getImgUrl(struicon), uicon, options);
        tv_title.setText(StringUtils.toString(datamap.get("nickname")));
        // The browse count is shown one higher than the server value, for example "41" shows as
        // "42". When the value is empty, the previous text is kept.
        String strbros = StringUtils.toString(datamap.get("browse_num"));
        if (StringUtils.isNotEmpty(strbros)) {
            int sum = StringUtils.toInt(strbros);
            String stringReal = StringUtils.toString(Integer.valueOf(sum + 1));
            tv_browser.setText(stringReal);
        }
        tv_post.setText(StringUtils.toString(datamap.get("post_num")));
        String creattime = StringUtils.toString(datamap.get("create_time"));
        // create_time is formatted by StringUtils.showMonth before display.
        tv_data.setText(StringUtils.showMonth(creattime));
        tv_content.setText(StringUtils.toString(datamap.get("content")));
        shareContent = StringUtils.toString(datamap.get("content"));

        // Plain options with a course placeholder for the topic images, unlike the round avatar
        // options.
        DisplayImageOptions opitons = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.course_default)  // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnLoading(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default)     // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                          // 设置下载的图片是否缓存在SD卡中
                .build();

        // themeiconlst is a list of maps whose "properties" map holds an "icon" value.
        List list = (List) datamap.get("themeiconlst");

        // Slots are hidden first, so a reply with fewer images than the last one does not leave
        // stale pictures showing.
        iv_sion.setVisibility(View.GONE);
        iv_sion1.setVisibility(View.GONE);
        iv_sion2.setVisibility(View.GONE);
        iv_sion4.setVisibility(View.GONE);
        iv_sion5.setVisibility(View.GONE);
        iv_sion6.setVisibility(View.GONE);
        iv_sion7.setVisibility(View.GONE);
        iv_sion8.setVisibility(View.GONE);

        // listpictures is rebuilt on every detail reply (setData and each later resume), so it is
        // emptied first to avoid duplicates.
        if (listpictures.size()>0){
            listpictures.clear();
        }
        // Each image becomes a Picture for the viewer and, for indexes 0 to 7, fills the matching
        // slot. The first image in a row also shows that row; for example, five images fill slots
        // 0 to 2 in row one and 3 to 4 in row two. Indexes past 7 reach only listpictures.
        for (int i = 0; i < list.size(); i++) {
            Map mapSin = (Map) ((Map) list.get(i)).get("properties");
            String sicon = StringUtils.toString(mapSin.get("icon"));
            LogUtil.i("tag", sicon + "sicon");
            Picture  picture = new Picture();
            picture.setIcon(StringUtils.getImgUrl(sicon));
            listpictures.add(picture);
            switch (i) {
                case 0:
                    ll_rwo_one.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion, opitons);
                    // The first image is also used as the share picture.
                    shareImage = StringUtils.getImgUrl(sicon);
                    iv_sion.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion1, opitons);
                    iv_sion1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion2, opitons);
                    iv_sion2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ll_rwo_two.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion3, opitons);
                    iv_sion3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion4, opitons);
                    iv_sion4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion5, opitons);
                    iv_sion5.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    ll_rwo_three.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion6, opitons);
                    iv_sion6.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    imageLoader.displayImage(StringUtils.getImgUrl(sicon), iv_sion7, opitons);
                    iv_sion7.setVisibility(View.VISIBLE);
                    break;

            }

        }
    }

    /**
     * Builds and sends one request chosen by the code; the reply comes back through
     * MyHttpRequestCallBack to the handler under the same code. A new HttpUtils is made on every
     * call. Unknown codes do nothing.
     */
    public void requestDataHandle(int request) {
        HttpUtils http = new HttpUtils();
        // Cache expiry on this client, in milliseconds, which limits reuse of a cached reply for
        // the same request.
        http.configCurrentHttpCacheExpiry(1000);
        switch (request) {
            case REQUEST_TOPIC_DETAIL_RESULT_HANDLE:
                RequestParams paramtop = RequestUtils.getRequestParams();
                // The detail is requested by theme_id only; its reply is parsed in
                // hotTopicDetailResultHandle.
                paramtop.addQueryStringParameter("theme_id", hottopicid);
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findThemeById.do",
                        paramtop, new MyHttpRequestCallBack(handler,
                                REQUEST_TOPIC_DETAIL_RESULT_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(paramtop, "http://api.example/theme/findThemeById.do"));
                break;

            // Asks for page pageNo with 20 rows. A logged-in user is identified by ucode;
            // otherwise the device's phonemac goes in its place, so the server can still fill
            // per-viewer fields such as iszaned.
            case REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE:
                RequestParams param = RequestUtils.getRequestParams();
                param.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                param.addQueryStringParameter("pageRows", String.valueOf(20));
                param.addQueryStringParameter("theme_id", hottopicid);
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    param.addQueryStringParameter("ucode", biz.getUcode());
                } else {
                    param.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                }

                http.send(HttpRequest.HttpMethod.POST, "http://api.example/theme/findThemePostList.do",
                        param, new MyHttpRequestCallBack(handler,
                                REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(param, "http://api.example/theme/findThemePostList.do"));
                break;
            case REQUEST_CHECK_ATTENTION:
                // Shows the progress dialog through code 101; checkAttentionResultHandle dismisses
                // it with 102.
                handler.sendEmptyMessage(101);
                http.configCurrentHttpCacheExpiry(1000);
                RequestParams paramCk = RequestUtils.getRequestParams();
                paramCk.addQueryStringParameter("ucode", biz.getUcode());
                paramCk.addQueryStringParameter("objid", hottopicid);
                //1用户 2话题 3帖子 4学校 5问答
                paramCk.addQueryStringParameter("objtype", "2");
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/checkIsAttentioned.do",
                        paramCk, new MyHttpRequestCallBack(handler,
                                REQUEST_CHECK_ATTENTION));
                LogUtil.i(TAG, Tools.getRequstUrl(paramCk, "http://api.example/members/checkIsAttentioned.do"));
                break;

            case REQUEST_ADD_OR_CANCEL_ATTENTION:
                http.configCurrentHttpCacheExpiry(100);
                RequestParams param4 = RequestUtils.getRequestParams();
                param4.addQueryStringParameter("ucode", biz.getUcode());
                param4.addQueryStringParameter("objid", hottopicid);
                //1用户 2话题 3帖子 4学校 5问答
                param4.addQueryStringParameter("objtype", "2");
                //1app 2web
                param4.addQueryStringParameter("fromapp", "1");
                // opttype carries the current state: "1" when already followed, "0" when not. The
                // server decides the direction from that, and attentionResultHandle flips
                // isAttentiion on success.
                if (isAttentiion) {
                    param4.addQueryStringParameter("opttype", "1");
                } else {
                    param4.addQueryStringParameter("opttype", "0");
                }
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do",
                        param4, new MyHttpRequestCallBack(handler,
                                REQUEST_ADD_OR_CANCEL_ATTENTION));
                LogUtil.i(TAG, Tools.getRequstUrl(param4, "http://api.example/members/addAttention.do"));
                break;
            // Needs tempCCt set by the adapter's addtention callback. opttype is the post's
            // current iszaned value, so "0" asks for a like and "1" asks to remove it. ucode is
            // only added when present.
            case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
                RequestParams params9 = RequestUtils.getRequestParams();
                if (!StringUtils.isEmpty(biz.getUcode())) {
                    params9.addQueryStringParameter("ucode", biz.getUcode());
                }
                params9.addQueryStringParameter("objid", tempCCt.getId());
                params9.addQueryStringParameter("objtype", "11");//11话题
                params9.addQueryStringParameter("opttype", tempCCt.getIszaned());
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
                        params9, new MyHttpRequestCallBack(handler,
                                REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params9, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
                break;

            default:
                break;
        }
    }

    /**
     * 检测关注
     */
    private void checkAttentionResultHandle() {
        // Dismisses the dialog (102) first, so it closes even when the reply is missing or fails.
        try {
            handler.sendEmptyMessage(102);
            if (checkAttentionResult != null && !"".equals(checkAttentionResult)) {
                // Reads data.Rows[0].isattentioned; 1 means followed. The button text and
                // background switch between the "cancel" and "+follow" looks. An empty Rows list
                // leaves the button as it was.
                if ("1".equals(checkAttentionResult.get("code"))) {
                    Map mapRows = (Map) checkAttentionResult.get("data");
                    List list = (List) mapRows.get("Rows");
                    if (list != null && list.size() > 0) {
                        Map map = (Map) list.get(0);
                        int isattention = StringUtils.toInt(map.get("isattentioned"));
                        if (isattention == 1) {
                            isAttentiion = true;
                            tv_attention.setText("取消关注");
                            tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_attention_canot_chat));

                        } else {
                            isAttentiion = false;
                            tv_attention.setText("+关注话题");
                            tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_attention_can_chat));

                        }
                    }

                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 关注不关注
     */
    private void attentionResultHandle() {
        // Runs after a follow toggle. A reply with code "1" flips isAttentiion and redraws the
        // button.
        try {
            if (attentionResult != null && !"".equals(attentionResult)) {
                if ("1".equals(attentionResult.get("code"))) {
                    isAttentiion = !isAttentiion;
                    if (isAttentiion) {
                        tv_attention.setText("取消关注");
                        tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_attention_canot_chat));
                    } else {
                        tv_attention.setText("+关注话题");
                        tv_attention.setBackgroundDrawable(context.getResources()
                                .getDrawable(R.drawable.add_attention_can_chat));
                    }
                } else {
                    // A failure whose data is "109" is also treated as a state change and flips
                    // the button the same way; other failures leave the state as it was.
                    String errorCode = String.valueOf(attentionResult.get("data"));
                    if ("109".equals(errorCode)) {
                        isAttentiion = !isAttentiion;
                        if (isAttentiion) {
                            tv_attention.setText("取消关注");
                            tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.add_attention_canot_chat));

                        } else {
                            tv_attention.setText("+关注话题");
                            tv_attention.setBackgroundDrawable(context.getResources()
                                    .getDrawable(R.drawable.add_attention_can_chat));

                        }


                    }

                }
            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 显示标题
     *
     * @param hotTopicResult 话题详情结果
     * @param rList          需要清空的列表
     * @param errorMessage   获取话题详情失败时的提示
     */
    public void hotTopicDetailResultHandle(Map<String, Object> hotTopicResult, List rList,
                                           String errorMessage) {
        // Called by the handler with rList null, so the list-clearing step is skipped. On success
        // the first element of data.Rows is handed to initheadView; otherwise the caller's error
        // text or the no-network string is shown.
        if (hotTopicResult != null && !"".equals(hotTopicResult)) {
            if ("1".equals(this.hotTopicResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) hotTopicResult.get("data");
                if (rList != null && pageNo == 1 && hotTopicResult != null && hotTopicResult.size() > 0) {
                    rList.clear();
                }
                List list = (List) data.get("Rows");
                Map<String, Object> map = (Map<String, Object>) list.get(0);
                initheadView(map);

            } else {
                Tools.showInfo(context, errorMessage);
            }
        } else {
            Tools.showInfo(context, R.string.network_not_work);
        }
    }

    /**
     * 解析话题列表
     */
    public void canChatListResultHanlde() {
        // Ends the pull-to-refresh animation first, because this runs for every list reply,
        // success or not.
        handler.sendEmptyMessage(104);

        if (canChatTopiclist != null && !"".equals(canChatTopiclist)) {
            if ("1".equals(canChatTopiclist.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) canChatTopiclist.get("data");
                // Page 1 replaces the list and later pages append to it, so a refresh never
                // duplicates posts.
                if (pageNo == 1 && ccts != null && ccts.size() > 0) {
                    ccts.clear();
                }
                // A Total of 0 shows the empty notice.
                total = StringUtils.toInt(data.get("Total"));
                if (total == 0) {
                    tv_nodate.setVisibility(View.VISIBLE);
                } else {
                    tv_nodate.setVisibility(View.GONE);
                }
                List list = (List) data.get("Rows");


                // Each row map is copied field by field into a CanChatTopic, with every value read
                // through StringUtils.toString.
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> obj = (Map<String, Object>) list.get(i);
                    CanChatTopic cct = new CanChatTopic();
                    cct.setId(StringUtils.toString(obj.get("id")));
                    cct.setIstop(StringUtils.toString(obj.get("istop")));
                    cct.setNickname(StringUtils.toString(obj.get("nickname")));
                    cct.setSicon(StringUtils.toString(obj.get("sicon")));
                    cct.setIcon(StringUtils.toString(obj.get("icon")));
                    cct.setCreate_userid(StringUtils.toString(obj.get("create_userid")));
                    cct.setContent(StringUtils.toString(obj.get("content")));
                    cct.setCreate_time(StringUtils.toString(obj.get("create_time")));
                    cct.setReview_num(StringUtils.toString(obj.get("review_num")));
                    cct.setZan_num(StringUtils.toString(obj.get("zan_num")));
                    cct.setTheme_id(StringUtils.toString(obj.get("theme_id")));
                    cct.setUicon(StringUtils.toString(obj.get("uicon")));
                    cct.setBrowse_num(StringUtils.toString(obj.get("browse_num")));
                    cct.setUsicon(StringUtils.toString(obj.get("usicon")));
                    cct.setUcode(StringUtils.toString(obj.get("ucode")));
                    cct.setTitle(StringUtils.toString(obj.get("title")));
                    cct.setAddress(StringUtils.toString(obj.get("address")));
                    cct.setMlevel(StringUtils.toString(obj.get("mlevel")));
                    cct.setIszaned(StringUtils.toString(obj.get("iszaned")));
                    ccts.add(cct);

                }
                // More pages remain while fewer posts are held than Total. For example, with Total
                // 45, after two pages of 20 the list holds 40, so isMore is true; the third page
                // brings it to 45 and isMore becomes false.
                isMore = ccts.size() >= total ? false : true;
                cctfadapter.updateData(ccts);
            } else {
                // A failed later page is undone, so the next pull-up asks for the same page again;
                // for example, a failed page 3 sets pageNo back to 2.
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
     * 点赞
     */
    private void commentZanResultHandle() {
        try {
            // Releases the like and send guard as soon as any reply arrives, so the user can act
            // again.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            //{"data":"true","code":"1"}
            if (commentZanResult != null && !"".equals(commentZanResult)) {
                if ("1".equals(commentZanResult.get("code"))) {
                    String data = StringUtils.toString(commentZanResult.get("data"));
                    // Only a "true" data value changes the post. The like flag is flipped and the
                    // count moved with it; for example, iszaned "0" with zan_num "7" becomes "1"
                    // and "8", and the reverse goes from "8" back to "7".
                    if ("true".equals(data)) {
                        if ("0".equals(tempCCt.getIszaned())) {
                            tempCCt.setIszaned("1");
                            tempCCt.setZan_num("" + (StringUtils.toInt(tempCCt.getZan_num()) + 1));
                        } else {
                            tempCCt.setIszaned("0");
                            tempCCt.setZan_num("" + (StringUtils.toInt(tempCCt.getZan_num()) - 1));
                        }
                        ccts.set(tempPosition, tempCCt);
                        cctfadapter.updateData(ccts);
                    }
                } else {
                    // Error "108" marks the post as liked and "109" as not liked, without changing
                    // the count, so the flag matches the server for the next tap.
                    String errorCode = String.valueOf(commentZanResult.get("data"));
                    if ("108".equals(errorCode)) {
                        tempCCt.setIszaned("1");
                        ccts.set(tempPosition, tempCCt);
                        cctfadapter.updateData(ccts);
                    } else if ("109".equals(errorCode)) {
                        tempCCt.setIszaned("0");
                        ccts.set(tempPosition, tempCCt);
                        cctfadapter.updateData(ccts);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    /**
     * Builds the reply popup once. Its cancel button and the v_view area close it and hide the
     * keyboard.
     */
    private void initPopuwindow() {
        try {
            DisplayMetrics displayMetric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetric);
            final View popLeaveMessageView = LayoutInflater.from(context).inflate(
                    R.layout.popupwindow_commen_comment1, null);
            etLeaveMessage = (EditText) popLeaveMessageView.findViewById(R.id.et_comment_comment);
            tvSend = (TextView) popLeaveMessageView.findViewById(R.id.tv_comment_comment_send);
            TextView tvcancle = (TextView) popLeaveMessageView.findViewById(R.id.tv_comment_cancle);
            tvcancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupWindow(popLeaveMessage);
                    hiddenKeyBoard();
                }
            });

            outview = popLeaveMessageView.findViewById(R.id.v_view);
            outview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePopupWindow(popLeaveMessage);
                    hiddenKeyBoard();
                }
            });
            // Built at screen width, then widened to fill the window in both directions, so the
            // dimmed background covers the whole screen.
            popLeaveMessage = new PopupWindow(popLeaveMessageView, displayMetric.widthPixels,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            popLeaveMessage.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            popLeaveMessage.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
            // Focusable so the EditText can take input. The semi-transparent background dims the
            // page, INPUT_METHOD_NEEDED lets the soft keyboard show, and ADJUST_RESIZE shrinks the
            // window so the input stays above the keyboard.
            popLeaveMessage.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            popLeaveMessage.setBackgroundDrawable(dw);
            popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // 点击内容区域上方时关闭弹窗
            popLeaveMessageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On touch release, a point above the top of lin_content dismisses the popup.
                    // Returning true consumes every touch on the root view.
                    int height = popLeaveMessageView.findViewById(R.id.lin_content).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            popLeaveMessage.dismiss();
                        }
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 弹出自定义窗体
     */
    private void showPopupWindow(PopupWindow pop) {
        // Shows the popup at the bottom of the window, anchored to btnLeft only to reach the
        // window token. A popup already showing is left alone.
        try {
            if (pop != null && !pop.isShowing()) {
                pop.setAnimationStyle(R.style.popupwindow_AnimationPreview);
                pop.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 关闭自定义窗体
     */
    private void closePopupWindow(PopupWindow pop) {
        // Safe to call when the popup is null or already closed; both cases are skipped.
        try {
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

        // Guests are sent to login. Otherwise the popup opens and the keyboard opens 10 ms later,
        // after the popup has been shown.
        tv_cansay.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View view) {
                                             if (StringUtils.isEmpty(biz.getUcode())) {
                                                 toLogin();
                                             } else {
                                                 showPopupWindow(popLeaveMessage);
                                                 handler.postDelayed(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         openkeybord();
                                                     }
                                                 }, 10);
                                             }
                                         }
                                     }

        );
        // Closing the popup by any route releases the guard, so a reply that never went out cannot
        // keep the send button locked.
        popLeaveMessage.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                operateLimitFlag = false;
            }

        });
        // The guard is set before the checks. Each rejection (empty text, or emoji) clears it
        // again; an accepted reply keeps it until publishResultHandle runs.
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!operateLimitFlag) {
                    operateLimitFlag = true;
                    leaveMessage = etLeaveMessage.getText().toString().trim();
                    if (StringUtils.isEmpty(leaveMessage)) {
                        operateLimitFlag = false;
                        Tools.showInfo(context, "回复不能为空");
                    } else if (leaveMessage.length() <= 0) {
                        operateLimitFlag = false;
                        Tools.showInfo(context, "至少输入1个字符");
                    }else if (containsEmoji(leaveMessage)) {
                        Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
                        operateLimitFlag = false;
                    }
                    else {
                        publishcommentDate();

                    }
                }
            }
        });
        // Opens the author's page with the ucode saved from the detail reply.
        uicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("ucode", publishUcoe);
                enterPage(HisCenterActivity.class, bundle);
            }
        });
        // Shares the topic with a default image when none was loaded, a link built from
        // hotopicdetailUrl plus "&id=" and the topic id, and text cut by StringUtils.getSubString
        // with limit 40.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(shareImage)) {
                    shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
                }
                String shareTitle = StringUtils.toString(shareTitile);
                String shareurl = RequestConstant.hotopicdetailUrl + "&id=" + hottopicid;
                String shareText = StringUtils.getSubString(shareContent, 40);
                ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
            }
        });
        // The adapter reports a like tap with the row position. The post is remembered first, so
        // the request and the reply both use the same entry. The request only goes out when logged
        // in and no other like or reply is pending.
        cctfadapter.setItemClickListener(new CanChatListFragment2Adapter.ItemClickListener() {



            @Override
            public void addtention(int position) {
                tempPosition = position;
                tempCCt = ccts.get(position);
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        requestDataHandle(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
                    }
                }
            }
        });
        // Guests are sent to login; otherwise a toggle request is sent using the current
        // isAttentiion.
        tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else {
                    requestDataHandle(REQUEST_ADD_OR_CANCEL_ATTENTION);
                }

            }
        });
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Each image slot opens the picture viewer with the full picture list and its own index.
        iv_sion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable)listpictures);
                intentbundle.putInt("position",0);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        iv_sion1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable)listpictures);
                intentbundle.putInt("position",1);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        iv_sion2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable)listpictures);
                intentbundle.putInt("position",2);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        iv_sion3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable)listpictures);
                intentbundle.putInt("position",3);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        iv_sion4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable)listpictures);
                intentbundle.putInt("position",4);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        iv_sion5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable)listpictures);
                intentbundle.putInt("position",5);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        iv_sion6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable)listpictures);
                intentbundle.putInt("position",6);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        iv_sion7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle intentbundle = new Bundle();
                LogUtil.i("tag","listpictures"+listpictures.size());
                intentbundle.putSerializable("pictureLists",(Serializable) listpictures);
                intentbundle.putInt("position",7);
                enterPage(PictureManagerActivity.class,intentbundle);
            }
        });
        // Pull-down resets to page 1, and the page-1 reply replaces the list. Pull-up fetches the
        // next page only while isMore holds.
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    LogUtil.i(TAG, "上拉刷新");
                    pageNo = 1;
                    requestDataHandle(REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }

            @Override
            public boolean equals(Object o) {
                return super.equals(o);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    LogUtil.i(TAG, "下拉更多");
                    if (isMore) {
                        pageNo++;
                        requestDataHandle(REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE);
                    } else {
                        Tools.showInfo(context, R.string.no_more);
                        // With no request sent, nothing else would send 104, so it is sent here to
                        // stop the loading indicator.
                        handler.sendEmptyMessage(104);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        });
    }

    /**
     * 点击发表评论
     */
    private void publishcommentDate() {
        // Shows the progress dialog, then uploads the reply on a new thread. The result reaches
        // the handler as REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE, because UploadImage is given the
        // handler and that code.
        handler.sendEmptyMessage(101);
        Thread thread = new Thread() {
            public void run() {
                UploadImage imageUpload = new UploadImage(handler);
                // The sign is made from the same timestamp that is sent with it, so both values
                // must come from this one call.
                String timestamp = StringUtils.createTimestamp();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("timestamp", timestamp);
                params.put("sign", StringUtils.createSign(timestamp));
                params.put("fromapp", "1");
                // 图片类型0文章1图片2表情
                params.put("data_type", "0");
                params.put("ucode", biz.getUcode());
                // Content is added only when not empty, though the send checks have already
                // rejected empty text.
                if (!StringUtils.isEmpty(leaveMessage)) {
                    params.put("content", leaveMessage);
                }
                params.put("theme_id", hottopicid);
                // The user's city name from biz is sent as the post's address.
                params.put("address", biz.getCityname());
                imageUpload.upload(params, RequestConstant.REQUEST_ADD_TOPIC_URL, REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE);
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_TOPIC_URL));
            }
        };
        thread.start();
    }

    private void publishResultHandle() {
        try {
            // Closes the popup, hides the keyboard, dismisses the dialog and releases the guard
            // whatever the outcome. Success then reloads page 1 so the new post appears.
            closePopupWindow(popLeaveMessage);
            hiddenKeyBoard();
            handler.sendEmptyMessage(102);
            operateLimitFlag = false;
            if (publisResult != null && !"".equals(publisResult)) {
                if ("1".equals(publisResult.get("code"))) {
                    Tools.showInfo(HotTopiDetilActivity.this,"提交成功");
                    pageNo = 1;
                    requestDataHandle(REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE);
                } else {
                    String errorCode = String.valueOf(publisResult.get("data"));
                    if ("201".equals(errorCode)) {
                    }else if ("202".equals(errorCode)){

                    }  else if ("107".equals(errorCode)) {
                    }
                }
            } else {
                Tools.showInfo(HotTopiDetilActivity.this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so every case runs on the UI
     * thread. Each result case stores msg.obj in its field before calling the method that reads
     * that field.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_TOPIC_DETAIL_RESULT_HANDLE:

                        hotTopicResult = (Map<String, Object>) msg.obj;
                        if (hotTopicResult != null) {
                            LogUtil.i(TAG, "热话题详情" + hotTopicResult.toString());
                        }
                        hotTopicDetailResultHandle(hotTopicResult, null, "请求热话题详情失败");
                        break;

                    case REQUEST_CAN_CHAT_TOPIC_LIST_HANDLE:
                        canChatTopiclist = (Map<String, Object>) msg.obj;
                        if (canChatTopiclist != null) {
                            LogUtil.i(TAG, canChatTopiclist.toString());
                        }
                        canChatListResultHanlde();
                        break;
                    case REQUEST_CHECK_ATTENTION:
                        checkAttentionResult = (Map<String, Object>) msg.obj;
                        if (checkAttentionResult != null) {
                            LogUtil.i(TAG, "checkAttentionResult:" + checkAttentionResult.toString());
                        }
                        checkAttentionResultHandle();
                        break;
                    case REQUEST_ADD_OR_CANCEL_ATTENTION:
                        attentionResult = (Map<String, Object>) msg.obj;
                        if (attentionResult != null) {
                            LogUtil.i(TAG, "attentionResult:" + attentionResult.toString());
                        }
                        attentionResultHandle();
                        break;
                    case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
                        commentZanResult = (Map<String, Object>) msg.obj;
                        if (commentZanResult != null) {
                            LogUtil.i(TAG, "评论点赞" + commentZanResult.toString());
                        }
                        commentZanResultHandle();
                        break;
                    case REQUEST_PUBLISH_HOTTOPIC_RESULT_HANDLE:
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i(TAG, publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    // UI-only codes sent by this class: 101 shows the loading dialog, 102 hides
                    // it, 104 ends the list refresh.
                    case 101:
                        progressDialog.show();
                        break;
                    case 102:
                        progressDialog.dismiss();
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
    /**
     * Shared guard for the like and reply actions. It is set when one starts and cleared by its
     * result method, by a rejected send, or by closing the popup.
     */
    private boolean operateLimitFlag = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages and the delayed keyboard runnable, so nothing runs on this
        // handler's queue after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Closes the reply popup before the normal back handling finishes the activity.
        closePopupWindow(popLeaveMessage);
        super.onBackPressed();
    }






}
