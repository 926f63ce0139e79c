/*
 * Shows a paged list of union entries below a carousel of recommended images, and loads both from
 * the server with xUtils GET requests. loadData starts each request with a callback that carries
 * the shared Handler and a flag. The Handler switches on the message code: it passes the parsed
 * Map result to unionResultHandle or offlineListResultHandle, shows or hides the loading dialog,
 * ends the pull-to-refresh state and drives the carousel timer. Pulling down reloads page 1, and
 * pulling up asks for the next page while isMore is set. Tapping a carousel image opens a screen
 * chosen by the item's opttype, and onDestroy clears pending messages so the timer stops.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainUnionListAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * context, biz, imageLoader, enterPage, enterBrowserPage, toLogin and isSoFastClick come from
 * BaseBackActivity. The Handler below runs its messages on the thread that created the activity.
 */
public class MainUnionListActivity extends BaseBackActivity {
    private static final String TAG = "MainUnionListActivity";
    /**
     * Code for the self-repeating carousel tick. It must differ from the two FLAG codes and from
     * the literal codes 101, 102 and 104 that the same switch handles.
     */
    private static final int MSG_CHANGE_PHOTO = 0X14D;// 轮播通知
    /**
     * The flags are passed to MyHttpRequestCallBack together with the handler and are matched as
     * msg.what in the Handler switch, so each one selects which result handler parses msg.obj.
     */
    private static final int FLAG_UNION_LIST = 1;
    private static final int FLAG_REQUEST_OFFLINE_LIST_THREE = 2;
    /**
     * 广告轮播间隔时间(ms)
     */
    private static final int PHOTO_CHANGE_TIME = 5000;
    
    /**
     * Read from the "initValues" extras. If it is missing or empty, setData shows fixed fallback
     * text instead.
     */
    private String title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.pull_update)
    private PullToRefreshScrollView pull_update;
    @ViewInject(R.id.list_union)
    private NoScrollListView lvList;
    private MainUnionListAdapter adapter;
    /**
     * The backing list given to the adapter. unionResultHandle clears it when page 1 arrives and
     * appends rows for later pages.
     */
    private List<UnionEntity> unionEntities;
    /**
     * The last union-list response delivered by the Handler. A null value reaches
     * unionResultHandle and is treated as a network failure.
     */
    private Map<String, Object> unionResult;
    /**
     * The last carousel response. offlineListResultHandle clears it after taking its item list.
     */
    private Map<String, Object> lunboResult;
    /**
     * Shows the empty-data or no-network image for lvList.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;
    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;
    /**
     * One ImageView per carousel item, at the same index as tupianlunboList and dots, and handed
     * to the pager adapter.
     */
    private List<ImageView> views;// 摆放轮播图片
    /**
     * 1-based page number sent as currentPage. It is moved forward before a pull-up request and
     * moved back if that request fails.
     */
    private int pageNo = 1;
    /**
     * True while fewer rows are loaded than the server's Total. Only then does pull-up request
     * another page.
     */
    private boolean isMore = false;
    private ScrollView mainScrollView;
    /**
     * Index of the dot shown as the current page. setCurrentDot compares against it and updates
     * it.
     */
    private int currentIndex = 0;
    /**
     * Next page the timer will show. The page-change listener also resets it to the pager's
     * current item.
     */
    private int current = 0;
    /**
     * 广告轮播数据的list
     */
    private List<ClubThemeAndVideo> tupianlunboList;
    /**
     * Page-indicator dots. When there is only one image the list is emptied after setup, so a
     * single image has no indicator.
     */
    private List<ImageView> dots;
    
    /**
     * Created in setData, so messages 101 and 102 must not arrive before setData runs.
     */
    private DialogLoad progressDialog;
    
    /**
     * Every request result and every UI state change passes through this callback. Each message is
     * wrapped in its own try so one failure does not stop the Handler. Returning false lets the
     * Handler go on to its own default handleMessage.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_UNION_LIST:
                        // The cast assumes the callback posts a Map. A null result is still passed
                        // on and is shown as the no-network state.
                        unionResult = (Map<String, Object>) msg.obj;
                        if (unionResult != null) {
                            LogUtil.i(TAG, "联盟列表：" + unionResult.toString());
                        }
                        unionResultHandle();
                        break;
                    case FLAG_REQUEST_OFFLINE_LIST_THREE:
                        // 首页推荐轮播图数据
                        lunboResult = (Map<String, Object>) msg.obj;
                        if (lunboResult != null) {
                            LogUtil.i(TAG, "轮播图数据" + lunboResult.toString());
                        }
                        // A null or non-200 result leaves the current carousel unchanged. Only the
                        // loading dialog is dismissed.
                        offlineListResultHandle();
                        break;
                    case 104:// 加载完成
                        pull_update.onRefreshComplete();
                        break;
                    // Shows the dialog only when hidden, so overlapping requests do not show it
                    // twice.
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case MSG_CHANGE_PHOTO:
                        // Pages are shown from 0 to size-1 and then wrap around. With 3 images and
                        // current at 0, the ticks show items 0, 1 and 2 while current goes to 1, 2
                        // and 3; the next tick finds 3 not below 3, resets current to 0 and shows
                        // item 0. Because of the post-increment, the page shown is the value
                        // before the increment.
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        // Re-queues itself, so the carousel advances every PHOTO_CHANGE_TIME until
                        // onDestroy removes pending messages.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;
                }
            }
            catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: addListeners registers on the adapter that setData creates. Calling
        // addListeners first would throw, the shared catch would take the error, and no listeners
        // would be set.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main_union_list);
            init();
            setData();
            addListeners();
        }
        catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    @Override
    protected void setData() {
        try {
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("title")) {
                title = bundle.getString("title");
            }
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            }
            else {
                tv_title.setText("联盟");
            }
            
            pull_update.setFocusable(false);
            // BOTH turns on pull-down and pull-up, which match the two callbacks of the
            // OnRefreshListener2 registered in addListeners.
            pull_update.setMode(PullToRefreshBase.Mode.BOTH);
            mainScrollView = pull_update.getRefreshableView();
            
            // The dialog and the empty-state helper must exist before loadData runs, because
            // message 101 and the result handlers use them.
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, lvList);
            
            tupianlunboList = new ArrayList<ClubThemeAndVideo>();
            
            unionEntities = new ArrayList<UnionEntity>();
            // The adapter is built over unionEntities. unionResultHandle fills that same list and
            // passes it to updateData.
            adapter = new MainUnionListAdapter(context, unionEntities);
            lvList.setAdapter(adapter);
            
            // The carousel request goes first and posts 101 to show the dialog. Page 1 of the list
            // follows. Replies may come back in either order, and each result handler dismisses
            // the dialog if it is still showing.
            pageNo = 1;
            loadData(FLAG_REQUEST_OFFLINE_LIST_THREE);
            loadData(FLAG_UNION_LIST);
            
            // The refreshing state set here ends when message 104 arrives, which unionResultHandle
            // sends on every union-list result.
            pull_update.setRefreshing(false);
            
        }
        catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        
    }
    
    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainUnionListActivity.this.finish();
                }
            });
            
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are ignored as reported by isSoFastClick. An empty ucode
                    // leads to the login screen. Otherwise MyUnionListActivity opens with frompage
                    // "1".
                    if (!isSoFastClick()) {
                    	if(StringUtils.isEmpty(biz.getUcode())){
                            toLogin();
                        } else {
	                        Bundle bundle = new Bundle();
		                	bundle.putString("frompage", "1");
	                        enterPage(MyUnionListActivity.class, bundle);
                        }	
                    }
                }
            });
            
            // Tapping a row opens UnionDetailActivity and passes the tapped UnionEntity as the
            // Serializable extra "union".
            adapter.setOnItemClickListener(new MainUnionListAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(UnionEntity union, int position) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("union", union);
                        enterPage(UnionDetailActivity.class, bundle);
                    }
                }
            });
            
            pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // Pull-down reloads only the union list, from page 1. The carousel is not
                        // fetched again. unionResultHandle drops the old rows because pageNo is 1.
                        pageNo = 1;
                        loadData(FLAG_UNION_LIST);
                    }
                    catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
                
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // For example, with pageNo 2 the request asks for page 3. If it fails,
                        // unionResultHandle sets pageNo back to 2 so the next pull-up retries page
                        // 3.
                        if (isMore) {
                            pageNo++;
                            loadData(FLAG_UNION_LIST);
                        }
                        else {
                            // No request is made here, so 104 is sent directly to end the pull-up
                            // indicator.
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    }
                    catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            //监听viewpager滑动事件
            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                
                @Override
                public void onPageSelected(int arg0) {
                    //设置小圆点
                    setCurrentDot(arg0);
                    // After a manual swipe, the next timer tick starts from the page now showing
                    // and does not jump back.
                    current = vpRecommend.getCurrentItem();
                }
                
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    
                }
                
                @Override
                public void onPageScrollStateChanged(int arg0) {
                    
                }
            });
        }
        catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    private void loadData(int flag) {
        // A new HttpUtils is made per call. The expiry limits reuse of a cached GET response to
        // 500 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case FLAG_UNION_LIST:
                // Page size is fixed at 20 rows, and pageNo is sent as currentPage.
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                params.addQueryStringParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET,
                          RequestConstant.REQUEST_UNION_LIST_URL,
                          params,
                          new MyHttpRequestCallBack(handler, FLAG_UNION_LIST));
                break;
            case FLAG_REQUEST_OFFLINE_LIST_THREE:
                // Only the carousel request shows the loading dialog.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("objtype", "23");
                http.send(HttpRequest.HttpMethod.GET,
                          RequestConstant.REQUEST_MAIN_RECOMMEND_SCHOOL_LUNBO_URL,
                          params,
                          new MyHttpRequestCallBack(handler, FLAG_REQUEST_OFFLINE_LIST_THREE));
                break;
        }
    }
    
    private void offlineListResultHandle() {
        try {
            // Dismissing goes through message 102, not the dialog directly, so it runs in the
            // Handler's order after earlier queued messages.
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            // Only code "200" is parsed. data.listCarouse must be a list of maps, and any cast or
            // null error is caught below.
            if (lunboResult != null && !"".equals(lunboResult) && "200".equals(lunboResult.get("code"))) {
                List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) lunboResult.get("data")).get("listCarouse");
                // Old items are dropped only when the new list has entries. An empty list keeps
                // the previous tupianlunboList, and showView redraws from it.
                if (list.size() > 0) {
                    lunboResult.clear();
                    tupianlunboList.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> map = list.get(i);
                    ClubThemeAndVideo ctv = new ClubThemeAndVideo();
                    String content = StringUtils.toString(map.get("content"));
                    String icon = StringUtils.getImgUrlObj(map.get("icon"));
                    int opttype = StringUtils.toInt(map.get("opttype"));
                    String objid = StringUtils.toString(map.get("objid"));
                    String url = StringUtils.toString(map.get("url"));
                    if (!url.startsWith("http")) {
                        url = "http://" + url;
                    }
                    ctv.setContent(content);
                    ctv.setIcon(icon);
                    ctv.setOpttype(opttype);
                    ctv.setId(objid);
                    ctv.setUrl(url);
                    tupianlunboList.add(ctv);
                }
                showView();
            }
        }
        catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * 展示首页广告轮播图
     */
    private void showView() {
        try {
            // The whole carousel block is hidden when there are no items or when the first item
            // has no icon; later icons are not checked.
            if ((tupianlunboList.size() == 0) || StringUtils.isEmpty(tupianlunboList.get(0).getIcon())) {
                ic_main_recommend.setVisibility(View.GONE);
            }
            else {
                updateRecomment();
            }
        }
        catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * 更新首页轮播图片
     */
    private void updateRecomment() {
        try {
            ic_main_recommend.setVisibility(View.VISIBLE);
            // Both lists are reused. Old dots are removed from llRecommend before the list is
            // cleared, so repeated rebuilds do not stack indicators.
            if (views == null) {
                views = new ArrayList<ImageView>();
            }
            else {
                views.clear();
            }
            if (dots == null) {
                dots = new ArrayList<ImageView>();
            }
            else {
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }
            // The same placeholder image is used while loading, for an empty URI and on failure.
            // Loaded images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default)
                .showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
            for (int i = 0; i < tupianlunboList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                          ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(tupianlunboList.get(i).getIcon(), imageView, options);
                // The loop index is copied to a final variable for the listener, which looks up
                // the item in tupianlunboList at tap time.
                final int j = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        ClubThemeAndVideo ctv = tupianlunboList.get(j);
                        // Dispatches on opttype. A type with no branch does nothing when tapped.
                        int type = ctv.getOpttype();
                        if (11 == type) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("shareTitle", ctv.getContent());
                            bundle2.putString("objids", ctv.getId());
                            String url = ctv.getUrl();
                            LogUtil.i(TAG, "首页跳转h5的处理前的url---" + url);
                            // Only URLs containing this query fragment get the user's ucode
                            // appended, frompage "2" and share text. Other URLs open unchanged.
                            if (ctv.getUrl().contains("c=community&m=keyscholarship")) {
                                url = url + "&ucode=" + biz.getUcode();
                                bundle2.putString("frompage", "2");
                                bundle2.putString("shareText", "真的假不了！好团长的新助手，能go助你社团经费，活动赞助一建搞定！");
                                LogUtil.i(TAG, "首页跳转h5的一键申请奖学金的url---" + url);
                            }
                            else {
                                LogUtil.i(TAG, "首页跳转h5url---" + url);
                            }
                            enterBrowserPage(bundle2, url);
                        }
                        else if (14 == type) {
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("title", ctv.getContent());
                            bundle2.putString("objids", ctv.getId());
                            enterPage(MainRecommendClubsListActivity.class, bundle2);
                        }
                        else if (15 == type) {
                            Club club = new Club();
                            club.setClubId(ctv.getId());
                            Bundle bundle2 = new Bundle();
                            bundle2.putSerializable("clubInfo", club);
                            // This branch starts ClubDetailActivity with an Intent rather than
                            // enterPage. The Club it passes has only its club id set.
                            Intent intent = new Intent(context,
                                                       ClubDetailActivity.class);
                            intent.putExtras(bundle2);
                            startActivity(intent);
                        }
                        else if (16 == type) {
                            // Passes the item's icon, id, content and url under their own keys.
                            bundle = new Bundle();
                            bundle.putString("icon", ctv.getIcon());
                            bundle.putString("id", ctv.getId());
                            bundle.putString("content", ctv.getContent());
                            bundle.putString("url", ctv.getUrl());
                            enterPage(BigGameRecommedListActivity.class, bundle);
                        }
                        else if (17 == type) {
                            // The BigGameInfo carries only the item id, as its tid.
                            BigGameInfo bgitem = new BigGameInfo();
                            bgitem.setTid(ctv.getId());
                            bundle.putSerializable("bgitem", bgitem);
                            enterPage(BigGameDetailActivity1.class, bundle);
                        }
                        else if (25 == type) {
                            bundle.putString("activitieid", ctv.getId());
                            enterPage(ActionDetail3.class, bundle);
                        }
                        else if (28 == type) {
                            bundle.putString("activeids", ctv.getId());
                            bundle.putString("title", ctv.getContent());
                            bundle.putString("frompage", "1");
                            enterPage(MainMoreActivesActivity.class, bundle);
                        }
                        else if (43 == type) {
                            bundle.putString("ids", ctv.getId());
                            bundle.putString("title", ctv.getContent());
                            enterPage(PrePayRewardListActivity2.class, bundle);
                        }
                        else if (44 == type) {
                            Coupon coupon = new Coupon();
                            coupon.setCouponsid(ctv.getId());
                            bundle.putSerializable("couponIntent", coupon);
                            enterPage(HappyNewYearScholarshipActivity2.class, bundle);
                        }
                        else if (58 == type) {
                            bundle.putString("title", ctv.getContent());
                            bundle.putString("pcode", ctv.getId());
                            enterPage(SixSortRewardListActivity.class, bundle);
                        }
                        else if (66 == type) {
                            bundle.putString("ids", ctv.getId());
                            bundle.putString("title", ctv.getContent());
                            enterPage(MainRecommendShiJianRewardListActivity.class, bundle);
                        }
                        else if (67 == type) {
                            Coupon coupon = new Coupon();
                            coupon.setCouponsid(ctv.getId());
                            // The category codes come from the item's video_sicon and video
                            // fields. video_sicon, read as an int, also chooses the detail screen
                            // in showWhichShiJianDetail.
                            coupon.setCategorypcode(ctv.getVideo_sicon());
                            coupon.setCategoryccode(ctv.getVideo());
                            bundle.putSerializable("couponIntent", coupon);
                            bundle.putString("couponsid", ctv.getId());
                            showWhichShiJianDetail(StringUtils.toInt(ctv.getVideo_sicon()), bundle);
                        }
                    }
                });
                views.add(imageView);
                ImageView imgDot = new ImageView(context);
                imgDot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                imgDot.setImageResource(R.drawable.dot);
                //设置小圆点左右之间的间隔
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
                    DensityUtil.dip2px(context, 8),
                    DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                imgDot.setLayoutParams(lpIv);
                dots.add(imgDot);
                // 只有一条图片时不设置下面的小圆点
                if (tupianlunboList.size() != 1)
                    llRecommend.addView(imgDot);
                dots.get(i).setEnabled(true);// 默认都设置为非当前页
            }
            // The first dot is marked as current. With three items the dots are current, other,
            // other. With one item the dot is set and then the list is cleared.
            currentIndex = 0;
            dots.get(currentIndex).setEnabled(false);// 当前页
            if (tupianlunboList.size() == 1)
                dots.clear();
            // A new pager adapter is built over views on every rebuild.
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // The timer starts only when the pager reports more than one child view.
            if (vpRecommend.getChildCount() > 1) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        }
        catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * 设置小圆点
     *
     * @param position
     */
    private void setCurrentDot(int position) {
        // Ignores positions out of range or already current. With a single image, 0 is the only
        // valid position and equals currentIndex, so the method returns before reading the emptied
        // dots list.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        // Swaps the enabled states: the new page's dot becomes current and the old one goes back
        // to normal.
        dots.get(position).setEnabled(false);// 当前页
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }
    
    /**
     * 处理联盟列表业务结果
     */
    private void unionResultHandle() {
        try {
            // The refresh indicator ends on every outcome, including failure and exceptions later
            // in this method.
            handler.sendEmptyMessage(104);
    
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (unionResult != null && !"".equals(unionResult)) {
                if("200".equals(unionResult.get("code"))){
                    Map<String, Object> data = (Map<String, Object>) unionResult.get("data");
                    // Page 1 replaces the rows. Later pages are appended to the rows already
                    // loaded.
                    if (pageNo == 1) {
                        if (unionEntities != null && unionEntities.size() > 0) {
                            unionEntities.clear();
                        }
                    }
                    // Total is the server's count of all rows. When it is 0 the empty text and
                    // image are set, but alliance_lst is still read below.
                    int total = StringUtils.toInt(data.get("Total"));
                    if(total == 0){
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("alliance_lst");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        UnionEntity entity = new UnionEntity();
                        // Numeric fields go through toInt and are then turned into strings, while
                        // text fields go through toString.
                        entity.setIsstop(StringUtils.toInt(map.get("ISTOP")) + "");
                        entity.setName(StringUtils.toString(map.get("NAME")));
                        entity.setAbility_labelnam(StringUtils.toString(map.get("ABILITY_LABELNAME")));
                        entity.setClubsnum(StringUtils.toInt(map.get("CLUBSNUM")) + "");
                        entity.setCreatetime(StringUtils.toString(map.get("CREATETIME")));
                        entity.setCitycode(StringUtils.toString(map.get("CITYCODE")));
                        entity.setDescript(StringUtils.toString(map.get("DESCRIPT")));
                        entity.setIcon(StringUtils.toString(map.get("ICON")));
                        entity.setAbility_lable(StringUtils.toString(map.get("ABILITY_LABEL")));
                        entity.setId(StringUtils.toInt(map.get("ID")) + "");
                        entity.setCitynames(StringUtils.toString(map.get("CITYNAMES")));
                        entity.setIsdel(StringUtils.toInt(map.get("ISDEL")) + "");
                        entity.setAreacode(StringUtils.toString(map.get("AREACODE")));
                        entity.setUserid(StringUtils.toInt(map.get("USERID")) + "");
                        unionEntities.add(entity);
                    }
                    
                    LogUtil.i(TAG, "当联盟列表数据条数：" + unionEntities.size());
                    
                    // For example, with Total 45: after page 1 there are 20 rows and isMore is
                    // true; after page 3 there are 45 rows and isMore becomes false.
                    isMore = unionEntities.size() >= total ? false : true;
                    adapter.updateData(unionEntities);
                }else{
                    // On a server error the page is stepped back so the next pull-up requests the
                    // same page, and a toast is shown.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载联盟列表失败");
                }
            }
            else {
                // With no result at all, the page is stepped back the same way and the no-network
                // image is shown.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        }
        catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    private void showWhichShiJianDetail(int type, Bundle bundle) {
        // The type is always stored as "pcode". The screen is chosen from one of two pairs of
        // codes, and which pair applies is fixed by comparing two string constants.
        bundle.putString("pcode", type + "");
        if ("http://api-test.example/".equals("http://api.example/")){
            //正式环境
            switch (type) {
                case 107300:
                    enterPage(PinDeZhunDetailActivity.class, bundle);
                    break;
                case 107600:
                    // Only the professional-experience screen also gets categorypcode. Any other
                    // code falls through to ShiJianRewardDetailActivity.
                    bundle.putString("categorypcode", type + "");
                    enterPage(ProfessionalExperienceDetailActivity.class, bundle);
                    break;
                default:
                    enterPage(ShiJianRewardDetailActivity.class, bundle);
                    break;
            }
        }else{
        //测试环境
        	switch (type) {
            case 108300:
                enterPage(PinDeZhunDetailActivity.class, bundle);
                break;
            case 108500:
                bundle.putString("categorypcode", type + "");
                enterPage(ProfessionalExperienceDetailActivity.class, bundle);
                break;
            default:
                enterPage(ShiJianRewardDetailActivity.class, bundle);
                break;
        }
    }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including the self-repeating carousel tick, so no queued
        // message touches views after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
