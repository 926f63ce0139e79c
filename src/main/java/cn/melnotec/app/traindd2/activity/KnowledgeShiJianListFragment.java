/*
 * Shows the details of one practice award and a paged list of its entries inside a pull-to-refresh
 * scroll view. The award is passed in the fragment arguments under "coupon". Its couponsid keys
 * two GET requests: one for the award detail (image carousel, name, reward, time range,
 * description) and one for the entry list at 20 per page. Each request's callback posts the
 * response map to the shared handler, which routes it to scholarDetailResultHandle or
 * resultHandler by the same flag that loaddata was given. The handler also runs the progress
 * dialog (101/102), ends the refresh state (104) and drives the self-reposting carousel rotation,
 * whose pending messages onDestroy removes.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SixSortAdapter_Knowledge;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment's state lives in its fields: pageNo, isMore and zuopinList carry paging across
 * pull-up loads, and views, dots, currentIndex and current carry carousel state between
 * updateRecomment, setCurrentDot and the rotation message.
 */
public class KnowledgeShiJianListFragment extends BaseFragment {

    //日志TAG
    private final static String TAG = "ProfessionalGrowthListFragment";

    /**
     * These annotated fields refer to views in fragment_knowledge_shi_jian_list, and setData and
     * addListeners use them directly, so both must run only after the views are bound.
     */
    @ViewInject(R.id.pull_update)
    private PullToRefreshScrollView pull_update;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;

    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;

    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;

    @ViewInject(R.id.tv_join_numm)
    private TextView tv_join_numm;

    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;

    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;

    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;//轮播图控件

    /**
     * This list sits inside the pull-to-refresh scroll view, so the outer scroll view does all the
     * scrolling and the pull-up gesture on it is what loads further pages.
     */
    @ViewInject(R.id.list_game)
    private NoScrollListView listView;

    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Created in setData around zuopinList, so the adapter and this fragment work on the same list
     * object, which resultHandler clears or appends to before calling updata.
     */
    private SixSortAdapter_Knowledge adapter;

    /**
     * Holds every entry loaded so far across pages; it is cleared only when a response for page 1
     * arrives.
     */
    private List<gnj_zuopin> zuopinList;

    private ScrollView mainScrollView;
    private DialogLoad progressDialog;

    //图片显示配置
    private DisplayImageOptions options;
    //当前页码
    private int pageNo = 1;
    //是否有更多数据
    private boolean isMore = false;
    /**
     * Set in onDestroy so updateRecomment never starts a new rotation chain after the handler's
     * pending messages have been removed.
     */
    private boolean destroyed = false;
    //轮播图片与指示点
    private List<ImageView> views;
    /**
     * One dot per carousel image, in the same order as views; a dot that is disabled marks the
     * current page and every other dot is enabled.
     */
    private List<ImageView> dots;
    /**
     * Index of the dot that is currently disabled; setCurrentDot swaps it with the newly selected
     * page.
     */
    private int currentIndex = 0;

    //图片切换时间
    private static final int PHOTO_CHANGE_TIME = 5000;
    /**
     * Kept apart from the other message codes handled below (1, 2, 101, 102 and 104), so it never
     * reaches a request-result case.
     */
    private static final int MSG_CHANGE_PHOTO = 3;
    /**
     * Page the rotation message moves to next; it wraps to 0 once it reaches the number of pages,
     * and onPageSelected also sets it from the pager's current item.
     */
    private int current = 0;

    /**
     * Read from the arguments in setData; loaddata reads its couponsid for both requests, so it
     * must be present before any load starts.
     */
    private Coupon coupon;
    /**
     * Rebuilt from scratch on every successful detail response and then read by showViews.
     */
    private Coupon couponDetail;
    /**
     * Read from the arguments in setData; the click listener below uses its own pcode parameter,
     * which hides this field.
     */
    private String pcode;

    /**
     * 请求成功标识 企业实践详情
     */
    private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;

    /**
     * 企业实践奖作品列表分页查询
     */
    private static final int REQUEST_CONTENT_RESULT_HANDLE = 2;

    /**
     * 请求返回的数据
     */
    private Map<String, Object> scholarDetailResult;
    /**
     * Each map holds the last response for its request; the handler stores msg.obj here before
     * calling the matching result method, which reads the field and not the message.
     */
    private Map<String, Object> contentResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: setData creates the adapter that addListeners registers on, and both
        // use the views from the inflated layout.
        try {
            thisView = inflater.inflate(R.layout.fragment_knowledge_shi_jian_list, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        try {

            // Both keys are optional here, but without "coupon" the first loaddata call fails on
            // coupon, and the catch below only hands the exception to ExceptionUtil.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("coupon")) {
                    coupon = (Coupon) bundle.getSerializable("coupon");
                }

                if (bundle.containsKey("pcode")) {
                    pcode = (String) bundle.get("pcode");
                }
            }

            //即使页面没有数据也可上拉控制器
            pull_update.setFocusable(false);
            // BOTH enables pull-down to reload from page 1 and pull-up to fetch the next page.
            pull_update.setMode(PullToRefreshBase.Mode.BOTH);
            mainScrollView = pull_update.getRefreshableView();

            //初始化 ProgressDialog
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, listView);

            // The same list instance is passed to the adapter, so later updates go through this
            // reference and not through a new list.
            zuopinList = new ArrayList<gnj_zuopin>();
            adapter = new SixSortAdapter_Knowledge(context, zuopinList);
            listView.setAdapter(adapter);

            //获取数据
            pageNo = 1;
            // The detail and the list are requested separately; each response arrives through its
            // own handler case and they may complete in either order.
            loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
            loaddata(REQUEST_CONTENT_RESULT_HANDLE);
            // Puts the control in its refreshing state for the first load; the 104 message sent by
            // resultHandler, or by a pull-up with no more data, ends it.
            pull_update.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

        try {
            // OnRefreshListener2 gives separate callbacks for the two pull directions, matching
            // Mode.BOTH set in setData.
            pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // Resetting to page 1 makes resultHandler clear zuopinList before adding
                        // the new results, so a reload replaces the list and does not append a
                        // second copy.
                        pageNo = 1;
                        loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
                        loaddata(REQUEST_CONTENT_RESULT_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // isMore comes from the last list response; when it is false no request is
                        // made, so 104 is sent here directly to stop the pull-up spinner.
                        if (isMore == true) {
                            pageNo++;
                            loaddata(REQUEST_CONTENT_RESULT_HANDLE);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            // The adapter reports taps on entry images, videos and whole rows; images and video
            // hand the tapped data straight to the viewer activities.
            adapter.onWorksClickListener(new SixSortAdapter_Knowledge.onWorksClickListener() {
                @Override
                public void onImageClickLister(int position, List<Picture> list) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("pictureLists", (Serializable) list);
                    bundle.putInt("position", position);
                    enterPage(PictureManagerActivity.class, bundle);
                }

                @Override
                public void onVideoClickLister(int position, String VideoUrl) {
                    Bundle bundleVideo = new Bundle();
                    bundleVideo.putString("playurl", VideoUrl);
                    enterPage(VideoPlayActivity.class, bundleVideo);
                }

                @Override
                public void onLayoutClickListener(String type, String ucode, String pcode, String coupensid, String clubsid, String rewardName, gnj_zuopin gnj_zuopin) {
                    Bundle bundle = new Bundle();
                    // The row type chooses the target screen: 0 opens the task link view with
                    // frompage 14, 1 opens club info and 2 opens the user's own info, both started
                    // for result with request code 4097. Any other value, including one toInt
                    // cannot read, matches no case and nothing opens.
                    switch (StringUtils.toInt(type)) {
                        case 0:
                            bundle.putString("taskid", gnj_zuopin.getTaskid());
                            bundle.putString("clubsid", gnj_zuopin.getClubsid());
                            bundle.putString("ucode", ucode);
                            bundle.putString("nickname", gnj_zuopin.getNickname());
                            bundle.putString("clubsname", gnj_zuopin.getClubs_name());
                            bundle.putString("tournament_id", gnj_zuopin.getTournament_id());
                            bundle.putInt("frompage", 14);
                            enterPage(TaskLinkActivity.class, bundle);
                            break;
                        case 1:
                            // pcode, coupensid, clubsid and rewardName here are the values the
                            // adapter passed for the tapped row.
                            bundle.putString("pcode", pcode);
                            bundle.putString("couponsid", coupensid);
                            bundle.putString("clubsid", clubsid);
                            bundle.putString("title", rewardName);
                            enterPageForResult(ShiJianClubsInfoActivity.class, bundle, 4097);
                            break;
                        case 2:
                            bundle.putString("pcode", pcode);
                            bundle.putString("couponsid", coupensid);
                            bundle.putString("ucode", ucode);
                            bundle.putString("title", rewardName);
                            enterPageForResult(ShiJianOwnInfoActivity.class, bundle, 4097);
                            break;
                    }
                }
            });
            // Keeps the indicator dots and the rotation position in step with the pager, whether
            // the page changed by swipe or by the rotation message.
            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    setCurrentDot(arg0);
                    // Taking current from the pager means rotation continues from a page the user
                    // swiped to, not from where the timer last left it.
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
     * Builds and sends one GET request chosen by flag; the same flag is passed to
     * MyHttpRequestCallBack and is also the handler case that reads the response. Any other flag
     * sends nothing.
     */
    private void loaddata(int flag) {
        //实例化HttpUtils，通过xUtils框架。将数据从服务器上请求
        HttpUtils http = new HttpUtils();
        //设置当前请求的缓存过期时间，数字越小，数据越新
        http.configCurrentHttpCacheExpiry(5000);
        //注入HTTP请求
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            //企业实践奖详情
            case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                // Only the detail request shows the progress dialog; scholarDetailResultHandle and
                // resultHandler both send 102 to close it.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("couponsid", coupon.getCouponsid());
                // The user code is added only when the base class reports one, so the detail
                // request can go out without it.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }

                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
                break;
            //作品列表
            case REQUEST_CONTENT_RESULT_HANDLE:
                // The list request sends the id under "couponid", while the detail request uses
                // "couponsid"; type and sorttype are fixed at "0".
                params.addQueryStringParameter("couponid", coupon.getCouponsid());
                params.addQueryStringParameter("type", "0");
                params.addQueryStringParameter("sorttype", "0");
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                // Page size 20: with pageNo 3 the server is asked for entries 41 to 60 of the
                // result set.
                params.addQueryStringParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SIX_SORT_NEW_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CONTENT_RESULT_HANDLE));
                break;
            default:
                break;
        }
    }

    /**
     * 企业实践奖详情
     */
    private void scholarDetailResultHandle() {
        // Closes the dialog first, so it goes away even if the response is missing or carries a
        // code other than "200".
        handler.sendEmptyMessage(102);
        if (!(this.scholarDetailResult == null || "".equals(this.scholarDetailResult))) {
            // Only a response whose code equals the string "200" is parsed; otherwise the previous
            // couponDetail and views stay as they were.
            if ("200".equals(this.scholarDetailResult.get("code"))) {
                couponDetail = null;
                // A fresh Coupon per response means fields absent from this response keep the
                // Coupon defaults and not values from an earlier load.
                couponDetail = new Coupon();
                Map<String, Object> couponDetaillist = (Map<String, Object>) scholarDetailResult.get("data");

                //相关奖励
                Map<String, Object> coupon_order_info = (Map<String, Object>) couponDetaillist.get("couponDetail");
                if (!(coupon_order_info == null || "".equals(coupon_order_info))) {
                    couponDetail.setEndtime(StringUtils.toString(coupon_order_info.get("endtime")));
                    couponDetail.setModel(StringUtils.toInt(coupon_order_info.get("model")));
                    couponDetail.setClubsid(StringUtils.toInt(coupon_order_info.get("clubsid")));
                    couponDetail.setLink(StringUtils.toString(coupon_order_info.get("link")));
                    couponDetail.setQueue_num(StringUtils.toInt(coupon_order_info.get("queue_num")));
                    couponDetail.setType(StringUtils.toInt(coupon_order_info.get("type")));
                    couponDetail.setIsReceived(StringUtils.toInt(coupon_order_info.get("isReceived")));
                    couponDetail.setDaygrant_time(StringUtils.toString(coupon_order_info.get("daygrant_time")));
                    couponDetail.setObject_type(StringUtils.toInt(coupon_order_info.get("object_type")));
                    couponDetail.setRedbonus_id(StringUtils.toInt(coupon_order_info.get("redbonus_id")) + "");
                    couponDetail.setTask_num(StringUtils.toInt(coupon_order_info.get("task_num")) + "");
                    couponDetail.setClub_name(StringUtils.toString(coupon_order_info.get("club_name")));
                    couponDetail.setName(StringUtils.toString(coupon_order_info.get("coupon_name")));
                    couponDetail.setAmount(StringUtils.toInt(coupon_order_info.get("coupon_amount")) + "");
                    couponDetail.setCategorypcode(StringUtils.toString(coupon_order_info.get("categorypcode")));
                    couponDetail.setEntered_num(StringUtils.toInt(coupon_order_info.get("entered_num")) + "");
                    couponDetail.setCategoryccode(StringUtils.toString(coupon_order_info.get("categoryccode")));
                    couponDetail.setShare_num(StringUtils.toInt(coupon_order_info.get("share_num")) + "");
                    String str = StringUtils.toString(coupon_order_info.get("icon"));
                    // split always returns at least one element: "a.jpg,b.jpg" gives two Pictures,
                    // while an empty icon string gives one Picture with an empty icon, which
                    // showLunViews then treats as no carousel.
                    String[] strings = str.split(",");

                    if (strings != null && strings.length > 0) {
                        List<Picture> picturesCount = new ArrayList<>();
                        for (int i = 0; i < strings.length; i++) {
                            Picture picture = new Picture();
                            picture.setIcon(strings[i]);
                            picturesCount.add(picture);
                        }
                        couponDetail.setIconList(picturesCount);
                    }
                    couponDetail.setCreate_nickname(StringUtils.toString(coupon_order_info.get("create_nickname")));
                    couponDetail.setStarttime(StringUtils.toString(coupon_order_info.get("starttime")));
                    couponDetail.setEnd_time(StringUtils.toString(coupon_order_info.get("endtime")));
                    couponDetail.setIsQueue(StringUtils.toInt(coupon_order_info.get("isQueue")));
                    couponDetail.setSicon(StringUtils.toString(coupon_order_info.get("sicon")));
                    couponDetail.setWage_unit(StringUtils.toString(coupon_order_info.get("wage_unit")));
                    couponDetail.setDaylimit_num(StringUtils.toInt(coupon_order_info.get("daylimit_num")));
                    couponDetail.setContent(StringUtils.toString(coupon_order_info.get("content")));
                    couponDetail.setChoosenum(StringUtils.toInt(coupon_order_info.get("choosenum")) + "");
                    couponDetail.setChoosenum(StringUtils.toString(coupon_order_info.get("createid")));
                    couponDetail.setClubs_num(StringUtils.toInt(coupon_order_info.get("clubs_num")) + "");
                    couponDetail.setCreateucode(StringUtils.toString(coupon_order_info.get("createucode")));
                    couponDetail.setCategoryname(StringUtils.toString(coupon_order_info.get("categoryname")));
                    couponDetail.setIsUsing(StringUtils.toInt(coupon_order_info.get("isUsing")));
                    couponDetail.setReceive_num(StringUtils.toInt(coupon_order_info.get("receive_num")));
                    couponDetail.setLimit_num(StringUtils.toInt(coupon_order_info.get("limit_num")));
                    couponDetail.setReading_num(StringUtils.toInt(coupon_order_info.get("reading_num")) + "");
                    couponDetail.setDayReceived_num(StringUtils.toInt(coupon_order_info.get("dayReceived_num")));
                    couponDetail.setWork_place(StringUtils.toString(coupon_order_info.get("work_place")));
                    couponDetail.setMobile(StringUtils.toString(coupon_order_info.get("mobile")));
                    couponDetail.setActivity_id(StringUtils.toInt(coupon_order_info.get("activityid")) + "");
                    couponDetail.setDescript(StringUtils.toString(coupon_order_info.get("descript")));
                    couponDetail.setIsDayreceived(StringUtils.toString(coupon_order_info.get("isDayreceived")));
                    couponDetail.setCouponsid(StringUtils.toInt(coupon_order_info.get("couponsid")) + "");
                }

                //相关赛事
                if (couponDetaillist.get("requireTournamentDetail") != null && StringUtils.isNotEmpty(couponDetaillist.get("requireTournamentDetail").toString())) {
                    List<Object> requireTournamentDetail = (List<Object>) couponDetaillist.get("requireTournamentDetail");
                    if (requireTournamentDetail.size() > 0) {
                        Map<String, Object> requireTourList = (Map<String, Object>) requireTournamentDetail.get(0);
                        couponDetail.setTournament_name(StringUtils.toString(requireTourList.get("tournament_name")));
                        couponDetail.setTournament_share_num(StringUtils.toInt(requireTourList.get("tournament_share_num")));//赛事已分享数
                        couponDetail.setTournament_apply_num(StringUtils.toInt(requireTourList.get("tournament_apply_num")));//赛事参赛人
                        couponDetail.setComplete_guanka_num(StringUtils.toInt(requireTourList.get("complete_guanka_num")));//赛事关卡通关人数
                        couponDetail.setTournament_id(StringUtils.toInt(requireTourList.get("tournament_id")) + "");
                    }
                }
                // Views are refreshed only on a "200" response, after couponDetail has been
                // filled.
                showViews();
            }
        }
    }

    /**
     * 奖池详情
     */
    private void showViews() {

        //获取轮播图图片集合
        List<Picture> iconList = couponDetail.getIconList();
        showLunViews(iconList);

        //主题/活动名称
        tv_position_name.setText(couponDetail.getName());

        //参赛人数
        tv_join_numm.setText("参赛人数：" + couponDetail.getReceive_num() + "人");

        //奖励金额
        tv_position_reward.setText("￥" + couponDetail.getAmount());

        //活动时间
        tv_time.setText(couponDetail.getStarttime() + "至" + couponDetail.getEndtime());

        tv_position_describe.setText(couponDetail.getContent());
    }

    /**
     * 动态设置轮播图片
     */
    private void showLunViews(final List<Picture> iconList) {
        try {
            // The carousel is hidden when there are no images or the first icon is empty, which is
            // the result of splitting an empty icon string.
            if (!(iconList.size() == 0||StringUtils.isEmpty(iconList.get(0).getIcon()))) {
                updateRecomment(iconList);
            } else {
                ic_main_recommend.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 轮播图更新数据
     *
     * @param iconList
     */
    private void updateRecomment(final List<Picture> iconList) {
        try {
            // Reused on every detail response: views is emptied and the old dots are removed from
            // llRecommend before new ones are built, so a reload does not add a second set.
            ic_main_recommend.setVisibility(View.VISIBLE);
            if (views == null) {
                views = new ArrayList<ImageView>();
            } else {
                views.clear();
            }
            if (dots == null) {
                dots = new ArrayList<ImageView>();
            } else {
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }
            // Each carousel image shows recommend_default while loading, when its URL is empty and
            // when loading fails, and is cached in memory and on disk.
            DisplayImageOptions op= new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)    //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.recommend_default)//设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.recommend_default)       //设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
            // Builds one full-size image page and one indicator dot per icon, in the same order,
            // so page i and dot i always match.
            for (int i = 0; i < iconList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(StringUtils.getImgUrl(iconList.get(i).getIcon()), imageView,op);

                // A final copy of i is needed for the anonymous listener; it opens the picture
                // viewer at this image's position within the whole icon list.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pictureLists", (Serializable) iconList);
                        bundle.putInt("position", finalI);
                        Intent intent = new Intent(context, PictureManagerActivity.class);
                        intent.putExtra("initValues", bundle);
                        context.startActivity(intent);
                    }
                });
                views.add(imageView);
                ImageView dot = new ImageView(context);
                dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                dot.setImageResource(R.drawable.dot);
                // Each dot is 8dp square with a 3dp margin on every side, converted to pixels for
                // the current screen density.
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                dot.setLayoutParams(lpIv);
                dots.add(dot);
                // With a single image the dot is created but never added to the layout, so no
                // indicator shows.
                if (iconList.size() != 1) {
                    llRecommend.addView(dot);
                }
                dots.get(i).setEnabled(true);
            }
            currentIndex = 0;
            // Dot 0 is disabled to mark the first page as current; for a one-image list the dots
            // list is then emptied, and setCurrentDot(0) returns early because currentIndex is
            // already 0.
            dots.get(currentIndex).setEnabled(false);
            if (iconList.size() == 1) {
                dots.clear();
            }
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // Rotation starts only when the pager has more than one child. The MSG_CHANGE_PHOTO
            // case re-posts itself, so any pending one is removed first and a single chain runs
            // until the next load or onDestroy removes pending messages.
            handler.removeMessages(MSG_CHANGE_PHOTO);
            if (vpRecommend.getChildCount() > 1 && !destroyed) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 设置当前索引页
     *
     * @param position
     */
    private void setCurrentDot(int position) {
        // Ignores positions outside the page range and re-selection of the current page; for
        // example, moving from page 0 to 2 disables dot 2, re-enables dot 0 and sets currentIndex
        // to 2.
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }

    /**
     * 作品列表
     */
    private void resultHandler() {
        try {
            // Both the progress dialog and the pull-to-refresh state are ended before parsing, so
            // they stop even when the response is missing or failed.
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if (!(this.contentResult == null || "".equals(this.contentResult))) {
                if ("200".equals(this.contentResult.get("code"))) {

                    Map<String, Object> resultMaplist = (Map<String, Object>) this.contentResult.get("data");

                    // Only a "200" response reaches this point, so the clear below runs once per
                    // page-1 response, replacing rather than appending.
                    if (contentResult != null && contentResult.size() > 0) {
                        //第一页时清空旧数据，其余页追加
                        if (pageNo == 1) {
                            zuopinList.clear();
                        }
                    }
                    // Total is the server's count of all entries and is used below to decide
                    // whether another page exists.
                    int total = StringUtils.toInt(resultMaplist.get("Total"));
                    List<Object> lists = (List<Object>) resultMaplist.get("lst");
                    if (lists != null && lists.size() > 0) {
                        for (int i = 0; i < lists.size(); i++) {
                            Map<String, Object> map = (Map<String, Object>) lists.get(i);
                            gnj_zuopin gnj_zuopin = new gnj_zuopin();
                            gnj_zuopin.setEndtime(StringUtils.toString(map.get("endtime")));
                            gnj_zuopin.setProgress(StringUtils.toInt(map.get("progress")) + "");
                            gnj_zuopin.setModel(StringUtils.toInt(map.get("model")) + "");
                            gnj_zuopin.setClubsid(StringUtils.toInt(map.get("clubsid")) + "");
                            gnj_zuopin.setClubs_name(StringUtils.toString(map.get("club_name")));
                            gnj_zuopin.setClubs_icon(StringUtils.getImgUrlObj(map.get("club_icon")));
                            gnj_zuopin.setClubs_num(StringUtils.toInt(map.get("clubs_num")) + "");
                            gnj_zuopin.setUserid(StringUtils.toInt(map.get("userid")) + "");
                            gnj_zuopin.setAuditreason(StringUtils.toString(map.get("auditreason")));
                            gnj_zuopin.setType(StringUtils.toInt(map.get("type")) + "");
                            gnj_zuopin.setAmount(StringUtils.toInt(map.get("amount")) + "");
                            gnj_zuopin.setUser_icon(StringUtils.getImgUrlObj(map.get("user_icon")));
                            gnj_zuopin.setTask_num(StringUtils.toInt(map.get("task_num")) + "");
                            gnj_zuopin.setName(StringUtils.toString(map.get("name")));
                            gnj_zuopin.setCategorypcode(StringUtils.toInt(map.get("categorypcode")) + "");
                            gnj_zuopin.setEntered_num(StringUtils.toInt(map.get("entered_num")) + "");
                            gnj_zuopin.setCouponsid(StringUtils.toInt(map.get("couponsid")) + "");
                            gnj_zuopin.setUcode(StringUtils.toString(map.get("ucode")));
                            gnj_zuopin.setCategoryccode(StringUtils.toInt(map.get("categoryccode")) + "");
                            gnj_zuopin.setShare_num(StringUtils.toInt(map.get("share_num")) + "");
                            gnj_zuopin.setStarttime(StringUtils.toString(map.get("starttime")));
                            gnj_zuopin.setObjtype(StringUtils.toInt(map.get("objtype")) + "");
                            gnj_zuopin.setRewardid(StringUtils.toInt(map.get("rewardid")) + "");
                            gnj_zuopin.setActivity_id(StringUtils.toInt(map.get("activity_id")) + "");
                            gnj_zuopin.setAudit(StringUtils.toInt(map.get("audit")) + "");
                            gnj_zuopin.setContent(StringUtils.toString(map.get("content")));
                            gnj_zuopin.setUser_name(StringUtils.toString(map.get("user_name")));
                            gnj_zuopin.setReceive_num(StringUtils.toInt(map.get("receive_num")) + "");
                            gnj_zuopin.setReading_num(StringUtils.toInt(map.get("reading_num")) + "");

                            // listProduct holds the works submitted for this entry; each becomes a
                            // child gnj_zuopin stored on the entry with setGnj_zuopins.
                            List<Object> listProduct = (List<Object>) map.get("listProduct");
                            if (listProduct != null && listProduct.size() > 0) {

                                List<gnj_zuopin> gnj_zuopins = new ArrayList<>();
                                for (int j = 0; j < listProduct.size(); j++) {
                                    Map<String, Object> mapproduct = (Map<String, Object>) listProduct.get(j);
                                    gnj_zuopin productGNJ_zuopin = new gnj_zuopin();
                                    productGNJ_zuopin.setCoupons_id(StringUtils.toInt(mapproduct.get("coupons_id")) + "");
                                    productGNJ_zuopin.setVoice(StringUtils.toString(mapproduct.get("voice")));
                                    productGNJ_zuopin.setTaskid(StringUtils.toInt(mapproduct.get("taskid")) + "");
                                    productGNJ_zuopin.setClubsid(StringUtils.toInt(mapproduct.get("clubsid")) + "");
                                    productGNJ_zuopin.setScore(StringUtils.toInt(mapproduct.get("score")) + "");
                                    productGNJ_zuopin.setUserid(StringUtils.toInt(mapproduct.get("userid")) + "");
                                    productGNJ_zuopin.setType(StringUtils.toInt(mapproduct.get("type")) + "");
                                    productGNJ_zuopin.setId(StringUtils.toInt(mapproduct.get("id")) + "");
                                    productGNJ_zuopin.setCreatetime(StringUtils.toString(mapproduct.get("createtime")));
                                    productGNJ_zuopin.setTitle(StringUtils.toString(mapproduct.get("title")));
                                    productGNJ_zuopin.setTournament_id(StringUtils.toInt(mapproduct.get("tournament_id")) + "");
                                    productGNJ_zuopin.setZannum(StringUtils.toInt(mapproduct.get("zannum")) + "");
                                    productGNJ_zuopin.setCategorypcode(StringUtils.toInt(mapproduct.get("categorypcode")) + "");
                                    productGNJ_zuopin.setVideo(StringUtils.toString(mapproduct.get("video")));
                                    productGNJ_zuopin.setCategoryccode(StringUtils.toInt(mapproduct.get("categoryccode")) + "");
                                    productGNJ_zuopin.setVideoicon(StringUtils.toString(mapproduct.get("videoicon")));
                                    productGNJ_zuopin.setIcon(StringUtils.toString(mapproduct.get("icon")));
                                    productGNJ_zuopin.setCondition_id(StringUtils.toInt(mapproduct.get("condition_id")) + "");
                                    productGNJ_zuopin.setObjtype(StringUtils.toInt(mapproduct.get("objtype")) + "");
                                    productGNJ_zuopin.setObjid(StringUtils.toInt(mapproduct.get("objid")) + "");
                                    productGNJ_zuopin.setReviewnum(StringUtils.toInt(mapproduct.get("reviewnum")) + "");
                                    productGNJ_zuopin.setBhv_cnt(StringUtils.toInt(mapproduct.get("bhv_cnt")) + "");
                                    productGNJ_zuopin.setAudit(StringUtils.toInt(mapproduct.get("audit")) + "");
                                    productGNJ_zuopin.setSicon(StringUtils.toString(mapproduct.get("sicon")));
                                    productGNJ_zuopin.setContent(StringUtils.toString(mapproduct.get("content")));
                                    productGNJ_zuopin.setSign(StringUtils.toInt(mapproduct.get("sign")) + "");
                                    productGNJ_zuopin.setGuanka_id(StringUtils.toInt(mapproduct.get("guanka_id")) + "");
                                    productGNJ_zuopin.setCategoryname(StringUtils.toString(mapproduct.get("categoryname")));
                                    productGNJ_zuopin.setBrowsenum(StringUtils.toInt(mapproduct.get("browsenum")) + "");
                                    productGNJ_zuopin.setFromapp(StringUtils.toInt(mapproduct.get("fromapp")) + "");

                                    // icon_lst uses upper-case keys, unlike the outer maps, and
                                    // each item becomes a grandchild gnj_zuopin stored on its
                                    // product.
                                    List<Object> IconList = (List<Object>) mapproduct.get("icon_lst");
                                    if (IconList != null && IconList.size() > 0) {

                                        List<gnj_zuopin> iconListProduct = new ArrayList<>();
                                        for (int k = 0; k < IconList.size(); k++) {
                                            Map<String, Object> mapIconProduct = (Map<String, Object>) IconList.get(k);
                                            gnj_zuopin iconProduct = new gnj_zuopin();
                                            iconProduct.setIcon(StringUtils.toString(mapIconProduct.get("ICON")));
                                            iconProduct.setClubsid(StringUtils.toInt(mapIconProduct.get("CLUBSID")) + "");
                                            iconProduct.setObjid(StringUtils.toInt(mapIconProduct.get("OBJID")) + "");
                                            iconProduct.setName(StringUtils.toString(mapIconProduct.get("NAME")));
                                            iconProduct.setId(StringUtils.toInt(mapIconProduct.get("ID")) + "");
                                            iconProduct.setSicon(StringUtils.toString(mapIconProduct.get("SICON")));
                                            iconProduct.setCreatetime(StringUtils.toString(mapIconProduct.get("CREATETIME")));
                                            iconProduct.setObjtype(StringUtils.toInt(mapIconProduct.get("OBJTYPE")) + "");
                                            iconProduct.setUserid(StringUtils.toInt(mapIconProduct.get("USERID")) + "");
                                            iconListProduct.add(iconProduct);
                                        }
                                        productGNJ_zuopin.setGnj_zuopins(iconListProduct);
                                    }
                                    gnj_zuopins.add(productGNJ_zuopin);
                                }
                                gnj_zuopin.setGnj_zuopins(gnj_zuopins);
                            }
                            zuopinList.add(gnj_zuopin);
                        }
                        // More pages exist while fewer entries are held than Total: with Total 45,
                        // pages 1 and 2 give 40 so isMore is true, and page 3 brings it to 45 so
                        // isMore becomes false.
                        isMore = zuopinList.size() < total;
                        adapter.updata(zuopinList);
                    } else {
                        // An empty page clears isMore, updates the adapter and shows the empty
                        // hint.
                        isMore = false;
                        adapter.updata(zuopinList);
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据！", R.drawable.no_data);
                    }
                } else {
                    // Rolls back the page increment from onPullUpToRefresh, so the next pull-up
                    // asks for the same page again; for example, a failed page 3 leaves pageNo at
                    // 2.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "获取数据失败");
                }
            } else {
                // A null response is reported as a network problem; the page number is rolled back
                // the same way as for a non-200 code.
                if (pageNo > 1) {
                    pageNo--;
                }
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //处理产生的消息
    private Handler handler = new Handler() {
        // All UI work runs here on the handler's thread: the request callbacks post their results
        // as messages and the carousel timer posts MSG_CHANGE_PHOTO, and each case catches its own
        // exceptions through the surrounding try.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    //显示请求进度框
                    case 101:
                        // The isShowing checks make repeated 101 or 102 messages harmless, as when
                        // both responses send 102.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    //关闭请求进度框
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    //请求返回成功
                    case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                        // The response map is stored in the field first because
                        // scholarDetailResultHandle takes no argument and reads the field.
                        scholarDetailResult = (Map<String, Object>) msg.obj;
                        if (scholarDetailResult != null) {
                            LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
                        }
                        scholarDetailResultHandle();
                        break;
                    //请求作品列表返回成功
                    case REQUEST_CONTENT_RESULT_HANDLE:
                        contentResult = (Map<String, Object>) msg.obj;
                        if (contentResult != null) {
                            LogUtil.i(TAG, "作品列表：" + contentResult.toString());
                        }
                        resultHandler();
                        break;

                    //关闭所有的下拉刷新状态
                    case 104:
                        pull_update.onRefreshComplete();
                        break;
                    case MSG_CHANGE_PHOTO:
                        // Advances the pager one step per tick and wraps to the first page once
                        // current reaches the number of pages.
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }

                        // Each run schedules the next one, so the rotation keeps going every
                        // PHOTO_CHANGE_TIME milliseconds until updateRecomment or onDestroy
                        // removes the pending message.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);

                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag before clearing the queue stops a later updateRecomment call from
        // starting a new rotation chain.
        destroyed = true;
        // A null token removes every pending message and callback, including the self-reposting
        // MSG_CHANGE_PHOTO, so none of them runs against a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

}
