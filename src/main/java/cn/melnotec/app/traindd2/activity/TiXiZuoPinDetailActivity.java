/*
 * Shows one featured work passed in the launch Intent, either a video when its TYPE is "1" or a
 * picture otherwise, and lets the user open the media, like it, comment, report and share it.
 * Every network call goes through loadData, which tags the request with a flag.
 * MyHttpRequestCallBack hands the response back to the handler under that same code, and the
 * handler stores the raw map in a field and calls the matching result method. Messages 101, 102
 * and 104 drive the progress dialog and the pull-to-refresh state. operateLimitFlag keeps a like
 * or report from being sent twice. pageNo and isMore page the comment list.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.order_details_comment_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优秀作品详情
 */
public class TiXiZuoPinDetailActivity extends BaseBackActivity {

    private static final String TAG = "TiXiZuoPinDetailActivity";
    /**
     * These codes serve both as the loadData flag and as the handler's message.what, so they must
     * stay distinct from the UI codes 101, 102, 103 and 104 that the handler also switches on.
     */
    private static final int REQUEST_COMMENTS_LIST_HANDLE = 0x01;// 获取评论列表数据
    private static final int REQUEST_ZAN_HANDLE = 0x2;// 点赞数据
    private static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 0x192;// 浏览量数据
    /**
     * Reused as the loadData flag for submitting a report and as the handler code for its reply.
     */
    public static final int REQUEST_REPORT_RESULT_HANDLE = 0x13;// 举报结果

    @ViewInject(R.id.btn_left)
    private Button btn_left;// 左边按钮
    @ViewInject(R.id.btn_right)
    private Button btn_right;// 右边按钮
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;// 标题

    @ViewInject(R.id.iv_user_icon)
    private ImageView iv_user_icon;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_zuopin_time)
    private TextView tv_zuopin_time;
    @ViewInject(R.id.iv_vedio_icon)
    private ImageView iv_vedio_icon;//视频封面

    @ViewInject(R.id.iv_vedio_play)
    private ImageView iv_vedio_play;//播放视频
    @ViewInject(R.id.imageview_share)
    private TextView imageview_share;//分享数量
    @ViewInject(R.id.imageview_zan)
    private ImageView imageview_zan;//点赞图片
    @ViewInject(R.id.zan_Num)
    private TextView zan_Num;//点赞数量
    @ViewInject(R.id.comment_Num)
    private TextView comment_Num;//评论数量
    @ViewInject(R.id.tv_ping_jia)
    private TextView tv_ping_jia;//暂无评价
    @ViewInject(R.id.lv_ping_jia_list)
    private NoScrollListView lv_ping_jia_list;//评价列表
    @ViewInject(R.id.layout_comment)
    private LinearLayout layout_comment;
    @ViewInject(R.id.layout_zan)
    private LinearLayout layout_zan;
    @ViewInject(R.id.layout_share)
    private LinearLayout layout_share;

    private order_details_comment_adapter commentAdapter;//评论列表适配器
    /**
     * Set from the launch bundle in setData. When TYPE is "1" the ids and like state come from
     * this Topic itself (pid, userid, getZanState). Otherwise they come from its Picture (iconid,
     * userid, getZanState). Every request and listener repeats this split.
     */
    private Topic zuopin;//作品
    private DialogLoad progressDialog;
    /**
     * One flag shared by like and report. While either request is in flight the other is refused
     * too. Only showzan_Result, reportResultHandle or the already-liked early return clear it.
     */
    private boolean operateLimitFlag = false;// 防止重复点击标识
    /**
     * Filled in onCreate so that screen_width is known before setData builds the comment adapter.
     */
    private DisplayMetrics metrics = new DisplayMetrics();// 屏幕对象
    private int screen_width;// 屏幕宽
    private Display display;

    private ScrollView mainScrollView;
    /**
     * The comment page number, starting at 1. Pull-down resets it to 1, pull-up increments it, and
     * a failed load steps it back.
     */
    private int pageNo = 1;//默认第一页
    /**
     * Recomputed after every successful page by comparing the number of loaded comments with the
     * server's Total.
     */
    private boolean isMore = true;//默认有下一页
    /**
     * The last raw comment-list response, written by the handler just before commentResultHandle
     * reads it.
     */
    private Map<String, Object> commentResult;//评论列表
    private Map<String, Object> zan_Result;//点赞
    private DisplayImageOptions options;
    private DisplayImageOptions optionsUserIcon;
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged. Replacing the reference would leave the adapter showing the old list.
     */
    private List<Topic> comment_List;//评论列表

    @ViewInject(R.id.pull_main_update)
    private PullToRefreshScrollView pull_main_update;
    private Map<String, Object> reportResult;// 举报结果

    private ActionSheet sheet;// 底部弹出菜单
    private String contentReport;// 举报内容
    /**
     * True while the report action sheet is open, so that back closes the sheet instead of the
     * activity.
     */
    private boolean isShow = false;
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // screen_width must be set before setData because the comment adapter is built with it.
        // setData must run before addListeners because the listeners dereference zuopin. Any
        // exception goes to ExceptionUtil.handle instead of escaping onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_tixi_zuopin_detail_layout);
            display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            screen_width = metrics.widthPixels;// 获得屏幕的宽度
            init();
            setData();
            addListeners();
        }catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void setData() {
        try {
            tv_title.setText("优秀作品");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackground(null);
            btn_right.setText("举报");
            // If the bundle or the "zuopin" entry is missing, zuopin stays null. The first
            // getUicon call then throws into the catch below, and the rest of the setup is
            // skipped.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                zuopin = (Topic) bundle.getSerializable("zuopin");
            }
            progressDialog = new DialogLoad(context);
            // 下拉刷新
            pull_main_update.setFocusable(false);
            // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next
            // page. Both are handled in addListeners.
            pull_main_update.setMode(PullToRefreshBase.Mode.BOTH);
            mainScrollView = pull_main_update.getRefreshableView();
            //默认用户头像
            optionsUserIcon = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.usericon_default)
                    .showImageForEmptyUri(R.drawable.usericon_default)
                    .showImageOnFail(R.drawable.usericon_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default)
                    .showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            imageLoader.displayImage(StringUtils.getImgUrl(zuopin.getUicon()),iv_user_icon,optionsUserIcon);//用户头像
            tv_user_name.setText(zuopin.getNickName());//用户名
            tv_zuopin_time.setText(zuopin.getCreate_time());//创建时间
            // Video works show their video cover plus the play button. Picture works show the
            // picture icon and hide the play button. In both cases the liked icon is only set when
            // the state equals 1; otherwise the layout's default icon stays.
            if("1".equals(zuopin.getTYPE())){
                imageLoader.displayImage(StringUtils.getImgUrl(zuopin.getVideoIcon()),iv_vedio_icon,options);//视频封面
                iv_vedio_play.setVisibility(View.VISIBLE);
                if(1 == zuopin.getZanState()){
                    imageview_zan.setBackgroundResource(R.drawable.icon_zan_yes10);
                }
            }else{
                imageLoader.displayImage(StringUtils.getImgUrl(zuopin.getPicture().getIcon()),iv_vedio_icon,options);//图片封面
                iv_vedio_play.setVisibility(View.GONE);
                if(1 == zuopin.getPicture().getZanState()){
                    imageview_zan.setBackgroundResource(R.drawable.icon_zan_yes10);
                }
            }

            comment_List = new ArrayList<>();
            // The adapter receives the screen width and the shared comment list, which is still
            // empty here and filled by commentResultHandle.
            commentAdapter = new order_details_comment_adapter(screen_width, comment_List);
            lv_ping_jia_list.setAdapter(commentAdapter);

            // Both requests go out at once. Only the comment request shows the progress dialog.
            loadData(REQUEST_COMMENTS_LIST_HANDLE);//获取评论列表
            loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);//添加浏览量
        }catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }
    @Override
    protected void addListeners() {
        try {
            //返回
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TiXiZuoPinDetailActivity.this.finish();
                }
            });
            // 举报
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every click handler is gated by isSoFastClick, so taps that come too quickly
                    // are ignored.
                    if (!isSoFastClick()) {
                        // An empty ucode sends the user to toLogin instead of opening the report
                        // sheet. Commenting uses the same check.
                        if (StringUtils.isEmpty(biz.getUcode())) {
                            toLogin();
                        } else {
                            showReportSheet();
                        }
                    }
                }
            });
            //显示作品图片
            iv_vedio_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        // The preview always gets a one-item list holding the work's Picture,
                        // opened at position 0.
                        List<Picture> lists = new ArrayList<Picture>();
                        lists.add(zuopin.getPicture());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pictureLists", (Serializable) lists);
                        bundle.putInt("position", 0);
                        enterPage(PictureManagerActivity.class, bundle);
                    }
                }
            });
            //观看视频
            iv_vedio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // The player receives the video address under "playurl".
                        bundle.putString("playurl", zuopin.getVideo());
                        enterPage(VideoPlayActivity.class, bundle);
                    }
                }
            });
            // 添加监听器
            pull_main_update
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            try {
                                // Resetting to page 1 makes commentResultHandle clear the list
                                // before adding the new rows, so a refresh replaces the comments
                                // rather than appending to them.
                                pageNo = 1;
                                loadData(REQUEST_COMMENTS_LIST_HANDLE);
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }

                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ScrollView> refreshView) {
                            try {
                                // When no further page exists, no request is sent. Message 104 is
                                // posted directly so that the pull-up animation still ends.
                                if (isMore) {
                                    pageNo++;
                                    loadData(REQUEST_COMMENTS_LIST_HANDLE);
                                } else {
                                    Tools.showInfo(context, R.string.no_more);
                                    handler.sendEmptyMessage(104);
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }

                        }
                    });
            //评论列表监听事件
            lv_ping_jia_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // The row position indexes comment_List directly. frompage "2" marks a
                        // video work and "3" a picture work. Request code 4097 is matched in
                        // onActivityResult.
                        bundle.putSerializable("data", (Serializable) comment_List.get(position));
                        if("1".equals(zuopin.getTYPE())){
                            bundle.putString("frompage", "2");
                        }else{
                            bundle.putString("frompage", "3");
                        }
                        enterPageForResult(order_details_comment_detail.class,
                                bundle, 4097);
                    }

                }
            });
            //写评论监听事件
            layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        if (StringUtils.isEmpty(biz.getUcode())) {
                            toLogin();
                        } else {
                            Bundle bundle = new Bundle();
                            //作品 id
                            if("1".equals(zuopin.getTYPE())){
                                bundle.putSerializable("objid",zuopin.getPid());
                                bundle.putSerializable("createid",zuopin.getUserid());//创建人 id
                                bundle.putString("frompage", "2");
                            }else{
                                bundle.putSerializable("objid",zuopin.getPicture().getIconid());
                                bundle.putSerializable("createid",zuopin.getPicture().getUserid());//创建人 id
                                bundle.putString("frompage", "3");
                            }
                            enterPageForResult(order_details_uploadComment.class,
                                    bundle, 4099);
                        }
                    }
                }
            });

            // 点赞
            layout_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {

                        // The flag is set before checking the like state. The already-liked
                        // branches clear it again, so a later tap is not blocked forever.
                        if (operateLimitFlag) {
                            return;
                        }
                        operateLimitFlag = true;
                        if("1".equals(zuopin.getTYPE())){
                            if (1 == zuopin.getZanState()) {
                                Tools.showInfo(context, "您已点赞");
                                operateLimitFlag = false;
                                return;
                            }
                        }else{
                            if (1 == zuopin.getPicture().getZanState()) {
                                Tools.showInfo(context, "您已点赞");
                                operateLimitFlag = false;
                                return;
                            }
                        }

                        // The flag stays set until showzan_Result runs with the server reply.
                        loadData(REQUEST_ZAN_HANDLE);//点赞
                    }
                }
            });
            // 分享
            layout_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        // The share link is the base URL plus pid for videos or iconid for
                        // pictures. The icon is the launcher image taken from the assets cache.
                        // The handler is passed along, and the result is read in case 103.
                        String shareTitle = zuopin.getNickName();
                        String shareText = "再能go发布了一条优秀作品";
                        String sharelink = "";
                        if("1".equals(zuopin.getTYPE())){
                            sharelink = RequestConstant.baseUrl+"index.php?c=community&m=detailworks&pid="+zuopin.getPid();
                        }else{
                            sharelink = RequestConstant.baseUrl+"index.php?c=community&m=detailworks&iconid="+zuopin.getPicture().getIconid();
                        }
                        String shareIcon = StringUtils.getAssetsCacheFile(
                                context, "ic_launcher.png");
                        ShareUtils.showShare(false, null, context, handler, shareTitle,
                                shareText, shareIcon, sharelink, false);
                    }
                }
            });
        }catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    // 发送请求
    private void loadData(int flag) {
        // A new HttpUtils is created on each call, with its response cache expiry set to 1000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        // Every request starts from RequestUtils.getRequestParams. ucode is added only when it is
        // non-empty.
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_COMMENTS_LIST_HANDLE: {// 获取评论列表数据
                // Message 101 shows the progress dialog. commentResultHandle dismisses it again
                // through message 102.
                handler.sendEmptyMessage(101);
                if(StringUtils.isNotEmpty(biz.getUcode())){
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                // objtype and objid differ by work type. The page size is fixed at 20 rows, which
                // drives the Total comparison in commentResultHandle.
                if("1".equals(zuopin.getTYPE())){
                    params.addQueryStringParameter("objtype", "42");
                    params.addQueryStringParameter("objid", zuopin.getPid());
                }else{
                    params.addQueryStringParameter("objtype", "43");
                    params.addQueryStringParameter("objid", zuopin.getPicture().getIconid());
                }
                params.addQueryStringParameter("zandetype", "54");
                params.addQueryStringParameter("pageNo", pageNo + "");
                params.addQueryStringParameter("pageRows", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/common/findReviewList.do",
                        params, new MyHttpRequestCallBack(this.handler,
                                REQUEST_COMMENTS_LIST_HANDLE));
            }
            break;
            case REQUEST_ZAN_HANDLE: {// 点赞数据
                handler.sendEmptyMessage(101);
                if(StringUtils.isNotEmpty(biz.getUcode())){
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                if("1".equals(zuopin.getTYPE())){
                    // For the like POST, ucode goes into the query string while objid, objtype and
                    // opttype go into the body.
                    params.addBodyParameter("objid", zuopin.getPid());
                    params.addBodyParameter("objtype", "55");
                }else{
                    params.addBodyParameter("objid", zuopin.getPicture().getIconid());
                    params.addBodyParameter("objtype", "56");
                }
                params.addBodyParameter("opttype", "0");
                // Logs the full URL built from the params before sending.
                LogUtil.i("http",Tools.getRequstUrl(params,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
                http.send(HttpRequest.HttpMethod.POST,
                        RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
                        params, new MyHttpRequestCallBack(this.handler,
                                REQUEST_ZAN_HANDLE));
            }
            break;
            case REQUEST_ADD_BROWSENUM_RESULT_HANDLE: {// 添加浏览量
                // This view-count request shows no dialog, and the handler has no case for its
                // code, so its reply is not processed. It adds the device MAC address from
                // StringUtils.getMacAddress and opttype "8".
                if(StringUtils.isNotEmpty(biz.getUcode())){
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                if("1".equals(zuopin.getTYPE())){
                    params.addQueryStringParameter("objid", zuopin.getPid());
                }else{
                    params.addQueryStringParameter("objid", zuopin.getPicture().getIconid());
                }
                params.addQueryStringParameter("opttype", "8");
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL,
                        params, new MyHttpRequestCallBack(this.handler,
                                REQUEST_ADD_BROWSENUM_RESULT_HANDLE));
            }
            break;
            case REQUEST_REPORT_RESULT_HANDLE: {// 提交举报
                // The report body carries objid, a fixed objtype "7", fromapp "1" and the reason
                // stored in contentReport by report(). No progress dialog is shown for it.
                if(StringUtils.isNotEmpty(biz.getUcode())){
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                if("1".equals(zuopin.getTYPE())){
                    params.addBodyParameter("objid", zuopin.getPid());
                }else{
                    params.addBodyParameter("objid", zuopin.getPicture().getIconid());
                }
                params.addBodyParameter("objtype", "7");
                params.addBodyParameter("fromapp", "1");
                params.addBodyParameter("content",contentReport);
                http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addReport.do",
                        params, new MyHttpRequestCallBack(this.handler,
                                REQUEST_REPORT_RESULT_HANDLE));
            }
            break;
            default:
                break;
        }
    }

    /**
     * 评论数据加载
     */
    public void commentResultHandle() {
        try {
            // This runs inside the handler's handleMessage. The 102 and 104 messages posted here
            // are therefore processed only after the parsing below has finished.
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            handler.sendEmptyMessage(104);
            if (commentResult != null && !"".equals(commentResult)) {
                if ("1".equals(commentResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) commentResult.get("data");
                    // Total is the server's full comment count. isMore is derived from it further
                    // down.
                    int total = StringUtils.toInt(data.get("Total"));
                    // Only page 1 replaces the list. Later pages append to it.
                    if (pageNo == 1 && comment_List != null && comment_List.size() > 0) {
                        comment_List.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        // 获取评论数据列表
                        Map<String, Object> item = list.get(i);
                        Topic topic = new Topic();
                        topic.setIsTop(StringUtils.toString(item.get("istop")));
                        topic.setProfession(StringUtils.toString(item.get("profession")));
                        topic.setClubsid(StringUtils.toString(item.get("clubsid")));
                        topic.setScore(StringUtils.toString(item.get("score")));//评分值
                        topic.setUserid(StringUtils.toString(item.get("userid")));//用户id
                        topic.setTutor_name(StringUtils.toString(item.get("tutor_name")));//导师名称
                        topic.setIsjb(StringUtils.toString(item.get("isjb")));
                        topic.setCreatetime(StringUtils.toString(item.get("createtime")));//评论时间
                        topic.setId(StringUtils.toString(item.get("id")));//评论id
                        //获取回复该条评论的数据
                        List<Comment> childComments = new ArrayList<Comment>();
                        List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item.get("replaylst");
                        if (replaylst != null && replaylst.size() > 0) {
                            for (int j = 0; j < replaylst.size(); j++) {
                                Map<String, Object> lists = (Map<String, Object>) replaylst.get(j).get("properties");
                                Comment childComment = new Comment();
                                childComment.setName(StringUtils.toString(lists.get("nickname")));
                                childComment.setContent(StringUtils.toString(lists.get("content")));
                                childComment.setCreateTime(StringUtils.toString(lists.get("createtime")));
                                childComments.add(childComment);
                            }
                            topic.setDianpingComment(childComments);
                        }
                        topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
                        topic.setIszaned(StringUtils.toString(item.get("iszaned")));
                        // zannum and replays pass through StringUtils.toInt and are then stored as
                        // integer text.
                        topic.setZannum(""+StringUtils.toInt(item.get("zannum")));
                        topic.setReplays(""+StringUtils.toInt(item.get("replays")));
                        topic.setChalluserid(StringUtils.toString(item.get("challuserid")));
                        topic.setUicon(StringUtils.toString(item.get("uicon")));
                        topic.setIcon(StringUtils.toString(item.get("icon")));
                        topic.setObjId(StringUtils.toString(item.get("objid")));
                        topic.setObjtype(StringUtils.toString(item.get("objtype")));
                        topic.setNickName(StringUtils.toString(item.get("nickname")));
                        topic.setCucode(StringUtils.toString(item.get("cucode")));
                        topic.setStar(StringUtils.toString(item.get("star")));
                        topic.setTutor_position(StringUtils.toString(item.get("tutor_position")));
                        topic.setJbrz(StringUtils.toString(item.get("jbrz")));
                        topic.setBname(StringUtils.toString(item.get("bname")));
                        topic.setContent(StringUtils.toString(item.get("content")));
                        topic.setGid(StringUtils.toString(item.get("gid")));
                        topic.setFromapp(StringUtils.toString(item.get("fromapp")));
                        comment_List.add(topic);
                    }
                    // 页码只在上拉加载时递增
                    if (comment_List.size() < total) {
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    // An empty result shows the placeholder text and hides the list.
                    if (comment_List.size() > 0) {
                        tv_ping_jia.setVisibility(View.GONE);
                        lv_ping_jia_list.setVisibility(View.VISIBLE);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        tv_ping_jia.setVisibility(View.VISIBLE);
                        lv_ping_jia_list.setVisibility(View.GONE);
                    }
                } else {
                    // Undoes the pull-up increment so that the next pull-up asks for the same page
                    // again. Page 1 is never lowered.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    LogUtil.i(TAG, "请求评论数据失败");
                }
            } else {
                // A null response is treated like a server failure, and the page number is rolled
                // back the same way.
                if (pageNo > 1) {
                    pageNo--;
                }
                LogUtil.i(TAG, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 显示点赞结果
     */
    public void showzan_Result() {
        // 取消进度条
        if (progressDialog != null && progressDialog.isShowing()) {
            handler.sendEmptyMessage(102);
        }
        // The flag is cleared whatever the outcome, so the user can try again after a failure.
        operateLimitFlag = false;
        if (zan_Result != null && !"".equals(zan_Result)) {
            if ("1".equals(zan_Result.get("code"))) {
                Tools.showInfo(context, "点赞成功");
                // Result 4097 lets the opening screen know that a like was added.
                setResult(4097);
                imageview_zan.setBackgroundResource(R.drawable.icon_zan_yes10);
                // The local like state is updated too, so a second tap on layout_zan stops at the
                // already-liked check without sending a request.
                if("1".equals(zuopin.getTYPE())){
                    zuopin.setZanState(1);
                }else{
                    zuopin.getPicture().setZanState(1);
                }
            } else {
                Tools.showInfo(context, "点赞失败");
            }
        } else {
            Tools.showInfo(context, R.string.network_not_work);
        }
    }

    // 举报
    private void showReportSheet() {
        // Only the first three entries of the club_report array are offered, so the array needs at
        // least three items. The theme is set before the sheet is built so that the sheet picks up
        // that style.
        final String[] array = context.getResources().getStringArray(
                R.array.club_report);
        context.setTheme(R.style.ActionSheetStyleIOS7);
        sheet = ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle("取消")
                .setOtherButtonTitles(array[0], array[1], array[2])
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet,
                                          boolean isCancel) {
                        isShow = false;
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet,
                                                   int index) {
                        // The button index maps straight onto the array entry of the same index,
                        // and that entry is sent as the report reason.
                        switch (index) {
                            case 0:
                                report(array[0]);
                                break;
                            case 1:
                                report(array[1]);
                                break;
                            case 2:
                                report(array[2]);
                                break;
                        }
                    }
                }).show();
        isShow = true;
    }

    // 举报
    private void report(String content) {
        // Shares operateLimitFlag with liking, so a report is dropped while a like request is
        // pending, and the reverse.
        if (operateLimitFlag) {
            return;
        }
        operateLimitFlag = true;
        // The reason must be stored before loadData, which reads contentReport when it builds the
        // body.
        contentReport = content;
        loadData(REQUEST_REPORT_RESULT_HANDLE);
    }
    /**
     * 举报数据加载
     */
    private void reportResultHandle() {
        try {
            // Clears the flag first so that later reports stay possible even if parsing below
            // throws.
            operateLimitFlag = false;
            if (reportResult != null && !"".equals(reportResult)) {
                // Success needs both code "1" and data equal to "true". Any other reply shows the
                // retry message.
                if ("1".equals(reportResult.get("code"))) {
                    String data = StringUtils.toString(reportResult.get("data"));
                    if ("true".equals(data)) {
                        Tools.showInfo(context, "感谢您的举报，我们会尽快处理！");
                    } else {
                        Tools.showInfo(context, "举报失败，请稍后重试！");
                    }
                } else {
                    Tools.showInfo(context, "举报失败，请稍后重试！");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the comment-writing screen (4099) and the comment-detail screen (4097) trigger a
        // reload from page 1 when they return 4097.
        if(requestCode == 4099 && resultCode == 4097){
            pageNo = 1;
            loadData(REQUEST_COMMENTS_LIST_HANDLE);
        }
        if(requestCode == 4097 && resultCode == 4097){
            pageNo = 1;
            loadData(REQUEST_COMMENTS_LIST_HANDLE);
        }
    }

    @Override
    public void onBackPressed(){
        // While the report sheet is open, back only closes it and resets isShow.
        if(isShow){
            sheet.dismiss();
            isShow = false;
        }else{
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every message still queued for this handler, so none of them is handled after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);

    }
    /**
     * Created when the activity is constructed, so it runs on the main thread and may touch views
     * directly. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {
                    case REQUEST_COMMENTS_LIST_HANDLE:// 评论列表数据加载
                        // The response map is stored in a field first because commentResultHandle
                        // reads the field, not the message.
                        commentResult = (Map<String, Object>) message.obj;
                        if (commentResult != null) {
                            LogUtil.i(TAG, "评论列表：" + commentResult.toString());
                        }
                        commentResultHandle();
                        break;

                    case 101:// 创建进度条
                        // The show is guarded, so overlapping requests that each send 101 do not
                        // stack dialogs.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:// 停止进度条
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:// 结束刷新
                        // Ends the pull-to-refresh animation whether or not a request was made.
                        pull_main_update.onRefreshComplete();
                        break;
                    case REQUEST_ZAN_HANDLE://点赞
                        zan_Result = (Map<String, Object>) message.obj;
                        if (zan_Result != null) {
                            LogUtil.i(TAG+"点赞", zan_Result.toString());
                        }
                        showzan_Result();
                        break;
                    case REQUEST_REPORT_RESULT_HANDLE:// 提交举报
                        reportResult = (Map<String, Object>) message.obj;
                        if (reportResult != null) {
                            LogUtil.i(TAG, reportResult.toString());
                        }
                        reportResultHandle();
                        break;
                    // The share result code is read from arg1: 1 means success, 2 an error and 3
                    // cancelled. Any other value shows nothing.
                    case 103:// 分享结果
                        Platform platform = (Platform) message.obj;
                        switch (message.arg1) {
                            case 1:
                                Tools.showInfo(context, "分享成功");
                                break;
                            case 2:
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:
                                Tools.showInfo(context, "分享取消");
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

}
