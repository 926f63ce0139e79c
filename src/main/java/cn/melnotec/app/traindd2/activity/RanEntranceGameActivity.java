/*
 * Shows a running-event entry screen with an auto-advancing image carousel, the signed-in user's
 * mileage for today and up to four ranked clubs, plus buttons to go back, share, start a run or
 * open the full club ranking. setData reads launch values from the "initValues" bundle, builds
 * image options and sends up to three GET requests through loadData. Each request carries a flag
 * constant that handleMessage switches on to route the response map to its result method. Those
 * methods parse the map into list fields and then fill the views. The carousel re-posts a delayed
 * message to itself every five seconds until onDestroy removes it.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RanEntranceGameActivity extends BaseBackActivity {

    private static final String TAG = "RanEntranceGameActivity";
    // 轮播图消息
    private static final int FLAG_REQUEST_OFFLINE_LIST_THREE=1;
    // 轮播图自动切换
    private static final int MSG_CHANGE_PHOTO=2;
    // 轮播图切换间隔（毫秒）
    private static final int PHOTO_CHANGE_TIME=5000;
    //用户里程信息
    private static final int RESULT_USER_TODAY_JOURNEY_HANDLE=3;
    //跑团排行榜
    private static final int FLAG_REQUEST_RANK_LIST_HANDLE=4;

    /**
     * The shared ImageLoader singleton. It is fetched in setData, so it is null until then, and
     * every displayImage call here goes through it.
     */
    private ImageLoader imageLoader;
    /**
     * Raw carousel response taken from msg.obj. offlineListResultHandle clears it after a
     * successful parse that returned at least one row.
     */
    private Map<String,Object> lunboResult;
    /**
     * Ranked clubs for the current response, capped at four entries by rankResultHandle. It is
     * emptied before each rebuild.
     */
    private List<MenberInfo> menberInfoList;
    /**
     * Raw rank response map. rankResultHandle clears it only when menberInfoList already held
     * entries.
     */
    private Map<String,Object> rankResult;
    /**
     * Raw response for today's mileage. It stays null when the user has no code, because no
     * request is sent in that case.
     */
    private Map<String,Object> userJourneyResult;
    /**
     * Parsed carousel items. Index i here matches page i in views and dot i in dots, and the click
     * listeners look items up by that index.
     */
    private List<ClubThemeAndVideo> tupianlunboList;
    private List<ImageView> views;   // 滑动的图片集合
    /**
     * Rebuilt on every carousel update. The dot for the page on screen is the one set disabled,
     * and all other dots are enabled.
     */
    private List<ImageView> dots; // 图片标题正文的那些点
    private DialogLoad progressDialog;
    private int currentIndex = 0; // 当前图片的索引号
    /**
     * Index of the next page the auto-advance step will show. onPageSelected also resets it, so
     * manual swipes and the timer share one position.
     */
    private int current = 0;
    /**
     * The six launch values below are copied from the "initValues" bundle only when their key is
     * present, so each stays null otherwise. They are forwarded as-is to the rank request and the
     * running screen.
     */
    private String tournamentid;
    private String guankaid;
    private String taskid;
    private String clubsid;
    private String linkid;
    private String upstyle;

    /**
     * Whole carousel block. showView hides it when there are no items or the first item has no
     * icon.
     */
    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;/**>>>>>>>>>>>>>>推荐页面整体区>>>>>>>>>>>>>>>**/
    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;/**>>>>>>>>>>>>>>轮播图区=ViewPager>>>>>>>>>>**/
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;/**>>>>>>>>>轮播图圆点区域=LinearLayout>>>>>>**/

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.btn_to_ran)
    private Button btn_to_ran;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.rl_club_01)
    private RelativeLayout rl_club_01;
    @ViewInject(R.id.rl_club_02)
    private RelativeLayout rl_club_02;
    @ViewInject(R.id.rl_club_03)
    private RelativeLayout rl_club_03;
    @ViewInject(R.id.rl_club_04)
    private RelativeLayout rl_club_04;
    @ViewInject(R.id.rl_club_05)
    private RelativeLayout rl_club_05;
    @ViewInject(R.id.rl_user_journey)
    private RelativeLayout rl_user_journey;
    @ViewInject(R.id.iv_club_01)
    private ImageView iv_club_01;
    @ViewInject(R.id.iv_club_02)
    private ImageView iv_club_02;
    @ViewInject(R.id.iv_club_03)
    private ImageView iv_club_03;
    @ViewInject(R.id.iv_club_04)
    private ImageView iv_club_04;
    @ViewInject(R.id.iv_club_05)
    private ImageView iv_club_05;
    @ViewInject(R.id.iv_user)
    private ImageView iv_user;
    @ViewInject(R.id.tv_journey_today)
    private TextView tv_journey_today;
    @ViewInject(R.id.tv_user_name)
    private TextView tv_user_name;
    @ViewInject(R.id.tv_club_name_01)
    private TextView tv_club_name_01;
    @ViewInject(R.id.tv_club_name_02)
    private TextView tv_club_name_02;
    @ViewInject(R.id.tv_club_name_03)
    private TextView tv_club_name_03;
    @ViewInject(R.id.tv_club_name_04)
    private TextView tv_club_name_04;
    @ViewInject(R.id.tv_club_name_05)
    private TextView tv_club_name_05;
    @ViewInject(R.id.ll_clubs_main)
    private LinearLayout ll_clubs_main;
    @ViewInject(R.id.ll_ran_rank)
    private LinearLayout ll_ran_rank;

    /**
     * Options for the user's own avatar: a rounded corner of 23dp, with caching in memory and on
     * disk. updateRecomment declares a local variable of the same name that shadows this field
     * there.
     */
    DisplayImageOptions options;
    /**
     * Options for the club icons: a rounded corner of 40dp, disk cache only, and RGB_565 decoding.
     * No loading or failure image is set, only one for an empty URI.
     */
    DisplayImageOptions clubs_options;

    /**
     * The Handler is created without an explicit Looper while the activity is being constructed,
     * so messages run on the activity's own thread. Every network result, every dialog toggle,
     * every share result and every carousel tick passes through here. Any exception inside a case
     * is caught and passed to ExceptionUtil.handle, so a malformed response cannot end the loop
     * abruptly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          try {
            switch (msg.what) {
                case FLAG_REQUEST_OFFLINE_LIST_THREE:
                    // msg.obj may be null. The result method treats null as a network failure and
                    // shows a toast.
                    lunboResult = (Map<String, Object>) msg.obj;
                    if (lunboResult != null) {
                        LogUtil.i(TAG, "轮播图数据"+lunboResult.toString());
                    }
                    offlineListResultHandle();
                    break;
                case MSG_CHANGE_PHOTO:
                    // Auto-advance with three pages: current 0 shows page 0 and becomes 1, then
                    // shows page 1 and becomes 2, then page 2 and becomes 3. At 3 it resets to 0
                    // and shows page 0.
                    if (current < views.size()) {
                        vpRecommend.setCurrentItem(current++);
                    }else {
                        current = 0;
                        vpRecommend.setCurrentItem(current);
                    }
                    // Re-posting on every tick keeps the five-second loop running. Only onDestroy
                    // removes the pending message.
                    handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
                            PHOTO_CHANGE_TIME);
                    break;
                case RESULT_USER_TODAY_JOURNEY_HANDLE:
                    userJourneyResult = (Map<String, Object>) msg.obj;
                    if (userJourneyResult != null) {
                        LogUtil.i(TAG, "个人里程信息"+userJourneyResult.toString());
                    }
                    userJourneyResultHandle();
                    break;
                case FLAG_REQUEST_RANK_LIST_HANDLE:
                    rankResult = (Map<String, Object>) msg.obj;
                    if (rankResult != null) {
                        LogUtil.i(TAG, "rankResult"+rankResult.toString());
                    }
                    rankResultHandle();
                    break;
                // Codes 101 and 102 pair up. loadData sends 101 just before the mileage request,
                // and userJourneyResultHandle sends 102 when that response arrives. Both cases
                // check isShowing first, so repeated messages are harmless.
                case 101:
                    // 显示加载框
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case 102:
                    // 关闭加载框
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                // Share outcome, passed to ShareUtils as this handler. arg1 holds the outcome: 1
                // is success, 2 is error and 3 is cancel. Any other value falls through silently.
                case 103:
                    // 分享结果
                    Platform platform = (Platform) msg.obj;
                    switch (msg.arg1) {
                        case 1: {
                            // 成功
                            Tools.showInfo(context, "分享成功");
                            //分享成功统计
                            AnalysisTools.shareSuccess(context, "5", tournamentid, biz.getUcode(), "");
                        }
                        break;
                        case 2: {
                            // 错误
                            Tools.showInfo(context, "分享出错");
                        }
                        break;
                        case 3: {
                            // 取消
                            Tools.showInfo(context, "分享取消");
                        }
                        break;
                    }
                    break;
                default:
                    break;
            }
          } catch (Exception e) {
            ExceptionUtil.handle(e);
          }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init, setData and addListeners run in this order. Listeners are attached after the data
        // fields and lists exist, and any exception during creation is handed to ExceptionUtil
        // instead of being rethrown.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ran_entrance_game);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-re-posting carousel message, so the loop does not keep driving the
        // ViewPager after the activity is gone.
        handler.removeMessages(MSG_CHANGE_PHOTO);
        super.onDestroy();
    }

    @Override
    protected void setData() {
       try {
           // With no "initValues" bundle, every launch field stays null, and they are still
           // forwarded to later requests and screens.
           Bundle bundle = getIntent().getBundleExtra("initValues");
           if(bundle!=null){
               if(bundle.containsKey("tournamentid")){
                   tournamentid = bundle.getString("tournamentid");
               }
               if(bundle.containsKey("guankaid")){
                   guankaid = bundle.getString("guankaid");
               }
               if(bundle.containsKey("clubsid")){
                   clubsid = bundle.getString("clubsid");
               }
               if(bundle.containsKey("linkid")){
                   linkid = bundle.getString("linkid");
               }
               if(bundle.containsKey("taskid")){
                   taskid = bundle.getString("taskid");
               }
               if(bundle.containsKey("upstyle")){
                   upstyle = bundle.getString("upstyle");
               }
           }
           tv_title.setText("跑步");
           imageLoader = ImageLoader.getInstance();
           options = new DisplayImageOptions.Builder()
                   .showImageOnLoading(R.drawable.usericon_default)
                   .showImageForEmptyUri(R.drawable.usericon_default)
                   .showImageOnFail(R.drawable.usericon_default)
                   .cacheInMemory(true).cacheOnDisk(true)
                   .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 23)))
                   .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                   .build();

           clubs_options = new DisplayImageOptions.Builder()
                   .cacheInMemory(false).cacheOnDisk(true)
                   .considerExifParams(true).showImageForEmptyUri(R.drawable.usericon_default)
                   .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                   .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40)))
                   .build();
           // The dialog must exist before loadData runs, because the mileage request posts code
           // 101 and the handler calls progressDialog.isShowing without a null check.
           progressDialog = new DialogLoad(context);
           // Both lists are created before any request is sent, because the result methods clear
           // and add to them without null checks.
           tupianlunboList = new ArrayList<ClubThemeAndVideo>();
           menberInfoList = new ArrayList<MenberInfo>();
           loadData(FLAG_REQUEST_OFFLINE_LIST_THREE);
           // The mileage request, and with it the loading dialog, is made only for a user with a
           // non-empty code. Otherwise rl_user_journey keeps its layout visibility.
           if(StringUtils.isNotEmpty(biz.getUcode())){
            loadData(RESULT_USER_TODAY_JOURNEY_HANDLE);
           }
           // The rank request is always sent, even when tournamentid is null.
           loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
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
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four share fields are empty strings here and are passed straight to
                    // ShareUtils. The results come back through handler case 103.
                    String shareTitle = "";
                    String shareText = "";
                    String shareUrl = "";
                    String shareIcon = "";
                    LogUtil.i(TAG, "shareTitle-----------------" + shareTitle);
                    LogUtil.i(TAG, "shareText-----------------" + shareText);
                    LogUtil.i(TAG, "shareUrl-----------------" + shareUrl);
                    LogUtil.i(TAG, "shareIcon-----------------" + shareIcon);
                    //是否需要回调来更新UI
                    boolean isCallBack = false;
                    ShareUtils.showShare(isCallBack, null, context, handler, shareTitle, shareText, shareIcon, shareUrl,false);
                }
            });
            // The fifth club icon has no ranking data of its own. It opens the full club ranking
            // for this tournament.
            iv_club_05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle =new Bundle();
                    bundle.putString("tournamentid",tournamentid);
                    enterPage(RanRankClubActivity.class,bundle);
                }
            });
            // Starts a run with runtype fixed to "1" and all launch values forwarded. The level id
            // is sent under the key "guanka_id", while it arrived under "guankaid".
            btn_to_ran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle =new Bundle();
                    bundle.putString("runtype","1");
                    bundle.putString("tournamentid",tournamentid);
                    bundle.putString("taskid", taskid);
                    bundle.putString("guanka_id", guankaid);
                    bundle.putString("clubsid", clubsid);
                    bundle.putString("linkid", linkid);
                    bundle.putString("upstyle", upstyle);
                    enterPage(RuningActivity.class,bundle);
                }
            });

            // Keeps the highlighted dot and the auto-advance counter in step when the user swipes
            // manually.
            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    setCurrentDot(arg0);
                    current = vpRecommend.getCurrentItem();
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Sends one asynchronous GET selected by flag. Each callback gets the same flag together with
     * handler, and handleMessage switches on that flag to cast msg.obj back to a response map.
     * Unknown flags send nothing.
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // Responses to identical GET requests may be reused from cache for up to five seconds.
        http.configDefaultHttpCacheExpiry(5000L);
        // Every request starts from the common parameters supplied by RequestUtils, and each case
        // adds its own query fields on top.
        RequestParams params = RequestUtils.getRequestParams();
        String url = "";
        switch (flag) {
            case FLAG_REQUEST_OFFLINE_LIST_THREE:
                //获取轮播图的数据
                params.addQueryStringParameter("opttype", "21");
                params.addQueryStringParameter("type", "47");  //47=跑团里面的轮播图
                url = RequestConstant.REQUEST_HOLIDAY_DESCRIPTION;
                //请求服务器的数据
                http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_OFFLINE_LIST_THREE));
                break;
            case RESULT_USER_TODAY_JOURNEY_HANDLE:
                // Posted before the request is sent, so the dialog shows while the mileage call is
                // in flight.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode", biz.getUcode());  //个人用户的信息
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_USER_TODAY_JOURNEY_URL, params, new MyHttpRequestCallBack(handler, RESULT_USER_TODAY_JOURNEY_HANDLE));
                break;
            case FLAG_REQUEST_RANK_LIST_HANDLE:
                params.addQueryStringParameter("mytype", "1");
                // tournamentid may be null here when the screen was started without it.
                params.addQueryStringParameter("tournamentid", tournamentid);
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_RAN_RANK_LIST_URL, params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_RANK_LIST_HANDLE));
                break;
            default:
                break;
        }
    }

    /**
     * Turns the carousel response into ClubThemeAndVideo items and shows them. Success is code
     * "1", while the other two responses use "200". A response with any other code does nothing,
     * with no toast. Only a null map shows the network message.
     */
    private void offlineListResultHandle() {
        try {
            if (lunboResult != null && !"".equals(lunboResult)) {
                if ("1".equals(lunboResult.get("code"))) {
                    Map<String, Object> dateMap = (Map<String, Object>) lunboResult.get("data");
                    // Throws if "data" or "Rows" is missing. The catch below then swallows the
                    // error and leaves the previous items in place.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) dateMap.get("Rows");
                    // Old items are dropped only when new rows exist. An empty row list leaves
                    // tupianlunboList unchanged before showView decides.
                    if (list.size() > 0) {
                        lunboResult.clear();
                        tupianlunboList.clear();
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        ClubThemeAndVideo clubTheme = new ClubThemeAndVideo();
                        String icon = StringUtils.toString(map.get("icon"));
                        String content = StringUtils.toString(map.get("content"));
                        String url = StringUtils.toString(map.get("url"));
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        clubTheme.setIcon(icon);
                        clubTheme.setContent(content);
                        clubTheme.setUrl(url);
                        tupianlunboList.add(clubTheme);
                    }
                    showView();
                }
            } else {
                Tools.showInfo(context, "网络不给力啊！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Hides the whole carousel when there are no items or the first item has an empty icon.
     * Otherwise it rebuilds the pages.
     */
    private void showView() {
        try {
            if(tupianlunboList.size()==0||StringUtils.isEmpty(tupianlunboList.get(0).getIcon())){
                ic_main_recommend.setVisibility(View.GONE);
            }else {
                updateRecomment();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Rebuilds the pages and the dots from tupianlunboList, installs a new adapter and starts the
     * auto-advance. It can run again on a later response, so it first discards the old views and
     * the old dot views.
     */
    private void updateRecomment() {
        try {
            ic_main_recommend.setVisibility(View.VISIBLE);
            if (views == null) {
                views = new ArrayList<ImageView>();
            } else {
                views.clear();
            }
            if (dots == null) {
                dots = new ArrayList<ImageView>();
            } else {
                // Old dots must be removed from llRecommend as well as from the list. Otherwise
                // dots from an earlier response would stay on screen.
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }
            // Carousel-only image options. They shadow the avatar options field within this
            // method.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default)
                    .showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
            for (int i = 0; i < tupianlunboList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(tupianlunboList.get(i).getIcon(), imageView, options);
                // Captures the loop index for the listener. A click reads the item at that index
                // when it happens, so it sees whatever the list holds at that time.
                final int j = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Pages without a URL do nothing on click. The item's content is passed as
                        // the share title to the browser page.
                        if(StringUtils.isNotEmpty(tupianlunboList.get(j).getUrl())){
                            Bundle bundle = new Bundle();
                            bundle.putString("shareTitle", tupianlunboList.get(j).getContent());
                            enterBrowserPage(bundle, tupianlunboList.get(j).getUrl());
                            LogUtil.i(TAG,"url:"+tupianlunboList.get(j).getUrl()+"---shareTitle:"+tupianlunboList.get(j).getContent());
                        }
                    }
                });
                views.add(imageView);

                ImageView dot = new ImageView(context);
                dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                dot.setImageResource(R.drawable.dot);
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                dot.setLayoutParams(lpIv);
                dots.add(dot);
                // With a single image no dot is added to the layout. One dot is still created, so
                // that index 0 exists for the call below.
                if(tupianlunboList.size()!=1){
                    llRecommend.addView(dot);
                }
                dots.get(i).setEnabled(true);
            }
            // Page 0 starts as the selected dot. Both counters restart with each rebuild.
            currentIndex = 0;
            dots.get(currentIndex).setEnabled(false);
            // After dot 0 has been marked, a single-image carousel drops its dot list.
            // setCurrentDot then always returns early, because position 0 equals currentIndex.
            if (tupianlunboList.size() == 1) {
                dots.clear();
            }
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // The timer starts only when the pager reports more than one child after the adapter
            // is set. A single page is never auto-advanced.
            if(vpRecommend.getChildCount()>1){
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
                        PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Moves the highlight. With currentIndex 0 and position 2, dot 2 is disabled, dot 0 is enabled
     * again, and currentIndex becomes 2. Out-of-range positions and the page already selected are
     * ignored.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }

    /**
     * Closes the loading dialog first, whatever the result. It shows the mileage row only for code
     * "200" with a non-null "data" map, and otherwise hides the row. A failure code and a null
     * response each show their own toast.
     */
    private void userJourneyResultHandle() {
        try {
            //删除提示框
            handler.sendEmptyMessage(102);
            if (userJourneyResult != null && !"".equals(userJourneyResult)) {
                if ("200".equals(userJourneyResult.get("code"))) {
                    Map<String,Object> userJourneyData = (Map<String, Object>) userJourneyResult.get("data");
                    if (userJourneyData != null && !"".equals(userJourneyData)){
                        showUserJourneyView(userJourneyData);
                    }else {
                        rl_user_journey.setVisibility(View.GONE);
                    }
                } else{
                    rl_user_journey.setVisibility(View.GONE);
                    Tools.showInfo(context, "加载个人信息失败");
                }
            } else {
                rl_user_journey.setVisibility(View.GONE);
                Tools.showInfo(context, "网络不给力啊！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    private void showUserJourneyView(Map<String, Object> userJourneyData) {
        try {
            rl_user_journey.setVisibility(View.VISIBLE);
            // The mileage is shown as a double converted to text, so a value of 3 displays as
            // "3.0".
            double kilometres_today= StringUtils.toDouble(userJourneyData.get("total_mileage"));
            tv_journey_today.setText(kilometres_today+"");
            String name= StringUtils.toString(userJourneyData.get("nickname"));
            tv_user_name.setText(name);
            // The icon path is converted by StringUtils.getImgUrl before loading, and then
            // displayed with the rounded avatar options.
            String siconurl = StringUtils.getImgUrl(StringUtils.toString(userJourneyData.get("sicon")));
            imageLoader.displayImage(siconurl, iv_user, options);
            // The listener is set on every successful load. Tapping the row opens the user's
            // personal ranking page.
            rl_user_journey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterPage(MyCenterRanRankActivity.class);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds the club ranking from "listTotalMileage" under "data" when the code is "200". Any
     * other code, and a null response, hide both ranking areas and show a toast. A missing key
     * throws, and the catch swallows it.
     */
    private void rankResultHandle() {
        try {
            if (rankResult != null && !"".equals(rankResult)) {
                if ("200".equals(rankResult.get("code"))) {
                    Map<String, Object> dateMap = (Map<String, Object>) rankResult.get("data");
                    // Clearing before refilling keeps a repeated response from adding to the old
                    // entries.
                    if (menberInfoList != null && menberInfoList.size() > 0) {
                        menberInfoList.clear();
                        rankResult.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) dateMap.get("listTotalMileage");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        MenberInfo menberInfo = new MenberInfo();
                        String nickname = StringUtils.toString(map.get("name"));
                        // Mileage is stored as the text of a double, so a value of 12 becomes
                        // "12.0".
                        String totalmileage =StringUtils.toDouble(map.get("totalmileage"))+"";
                        String icon = StringUtils.toString(map.get("icon"));
                        // The club id is read as an int and stored as text, so it reaches
                        // ClubDetailActivity in string form.
                        int clubsid = StringUtils.toInt(map.get("clubsid"));
                        menberInfo.setNickname(nickname);
                        menberInfo.setTotalmileage(totalmileage);
                        menberInfo.setIcon(icon);
                        menberInfo.setClubsid(clubsid+"");
                        //只取四个数据
                        if(i<4){
                            menberInfoList.add(menberInfo);
                        }
                    }
                    showRankViews(menberInfoList);
                } else {
                    ll_ran_rank.setVisibility(View.GONE);
                    ll_clubs_main.setVisibility(View.GONE);
                    Tools.showInfo(context, "加载排行榜列表失败");
                }
            } else {
                ll_ran_rank.setVisibility(View.GONE);
                ll_clubs_main.setVisibility(View.GONE);
                Tools.showInfo(context, "网络不给力啊！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Fills up to four club slots from the list. With two entries, slots 1 and 2 become visible
     * with an icon, a name and a click target, and slots 3 and 4 are set INVISIBLE. INVISIBLE
     * keeps the layout space, so the visible slots do not shift position. Slot 5 is never changed
     * here.
     */
    private void showRankViews(final List<MenberInfo> infos) {
        if(infos!=null&&infos.size()>0){
            ll_ran_rank.setVisibility(View.VISIBLE);
            ll_clubs_main.setVisibility(View.VISIBLE);
            if(infos.size()>0){
                rl_club_01.setVisibility(View.VISIBLE);
                String siconurl1 = StringUtils.getImgUrl(infos.get(0).getIcon());
                imageLoader.displayImage(siconurl1, iv_club_01, clubs_options);
                tv_club_name_01.setText(infos.get(0).getNickname());
                // A club with an empty name is shown with this fixed fallback label. A null name
                // would throw instead.
                if (infos.get(0).getNickname().equals("")) {
                    tv_club_name_01.setText("能go网友");
                }else{
                    tv_club_name_01.setText(infos.get(0).getNickname());
                }
                // Opens the club detail page, passing a new Club object that carries only this
                // entry's club id, under the key "clubInfo".
                rl_club_01.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, ClubDetailActivity.class);
                        Bundle bundle = new Bundle();
                        Club clubInfo = new Club();
                        clubInfo.setClubId(infos.get(0).getClubsid());
                        bundle.putSerializable("clubInfo", clubInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                //显示第二个图像
                if(infos.size()>1){
                    rl_club_02.setVisibility(View.VISIBLE);
                    String siconurl2 = StringUtils.getImgUrl(infos.get(1).getIcon());
                    imageLoader.displayImage(siconurl2, iv_club_02, clubs_options);
                    tv_club_name_02.setText(infos.get(1).getNickname());
                    if (infos.get(1).getNickname().equals("")) {
                        tv_club_name_02.setText("能go网友");
                    }else{
                        tv_club_name_02.setText(infos.get(1).getNickname());
                    }
                    rl_club_02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ClubDetailActivity.class);
                            Bundle bundle = new Bundle();
                            Club clubInfo = new Club();
                            clubInfo.setClubId(infos.get(1).getClubsid());
                            bundle.putSerializable("clubInfo", clubInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });

                    //显示第三个图像
                    if(infos.size()>2){
                        rl_club_03.setVisibility(View.VISIBLE);
                        String siconurl3 = StringUtils.getImgUrl(infos.get(2).getIcon());
                        imageLoader.displayImage(siconurl3, iv_club_03, clubs_options);
                        tv_club_name_03.setText(infos.get(2).getNickname());
                        if (infos.get(2).getNickname().equals("")) {
                            tv_club_name_03.setText("能go网友");
                        }else{
                            tv_club_name_03.setText(infos.get(2).getNickname());
                        }
                        rl_club_03.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ClubDetailActivity.class);
                                Bundle bundle = new Bundle();
                                Club clubInfo = new Club();
                                clubInfo.setClubId(infos.get(2).getClubsid());
                                bundle.putSerializable("clubInfo", clubInfo);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                        if(infos.size()>3){
                            rl_club_04.setVisibility(View.VISIBLE);
                            String siconurl4 = StringUtils.getImgUrl(infos.get(3).getIcon());
                            imageLoader.displayImage(siconurl4, iv_club_04, clubs_options);
                            tv_club_name_04.setText(infos.get(3).getNickname());
                            if (infos.get(3).getNickname().equals("")) {
                                tv_club_name_04.setText("能go网友");
                            }else{
                                tv_club_name_04.setText(infos.get(3).getNickname());
                            }
                            rl_club_04.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ClubDetailActivity.class);
                                    Bundle bundle = new Bundle();
                                    Club clubInfo = new Club();
                                    clubInfo.setClubId(infos.get(3).getClubsid());
                                    bundle.putSerializable("clubInfo", clubInfo);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            });
                        }else{
                            rl_club_04.setVisibility(View.INVISIBLE);
                        }
                    }else{
                        rl_club_03.setVisibility(View.INVISIBLE);
                        rl_club_04.setVisibility(View.INVISIBLE);
                    }
                }else{
                    rl_club_02.setVisibility(View.INVISIBLE);
                    rl_club_03.setVisibility(View.INVISIBLE);
                    rl_club_04.setVisibility(View.INVISIBLE);
                }
            }else{
                rl_club_01.setVisibility(View.INVISIBLE);
                rl_club_02.setVisibility(View.INVISIBLE);
                rl_club_03.setVisibility(View.INVISIBLE);
                rl_club_04.setVisibility(View.INVISIBLE);
            }
        }else{
            // An empty or null list hides all four slots but leaves the two container layouts in
            // their previous visibility.
            rl_club_01.setVisibility(View.INVISIBLE);
            rl_club_02.setVisibility(View.INVISIBLE);
            rl_club_03.setVisibility(View.INVISIBLE);
            rl_club_04.setVisibility(View.INVISIBLE);
        }
    }
}
