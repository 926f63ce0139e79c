/*
 * Shows a daily contest screen with a carousel of recommended banners above a pull-to-refresh list
 * of papers, and opens a paper's detail screen on tap. loadData sends both requests. Each callback
 * posts the parsed response map back to the single Handler under the request's flag. The handler
 * stores the map in a field and calls recommentResultHandle or listResultHandle, which rebuild the
 * banner or merge the page into paperLists. The banner advances through a self-rescheduling
 * MSG_CHANGE_PHOTO message: onPause removes it and onResume restarts it, while the pager's page
 * listener keeps the dots and the carousel counter in step.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.DayPlayPaper;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.DayDayPlayActivityListViewAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @description:每日竞赛
 */
 
public class DayDayPlayActivity extends BaseBackActivity {
    
    /**
     * Log tag for every LogUtil call in this class.
     */
    private static final String TAG = "DayDayPlayActivity";
    
    /**
     * 全局变量
     */
    private final static int MSG_CHANGE_PHOTO = 11;
    /**
     * Message code for the list response, also handed to MyHttpRequestCallBack so the reply
     * arrives in the handler under this what value.
     */
    public static final int REQUEST_DAYDAY_PLAY_LIST = 12;
    /**
     * Delay in milliseconds, used both for the first carousel post and for every re-post after a
     * tick.
     */
    private static final int PHOTO_CHANGE_TIME = 3000;// 轮播时间
    // 推荐广告相关变量
    private static final int FLAG_REQUEST_RECOMMENT_LIST = 10;
    DisplayImageOptions options;
    private List<ImageView> views;// 滚动的图片集合
    private List<ImageView> dots;// 小圆点图片集合
    /**
     * Index of the dot currently shown disabled, which marks the selected page; setCurrentDot
     * re-enables it before moving the mark.
     */
    private int currentIndex = 0;// 当前图片的索引号
    /**
     * Carousel counter for the page the next automatic tick shows; the MSG_CHANGE_PHOTO case
     * advances it and onPageSelected overwrites it with the pager's current item.
     */
    private int current = 0;
    
    // 控件变量
    @ViewInject(R.id.ic_main_recommend)
    private View recommendView;
    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.lv_dayday_list)
    private PullToRefreshListView pullList;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    private String title;
    private ListView listView;
    private List<DayPlayPaper> paperLists;
    private ListViewEmptyUtils listViewEmptyUtils;
    private DayDayPlayActivityListViewAdapter dayDayPlayActivityListViewAdapter;
    private List<Recommend> recommends;
    /**
     * Last raw responses, written by the handler just before the matching handle method reads
     * them; null when the callback delivered no map.
     */
    private Map<String, Object> recommentResult;
    private Map<String, Object> daydayListresult;
    /**
     * One-based page sent to the server; pull-down resets it to 1, pull-up increments it, and
     * listResultHandle steps it back when a later page fails.
     */
    private int pageNo = 1;
    /**
     * Row count the server reports for the whole list, compared with paperLists.size() to set
     * isMore.
     */
    private int total;
    /**
     * True while fewer rows are loaded than total; pull-up fetches another page only when it is
     * set.
     */
    private boolean isMore = false;
    private static final int MSG_REFRESH_FINISH = 104; // 刷新结束
    
    /**
     * Created in a field initializer of the activity, so it handles messages on the main thread;
     * every UI update from network replies and the carousel timer runs here, and any exception
     * goes to ExceptionUtil instead of escaping.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                // 获取推荐接口
                case FLAG_REQUEST_RECOMMENT_LIST:
                    recommentResult = (Map<String, Object>) msg.obj;
                    if (recommentResult != null) {
                        LogUtil.i(TAG, recommentResult.toString());
                    }
                    recommentResultHandle();
                    break;
                case MSG_CHANGE_PHOTO:
                    // Example with three banners: successive ticks show pages 0, 1, 2 while
                    // current climbs to 3; the next tick finds 3 not below 3, resets current to 0
                    // and shows page 0.
                    if (current < views.size()) {
                        vpRecommend.setCurrentItem(current++);
                    } else {
                        current = 0;
                        vpRecommend.setCurrentItem(0);
                    }
                    // Re-posting on every tick keeps the carousel running with no end of its own;
                    // the removeMessages call in onPause is what stops the loop.
                    handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
                            PHOTO_CHANGE_TIME);
                    break;
                // 获取列表接口
                case REQUEST_DAYDAY_PLAY_LIST:
                    daydayListresult = (Map<String, Object>) msg.obj;
                    if (daydayListresult != null) {
                        LogUtil.i(TAG, daydayListresult.toString());
                    }
                    listResultHandle();
                    break;
                case MSG_REFRESH_FINISH:
                    pullList.onRefreshComplete();// 通知结束刷新
                    break;
                // The handler is passed to ShareUtils.showShare by the share button, and arg1
                // picks the toast: 1 success, 2 error, 3 cancelled; any other value shows nothing.
                case 103:// 分享
                    Platform platform = (Platform) msg.obj;
                    switch (msg.arg1) {
                    case 1:// 成功
                        Tools.showInfo(context, "分享成功");
                        break;
                    case 2:// 失败
                        Tools.showInfo(context, "分享出错");
                        break;
                    case 3:// 取消
                        Tools.showInfo(context, "分享取消");
                        break;
                    }
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        };
    };
    
    /**
     * setData must run before addListeners because listView, which addListeners attaches its item
     * click listener to, is only assigned in setData; an exception anywhere skips the remaining
     * setup steps and goes to ExceptionUtil.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_dayday_play);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel only when the pager holds more than one child view, the same check
        // updateRecomment uses, so a lone banner never ticks.
        if (vpRecommend.getChildCount() > 1) {
            handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Only the photo-change messages are dropped, so network replies that arrive while paused
        // still reach the handler and update the data.
        handler.removeMessages(MSG_CHANGE_PHOTO);
    }
    
    @Override
    protected void setData() {
        try {
            tvTitle.setText("天天打榜");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(R.drawable.btn_share3);
            listView = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            // 推荐广告数据
            recommends = new ArrayList<Recommend>();
            // An empty placeholder gives the banner one page before the server replies;
            // recommentResultHandle clears it only when the reply has rows, so with zero rows the
            // placeholder stays.
            Recommend recommend = new Recommend();
            recommends.add(recommend);
            updateRecomment();
            // The banner and list requests run independently, and their replies may reach the
            // handler in either order.
            loadData(FLAG_REQUEST_RECOMMENT_LIST);
            paperLists = new ArrayList<DayPlayPaper>();
            dayDayPlayActivityListViewAdapter = new DayDayPlayActivityListViewAdapter(
                    context, paperLists);
            listView.setAdapter(dayDayPlayActivityListViewAdapter);
            // Puts the list into its refreshing state before the first page request, so the
            // indicator shows until listResultHandle posts MSG_REFRESH_FINISH.
            pullList.setRefreshing(false);
            loadData(REQUEST_DAYDAY_PLAY_LIST);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Title, share text (cut to 70 by getSubString), image path on
                    // RequestConstant.baseUrl and share URL are fixed; the handler is passed along
                    // with them.
                    title = StringUtils.toString("天天打榜");
                    String shareUrl = RequestConstant.daydayplayShareUrl;
                    String shareText = StringUtils.getSubString(
                            "答题技术哪家强，能go来打榜 ！", 70);
                    ShareUtils.showShare(false, null, context, handler, title,
                            shareText, RequestConstant.baseUrl
                                    + "views/default/images/share/hit_notice.jpg",
                            shareUrl, false);
                }
            });
            /**
             * 顶部广告
             */
            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int arg0) {
                    // Moves the selected dot to the new page and copies the pager's current item
                    // into current, so the automatic ticks and manual swipes share one counter.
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
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    LogUtil.i(TAG, position);
                    Bundle bundle = new Bundle();
                    // The list position is passed straight to the adapter's getItem, and the
                    // resulting DayPlayPaper goes to DayDayPlayContentActivity under the key
                    // "dayplaypaper".
                    bundle.putSerializable("dayplaypaper",dayDayPlayActivityListViewAdapter.getItem(position));
                    enterPage(
                            DayDayPlayContentActivity.class, bundle);
                }
            });
            // 下拉刷新与上拉加载更多
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Pull-down always restarts at page 1, which makes listResultHandle clear
                        // paperLists before adding the new rows.
                        pageNo = 1;
                        loadData(REQUEST_DAYDAY_PLAY_LIST);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
                
                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // With isMore false no request is sent, so MSG_REFRESH_FINISH is posted
                        // here directly to close the loading indicator.
                        if (isMore) {
                            pageNo++;
                            loadData(REQUEST_DAYDAY_PLAY_LIST);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(MSG_REFRESH_FINISH);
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
     * 功能描述: 从服务器获取数据
     */
    private void loadData(int falg) {
        // Each call builds its own HttpUtils with a response cache expiry of 1000 ms, and starts
        // from the common parameters that RequestUtils supplies.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (falg) {
        case FLAG_REQUEST_RECOMMENT_LIST:
            // Banner request with a fixed type parameter of 4; its reply is posted to the handler
            // under FLAG_REQUEST_RECOMMENT_LIST.
            params.addQueryStringParameter("type", "4");
            http.send(HttpRequest.HttpMethod.GET,
                    "http://api.example/common/findPubthemeList.do",
                    params, new MyHttpRequestCallBack(handler,
                            FLAG_REQUEST_RECOMMENT_LIST));
            break;
        case REQUEST_DAYDAY_PLAY_LIST:
            // pageNo is read when the request is built, so the refresh listeners must change it
            // before calling loadData; each page asks for 20 rows.
            params.addQueryStringParameter("pageNo", "" + pageNo);
            params.addQueryStringParameter("pageRows", "20");
            http.send(HttpRequest.HttpMethod.GET,
                    RequestConstant.REQUEST_DAYDAY_PLAY_LIST, params,
                    new MyHttpRequestCallBack(handler, REQUEST_DAYDAY_PLAY_LIST));
            break;
        // Any other flag sends nothing.
        default:
            break;
        }
    }
    
    /**
     * Uses the reply only when code equals the string "1", then maps each entry of data.Rows into
     * a Recommend, with the server key "descript" feeding setDescribe. A missing data or Rows
     * entry throws before recommends is cleared, so ExceptionUtil gets the exception and the
     * current banner is kept.
     */
    private void recommentResultHandle() {
        try {
            if (recommentResult != null && !"".equals(recommentResult)) {
                if ("1".equals(recommentResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) recommentResult
                            .get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    if (rows.size() > 0) {
                        recommends.clear();
                    }
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> dataMap = rows.get(i);
                        Recommend recommend = new Recommend();
                        recommend.setId(StringUtils.toString(dataMap
                                .get("id")));
                        recommend.setName(StringUtils.toString(dataMap
                                .get("name")));
                        recommend.setIcon(StringUtils.toString(dataMap
                                .get("icon")));
                        recommend.setDescribe(StringUtils
                                .toString(dataMap.get("descript")));
                        recommend.setUrl(StringUtils.toString(dataMap
                                .get("url")));
                        recommends.add(recommend);
                    }
                    LogUtil.i(TAG, "推荐广告数量：" + recommends.size());
                    // With an empty Rows nothing was cleared, so the banner is rebuilt from the
                    // entries it already had.
                    if (recommends.size() > 0) {
                        updateRecomment();
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    private void listResultHandle() {
        try {
            // Posted first so the refresh indicator closes on every outcome, including both
            // failure branches and an exception further down.
            handler.sendEmptyMessage(MSG_REFRESH_FINISH);
            if (daydayListresult != null && !"".equals(daydayListresult)) {
                if ("1".equals(daydayListresult.get("code"))) {
                    // Only page 1 replaces the list; later pages append to what is already loaded.
                    if (pageNo == 1 && paperLists != null) {
                        paperLists.clear();
                    }
                    Map<String, Object> data = (Map<String, Object>) daydayListresult
                            .get("data");
                    // 数据总条数
                    total = StringUtils.toInt(data.get("Total"));
                    // A zero total switches the empty view to the no-data image, and any rows in
                    // the reply are still added.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
                    }
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> dataMap = rows.get(i);
                        DayPlayPaper dayPlayPaper = new DayPlayPaper();
                        dayPlayPaper.setId(StringUtils.toString(dataMap
                                .get("id")));
                        dayPlayPaper.setPaperid(StringUtils.toString(dataMap
                                .get("paperid")));
                        dayPlayPaper.setTitle(StringUtils.toString(dataMap
                                .get("title")));
                        dayPlayPaper.setIcon(StringUtils.toString(dataMap
                                .get("icon")));
                        dayPlayPaper.setDbnum(StringUtils.toString(dataMap
                                .get("dbnum")));
                        dayPlayPaper.setDescript(StringUtils.toString(dataMap
                                .get("descript")));
                        paperLists.add(dayPlayPaper);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + paperLists.size());
                    // Example with total 45 and 20 rows per page: page 1 leaves 20 below 45 so
                    // isMore is true, page 2 gives 40, and page 3 gives 45, which sets isMore to
                    // false.
                    if (paperLists.size() >= total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    dayDayPlayActivityListViewAdapter.updateData(paperLists);
                } else {
                    // When code is not "1", a later page steps pageNo back so the next pull-up
                    // requests the same page again; page 1 is never lowered below 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null response map counts as a network failure and shows the no-network image
                // instead of the no-data one.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * 功能描述: 更新推荐广告
     */
    private void updateRecomment() {
        // Rebuilds the banner from scratch: old page views are dropped and old dots removed from
        // llRecommend before new ones are made, so repeated calls never stack dots.
        recommendView.setVisibility(View.VISIBLE);
        if (views == null)
            views = new ArrayList<ImageView>();
        else
            views.clear();
        if (dots == null)
            dots = new ArrayList<ImageView>();
        else {
            for (int i = 0; i < dots.size(); i++) {
                llRecommend.removeView(dots.get(i));
            }
            dots.clear();
        }
        // Loading, empty-URI and failed images all fall back to the default banner drawable, and
        // images are cached both in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.recommend_default)
                .showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnFail(R.drawable.recommend_default)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
        
        for (int i = 0; i < recommends.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            imageView.setLayoutParams(lp);
            imageLoader.displayImage(recommends.get(i).getIcon(), imageView,
                    options);
            
            // j is a final copy of i, so each click listener reads the entry for its own page; a
            // tap opens the browser page only when that entry's url is non-empty.
            final int j = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(recommends.get(j).getUrl())) {
                        Bundle initValues = new Bundle();
                        initValues.putString("icon", recommends.get(j)
                                .getIcon());
                        initValues.putString("shareText", recommends.get(j)
                                .getDescribe());
                        initValues.putString("title", recommends.get(j)
                                .getName());
                        enterBrowserPage(initValues, recommends.get(j)
                                .getUrl());
                    }
                }
            });
            views.add(imageView);
            ImageView iv = new ImageView(context);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            iv.setImageResource(R.drawable.dot);
            
            // Each dot is 15 by 15 pixels with 8-pixel margins on every side, since these
            // LayoutParams values are raw pixels.
            LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
                    15, 15);
            lpIv.setMargins(8, 8, 8, 8);
            iv.setLayoutParams(lpIv);
            
            dots.add(iv);
            llRecommend.addView(iv);
            dots.get(i).setEnabled(true);
        }
        // The first dot starts disabled to mark page 0; dots.get(0) needs recommends non-empty,
        // which the placeholder from setData and the size check in recommentResultHandle provide.
        currentIndex = 0;
        dots.get(currentIndex).setEnabled(false);
        ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
                vpRecommend, views);
        
        vpRecommend.setAdapter(adapter);
        // Automatic advancing starts only when the pager reports more than one child view after
        // the new adapter is set.
        if (vpRecommend.getChildCount() > 1) {
            handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
        }
    }
    
    /**
     * 功能描述: 设置当前选中的圆点
     * @param position
     */
    private void setCurrentDot(int position) {
        // Ignores positions outside views and a reselect of the current page; otherwise it swaps
        // which dot is disabled, so moving from 0 to 2 disables dot 2, enables dot 0 and sets
        // currentIndex to 2.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }
}
