/*
 * Shows one promotion, passed in through the fragment arguments, as a detail header with a
 * rotating image banner above a paged list of submitted works. Two GET requests feed it: a detail
 * query and a works query that fetches 20 items per page. Both answers come back as maps through
 * the shared handler, which sends them by message code to scholarDetailResultHandle and
 * resultHandler. The same handler also shows and closes the loading dialog, ends the
 * pull-to-refresh animation and advances the banner. pageNo, isMore and zuopinList carry paging
 * state from one pull-up to the next. views, dots, currentIndex and current carry banner state
 * between the page listener and the handler.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import cn.melnotec.app.traindd2.activity.ExtensionWorksDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianClubsInfoActivity;
import cn.melnotec.app.traindd2.activity.ShiJianOwnInfoActivity;
import cn.melnotec.app.traindd2.adapter.SixSortAdapter;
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
 * context, biz, imageLoader, thisView, init, enterPage and enterPageForResult are used here but
 * not declared in this class, so they come from BaseFragment.
 */
public class CreativeAndPromotionFragment extends BaseFragment {
    /**
     * setData gives this view Mode.BOTH, so pulling down reloads everything and pulling up
     * requests the next page of works.
     */
    @ViewInject(R.id.pull_update)
    private PullToRefreshScrollView pull_update;
    private ScrollView mainScrollView;

    /**
     * Rows come from zuopinList through the SixSortAdapter created in setData.
     */
    @ViewInject(R.id.list_game)
    private NoScrollListView listView;
    /**
     * Collects the works of every page loaded so far. It is cleared only when a successful
     * response arrives while pageNo is 1, and the adapter is built on this same list.
     */
    private List<gnj_zuopin> zuopinList;
    private SixSortAdapter adapter;
    private DisplayImageOptions options;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * One-based page number sent as currentPage. Pull-down resets it to 1, pull-up raises it only
     * while isMore is true, and a null works response lowers it again.
     */
    private int pageNo = 1;
    /**
     * True while fewer works have been collected than the Total reported by the server. The
     * pull-up handler checks it before it asks for another page.
     */
    private boolean isMore = false;
    /**
     * Set in onDestroy. updateRecomment checks it so that it queues no banner tick once the
     * fragment is gone.
     */
    private boolean destroyed = false;

    /**
     * Read from the "coupon" argument. loaddata reads its couponsid for both requests, so the
     * argument has to be present before setData calls loaddata.
     */
    private Coupon coupon;
    //我参与比赛掉用接口返回数据
    private Coupon couponDetail;
    private String pcode;
    @ViewInject(R.id.tv_join_numm)
    private TextView tv_join_numm;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;
    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;
    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;

    /**
     * 推荐位相关
     **/
    private static final int PHOTO_CHANGE_TIME = 5000;// 5s
    /**
     * Must stay distinct from the request codes 1 and 2 and the UI codes 101, 102 and 104.
     */
    private static final int MSG_CHANGE_PHOTO = 3;

    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;
    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend; // 推荐ViewPager
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend; // 推荐位指示点容器
    /**
     * One page per banner icon, rebuilt by updateRecomment. The entry at index i belongs to the
     * dot at index i in dots.
     */
    private List<ImageView> views; // 滑动的图片集合
    private List<ImageView> dots; // 图片标题正文的那些点
    /**
     * Index of the dot currently shown as selected, which is the one left disabled. setCurrentDot
     * moves it.
     */
    private int currentIndex = 0;
    /**
     * Index the next MSG_CHANGE_PHOTO tick passes to the banner. The handler increments it, and
     * onPageSelected overwrites it with the page actually shown.
     */
    private int current = 0;
    /**
     * Shared by both requests. Message 101 shows it and message 102 closes it.
     */
    private DialogLoad progressDialog;
    //查询联赛接口返回数据
    private Map<String, Object> scholarDetailResult;
    //作品列表接口返回数据
    private Map<String, Object> contentResult;

    /**
     * Passed to MyHttpRequestCallBack and handled under this code in the handler; the list result
     * uses REQUEST_CONTENT_RESULT_HANDLE in the same way.
     */
    private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;
    //作品列表结果返回
    private static final int REQUEST_CONTENT_RESULT_HANDLE = 2;
    private static final String TAG = "CreativeAndPromotionFragment";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Any exception during setup is passed to ExceptionUtil.handle, and thisView is still
        // returned, possibly only partly set up.
        try {
            thisView = inflater.inflate(R.layout.layout_creative_and_promotion_fragment, container, false);
            // setData dereferences @ViewInject fields such as pull_update and listView, so they
            // have to be bound before it runs.
            init();
            setData();
            // Must come after setData, because it registers a listener on the adapter that setData
            // creates.
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {

        // The arguments are checked for null here, yet loaddata still requires the coupon to be
        // set.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("coupon")) {
                coupon = (Coupon) bundle.getSerializable("coupon");
            }
            if (bundle.containsKey("pcode")) {
                pcode = (String) bundle.get("pcode");
            }
        }
        pull_update.setFocusable(false);
        pull_update.setMode(PullToRefreshBase.Mode.BOTH);
        // The inner ScrollView that holds the header and the list.
        mainScrollView = pull_update.getRefreshableView();
        progressDialog = new DialogLoad(context);
        listViewEmptyUtils = new ListViewEmptyUtils(context, listView);
        // The list and adapter must exist before the first loaddata, because resultHandler appends
        // into zuopinList and calls adapter.updata.
        zuopinList = new ArrayList<>();
        adapter = new SixSortAdapter(context, zuopinList);
        listView.setAdapter(adapter);
        // With pageNo at 1, the first works response replaces the list instead of appending to it.
        pageNo = 1;
        // The two requests run independently and their responses can arrive in either order. Each
        // is handled by its own result method.
        loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
        loaddata(REQUEST_CONTENT_RESULT_HANDLE);
        // Puts the pull view into its refreshing state. The message 104 that resultHandler posts
        // ends it.
        pull_update.setRefreshing(false);
    }

    @Override
    protected void addListeners() {
        /** 下拉刷新 **/
        pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                try {
                    // Resetting to page 1 makes resultHandler clear the old works before it adds
                    // the new ones. The detail header is requested again too.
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
                    // Asks for the next page only while more works remain. Otherwise no request is
                    // sent, so nothing would end the animation.
                    if (isMore) {
                        pageNo++;
                        loaddata(REQUEST_CONTENT_RESULT_HANDLE);
                    } else {
                        Tools.showInfo(context, R.string.no_more);
                        // Ends the pull-up animation here, since no response will arrive to post
                        // message 104.
                        handler.sendEmptyMessage(104);
                    }

                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        });

        // Callbacks from list rows: pictures open the picture viewer, videos open the player, and
        // tapping a row opens a detail page.
        adapter.onWorksClickListener(new SixSortAdapter.onWorksClickListener() {
            @Override
            public void onImageClickLister(int position, List<Picture> list) {
                Bundle initValues = new Bundle();
                // The cast requires the adapter's picture list to be Serializable at run time, as
                // an ArrayList is.
                initValues.putSerializable("pictureLists", (Serializable) list);
                initValues.putInt("position", position);
                enterPage(PictureManagerActivity.class, initValues);
            }

            @Override
            public void onVideoClickLister(int position, String VideoUrl) {
                Bundle bundle = new Bundle();
                bundle.putString("playurl", VideoUrl);
                enterPage(VideoPlayActivity.class, bundle);
            }

            @Override
            public void onLayoutClickListener(String type, String ucode, String pcode, String coupensid, String clubsid, String rewardName, gnj_zuopin zuopin) {
                Bundle bundle = new Bundle();
                // type is converted with StringUtils.toInt. Only 0, 1 and 2 open a page, and any
                // other value does nothing. All three routes use request code 4097 and pass the
                // reward name as "title".
                switch (StringUtils.toInt(type)) {
                    case 0://点击的个人不进入俱乐部页面，而是进入到作品详情页面
                        bundle.putString("ucode", ucode);
                        bundle.putString("pcode", pcode);
                        bundle.putString("couponsid", coupensid);
                        bundle.putString("title", rewardName);
                        enterPageForResult(ExtensionWorksDetailActivity.class, bundle, 4097);
                        break;
                    case 1: //点击俱乐部到俱乐部页面
                        bundle.putString("pcode", pcode);
                        bundle.putString("couponsid", coupensid);
                        bundle.putString("clubsid", clubsid);
                        bundle.putString("title", rewardName);
                        enterPageForResult(ShiJianClubsInfoActivity.class, bundle, 4097);
                        break;
                    case 2: //点击自营
                        bundle.putString("pcode", pcode);
                        bundle.putString("couponsid", coupensid);
                        bundle.putString("ucode", ucode);
                        bundle.putString("title", rewardName);
                        enterPageForResult(ShiJianOwnInfoActivity.class, bundle, 4097);
                        break;
                }

            }
        });

        // Keeps the indicator dots and current in step with the page on screen, whether it changed
        // by a swipe or by the auto-advance.
        vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrentDot(position);
                // Copies the shown page back into current, so the next auto-advance tick starts
                // from where the user left the banner.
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


    /**
     * 查询联赛
     *
     * @param flag {1.查询联赛 2.作品列表}
     */
    private void loaddata(int flag) {
        // Builds a new HttpUtils for every call and sends the request chosen by flag; any other
        // flag sends nothing. Each callback gets the handler and the same code, and the handler
        // reads the response map under that code. The client's xUtils cache expiry is set to 5000
        // ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE: //查询联赛
                // Only the detail request opens the loading dialog. A 102 message from either
                // result method closes it.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("couponsid", coupon.getCouponsid());
                // The ucode parameter is added only when biz has a non-empty ucode.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
                break;
            case REQUEST_CONTENT_RESULT_HANDLE: //请求企业实践内容接口
                params.addQueryStringParameter("couponid", coupon.getCouponsid());
                params.addQueryStringParameter("type", "0");
                params.addQueryStringParameter("sorttype", "0");
                // The page is chosen by currentPage together with a fixed showCount of 20. For
                // example, pageNo 2 sends currentPage=2 and showCount=20.
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                params.addQueryStringParameter("showCount", String.valueOf(20));
                // This request opens no dialog, yet resultHandler still sends 102. Whichever
                // response is handled first therefore closes the shared dialog.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SIX_SORT_NEW_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CONTENT_RESULT_HANDLE));
                break;
        }
    }


    //联赛详情页面数据解析
    private void scholarDetailResultHandle() {

        // The loading dialog shown by loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE) is closed first, so it goes away whatever the
        // response holds.
        handler.sendEmptyMessage(102);
        // Acts only when the map is non-null and its "code" entry equals the string "200". In any
        // other case only the dialog is closed and the header keeps its earlier content.
        if (scholarDetailResult != null && !"".equals(scholarDetailResult)) {
            if ("200".equals(scholarDetailResult.get("code"))) {
                // A new Coupon is built for every successful response, so no field from an earlier
                // response carries over.
                couponDetail = null;
                couponDetail = new Coupon();
                Map<String, Object> data = (Map<String, Object>) scholarDetailResult.get("data");
                // This local map has the same name as the field, so the field is reached through
                // this.couponDetail from here to the end of the method.
                Map<String, Object> couponDetail = (Map<String, Object>) data.get("couponDetail");
                if (couponDetail != null && !"".equals(couponDetail)) {
                    this.couponDetail.setEndtime(StringUtils.toString(couponDetail.get("endtime")));
                    this.couponDetail.setModel(StringUtils.toInt(couponDetail.get("model")));
                    this.couponDetail.setClubsid(StringUtils.toInt(couponDetail.get("clubsid")));
                    this.couponDetail.setLink(StringUtils.toString(couponDetail.get("link")));
                    this.couponDetail.setQueue_num(StringUtils.toInt(couponDetail.get("queue_num")));
                    this.couponDetail.setType(StringUtils.toInt(couponDetail.get("type")));
                    this.couponDetail.setIsReceived(StringUtils.toInt(couponDetail.get("isReceived")));
                    this.couponDetail.setDaygrant_time(StringUtils.toString(couponDetail.get("daygrant_time")));
                    this.couponDetail.setObject_type(StringUtils.toInt(couponDetail.get("object_type")));
                    // Numeric values such as ids and counts are converted with StringUtils.toInt
                    // and then stored as strings by prefixing "".
                    this.couponDetail.setRedbonus_id("" + StringUtils.toInt(couponDetail.get("redbonus_id")));
                    this.couponDetail.setTask_num("" + StringUtils.toInt(couponDetail.get("task_num")));
                    this.couponDetail.setClub_name(StringUtils.toString(couponDetail.get("club_name")));
                    this.couponDetail.setName(StringUtils.toString(couponDetail.get("coupon_name")));
                    this.couponDetail.setAmount("" + StringUtils.toInt(couponDetail.get("coupon_amount")));
                    this.couponDetail.setCategorypcode(StringUtils.toString(couponDetail.get("categorypcode")));
                    this.couponDetail.setEntered_num("" + StringUtils.toInt(couponDetail.get("entered_num")));
                    this.couponDetail.setCategoryccode(StringUtils.toString(couponDetail.get("categoryccode")));
                    this.couponDetail.setShare_num("" + StringUtils.toInt(couponDetail.get("share_num")));
                    // The icon entry is split on commas; for example, "a.jpg,b.jpg" gives two
                    // Pictures. An empty icon string gives a single Picture with an empty icon,
                    // and showLunViews then hides the banner.
                    String icon[] = StringUtils.toString(couponDetail.get("icon")).split(",");
                    if (icon != null && icon.length > 0) {
                        List<Picture> iconList = new ArrayList<>();
                        for (int i = 0; i < icon.length; i++) {
                            Picture picture = new Picture();
                            picture.setIcon(icon[i]);
                            iconList.add(picture);
                        }
                        this.couponDetail.setIconList(iconList);
                    }
                    this.couponDetail.setCreate_nickname(StringUtils.toString(couponDetail.get("create_nickname")));
                    this.couponDetail.setStarttime(StringUtils.toString(couponDetail.get("starttime")));
                    this.couponDetail.setEnd_time(StringUtils.toString(couponDetail.get("endtime")));
                    this.couponDetail.setIsQueue(StringUtils.toInt(couponDetail.get("isQueue")));
                    this.couponDetail.setSicon(StringUtils.toString(couponDetail.get("sicon")));
                    this.couponDetail.setWage_unit(StringUtils.toString(couponDetail.get("wage_unit")));
                    this.couponDetail.setDaylimit_num(StringUtils.toInt(couponDetail.get("daylimit_num")));
                    this.couponDetail.setContent(StringUtils.toString(couponDetail.get("content")));
                    this.couponDetail.setChoosenum("" + StringUtils.toInt(couponDetail.get("choosenum")));
                    this.couponDetail.setChoosenum(StringUtils.toString(couponDetail.get("createid")));
                    this.couponDetail.setClubs_num("" + StringUtils.toInt(couponDetail.get("clubs_num")));
                    this.couponDetail.setCreateucode(StringUtils.toString(couponDetail.get("createucode")));
                    this.couponDetail.setCategoryname(StringUtils.toString(couponDetail.get("categoryname")));
                    this.couponDetail.setIsUsing(StringUtils.toInt(couponDetail.get("isUsing")));
                    this.couponDetail.setReceive_num(StringUtils.toInt(couponDetail.get("receive_num")));
                    this.couponDetail.setLimit_num(StringUtils.toInt(couponDetail.get("limit_num")));
                    this.couponDetail.setReading_num("" + StringUtils.toInt(couponDetail.get("reading_num")));
                    this.couponDetail.setDayReceived_num(StringUtils.toInt(couponDetail.get("dayReceived_num")));
                    this.couponDetail.setWork_place(StringUtils.toString(couponDetail.get("work_place")));
                    this.couponDetail.setMobile(StringUtils.toString(couponDetail.get("mobile")));
                    this.couponDetail.setActivity_id("" + StringUtils.toInt(couponDetail.get("activityid")));
                    this.couponDetail.setDescript(StringUtils.toString(couponDetail.get("descript")));
                    this.couponDetail.setIsDayreceived(StringUtils.toString(couponDetail.get("isDayreceived")));
                    this.couponDetail.setCouponsid("" + StringUtils.toInt(couponDetail.get("couponsid")));
                }
                // The entry is cast to a list only if it is non-null and its text is non-empty.
                // Only the first tournament in the list is copied into couponDetail.
                if (data.get("requireTournamentDetail") != null && StringUtils.isNotEmpty(data.get("requireTournamentDetail").toString())) {
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("requireTournamentDetail");
                    if (list.size() > 0) {
                        Map<String, Object> DataObj = list.get(0);
                        this.couponDetail.setTournament_name(StringUtils.toString(DataObj.get("tournament_name")));
                        this.couponDetail.setTournament_share_num(StringUtils.toInt(DataObj.get("tournament_share_num")));
                        this.couponDetail.setTournament_apply_num(StringUtils.toInt(DataObj.get("tournament_apply_num")));
                        this.couponDetail.setComplete_guanka_num(StringUtils.toInt(DataObj.get("complete_guanka_num")));
                        this.couponDetail.setTournament_id("" + StringUtils.toInt(DataObj.get("tournament_id")));
                    }
                }


                //显示活动信息界面
                showViews();
            }
        }
    }

    /**
     * 显示活动信息
     */
    private void showViews() {
        // Fills the header from couponDetail. For example, receive_num 12 shows "报名人数：12人", amount
        // "50" shows "￥50", and the start and end times are joined by "至".
        showLunViews(couponDetail.getIconList());
        tv_position_name.setText(couponDetail.getName());
        tv_join_numm.setText("报名人数：" + couponDetail.getReceive_num() + "人");
        tv_position_reward.setText("￥" + couponDetail.getAmount());
        tv_time.setText(couponDetail.getStarttime() + "至" + couponDetail.getEndtime());
        tv_position_describe.setText(couponDetail.getContent());
    }


    /**
     * 显示滚动图片
     */
    private void showLunViews(List<Picture> iconlist) {
        try {
            // An empty list, or an empty first icon, hides the whole banner. Otherwise the banner
            // is rebuilt from the list.
            if (iconlist.size() == 0 || StringUtils.isEmpty(iconlist.get(0).getIcon())) {
                ic_main_recommend.setVisibility(View.GONE);
            } else {
                updateRecomment(iconlist);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 推荐封面加载
     */
    private void updateRecomment(List<Picture> iconList) {
        // Rebuilds the banner from scratch: it creates one ImageView page and one dot per icon,
        // sets a new adapter and restarts the auto-advance. The lists are reused between calls, so
        // each refresh replaces the banner rather than adding to it.
        try {
            ic_main_recommend.setVisibility(View.VISIBLE);
            if (views == null) {
                views = new ArrayList<>();
            } else {
                views.clear();
            }
            if (dots == null) {
                dots = new ArrayList<>();
            } else {
                // The old dots are removed from the container before the list is cleared.
                // Otherwise every refresh would add another row of dots.
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }
            // A failed or empty image load shows the recommend_default drawable. Loaded images are
            // cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();// 构建完成
            for (int i = 0; i < iconList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(StringUtils.getImgUrl(iconList.get(i).getIcon()), imageView, options);
                // Keeps the page index for the click listener. A click opens
                // PictureManagerActivity at that picture, with the whole icon list in an
                // "initValues" bundle.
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

                // Each dot is a fixed 8 dp square with a 3 dp margin on every side, converted to
                // pixels through DensityUtil.
                ImageView dot = new ImageView(context);
                dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                dot.setImageResource(R.drawable.dot);
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                dot.setLayoutParams(lpIv);
                dots.add(dot);
                // With only one image no dot is added to the container, and the dots list is
                // emptied after the loop. A single picture therefore shows no indicator.
                if (iconList.size() != 1) {
                    llRecommend.addView(dot);
                }
                // Every dot starts enabled, and the disabled state marks the selected one. Dot 0
                // is disabled just after the loop.
                dots.get(i).setEnabled(true);
            }
            currentIndex = 0;
            dots.get(currentIndex).setEnabled(false);
            if (iconList.size() == 1) {
                dots.clear();
            }
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // Any pending tick is removed before a new one may be scheduled, so repeated refreshes
            // never run two rotation loops at once.
            handler.removeMessages(MSG_CHANGE_PHOTO);
            // Auto-advance starts only when the pager has more than one child view and the
            // fragment has not been destroyed.
            if (vpRecommend.getChildCount() > 1 && !destroyed) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Ignores a position outside views and a position that is already selected. Otherwise it swaps
     * the two dots' states. For example, with currentIndex 0 and position 2, dot 2 becomes
     * disabled, dot 0 becomes enabled, and currentIndex becomes 2.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }

    /**
     * A no-argument Handler, so it runs on the looper of the thread that creates the fragment. It
     * dispatches request results, dialog and refresh messages, and banner ticks by their what
     * code.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                        // The cast accepts a null object. The null checks in the logging below and
                        // in scholarDetailResultHandle cover that case.
                        scholarDetailResult = (Map<String, Object>) msg.obj;
                        if (scholarDetailResult != null) {
                            LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
                        }
                        scholarDetailResultHandle();
                        break;
                    case REQUEST_CONTENT_RESULT_HANDLE:
                        contentResult = (Map<String, Object>) msg.obj;
                        if (contentResult != null) {
                            LogUtil.i(TAG, "作品列表：" + contentResult.toString());
                        }
                        resultHandler();
                        break;
                    case MSG_CHANGE_PHOTO: //推荐更换
                        // Shows page current and then increments it, wrapping to page 0 once
                        // current reaches the number of images. For example, with 3 images, after
                        // index 2 has been shown current becomes 3, and the next tick goes back to
                        // 0.
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        // Each tick schedules the next one five seconds later. The loop stops only
                        // through removeMessages in updateRecomment or through onDestroy.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;
                    case 101: //显示加载中,请稍后…
                        // The isShowing checks keep repeated 101 or 102 messages from showing or
                        // dismissing the dialog twice.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102: //关闭加载
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104: //上拉下拉结束动画
                        // Ends the pull-to-refresh animation in whichever direction it was
                        // started.
                        pull_update.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * Turns the works response into gnj_zuopin objects, adds them to zuopinList, updates isMore
     * and refreshes the adapter. A null response undoes the page step made by pull-up.
     */
    private void resultHandler() {
        try {
            // The dialog and the pull animation are ended first, so they stop whatever the
            // response holds.
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if (contentResult != null && !"".equals(contentResult)) {
                if ("200".equals(contentResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) contentResult.get("data");
                    // Only a page 1 response clears the list, so a refresh replaces the works
                    // while later pages append to them.
                    if (pageNo == 1 && contentResult != null && contentResult.size() > 0) {
                        zuopinList.clear();
                    }
                    // Total is the server's count of all works. It decides isMore below.
                    int Total = StringUtils.toInt(data.get("Total"));

                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("lst");
                    if (list != null && list.size() > 0) {

                        for (int index = 0; index < list.size(); index++) {
                            Map<String, Object> map = list.get(index);
                            gnj_zuopin gnjZuopin = new gnj_zuopin();
                            gnjZuopin.setEndtime(StringUtils.toString(map.get("endtime")));
                            gnjZuopin.setProgress("" + StringUtils.toInt(map.get("progress")));
                            gnjZuopin.setModel("" + StringUtils.toInt(map.get("model")));
                            gnjZuopin.setClubsid("" + StringUtils.toInt(map.get("clubsid")));
                            gnjZuopin.setClubs_name(StringUtils.toString(map.get("club_name")));
                            gnjZuopin.setClubs_icon(StringUtils.getImgUrlObj(map.get("club_icon")));
                            gnjZuopin.setClubs_num("" + StringUtils.toInt(map.get("clubs_num")));
                            gnjZuopin.setUserid("" + StringUtils.toInt(map.get("userid")));
                            gnjZuopin.setAuditreason(StringUtils.toString(map.get("auditreason")));
                            gnjZuopin.setType("" + StringUtils.toInt(map.get("type")));
                            gnjZuopin.setAmount("" + StringUtils.toInt(map.get("amount")));
                            gnjZuopin.setUser_icon(StringUtils.getImgUrlObj(map.get("user_icon")));
                            gnjZuopin.setTask_num("" + StringUtils.toInt(map.get("task_num")));
                            gnjZuopin.setName(StringUtils.toString(map.get("name")));
                            gnjZuopin.setCategorypcode("" + StringUtils.toInt(map.get("categorypcode")));
                            gnjZuopin.setEntered_num("" + StringUtils.toInt(map.get("entered_num")));
                            gnjZuopin.setCouponsid("" + StringUtils.toInt(map.get("couponsid")));
                            gnjZuopin.setUcode(StringUtils.toString(map.get("ucode")));
                            gnjZuopin.setCategoryccode("" + StringUtils.toInt(map.get("categoryccode")));
                            gnjZuopin.setShare_num("" + StringUtils.toInt(map.get("share_num")));
                            gnjZuopin.setStarttime(StringUtils.toString(map.get("starttime")));
                            gnjZuopin.setObjtype("" + StringUtils.toInt(map.get("objtype")));
                            gnjZuopin.setRewardid("" + StringUtils.toInt(map.get("rewardid")));
                            gnjZuopin.setActivity_id("" + StringUtils.toInt(map.get("activity_id")));
                            gnjZuopin.setAudit("" + StringUtils.toInt(map.get("audit")));
                            gnjZuopin.setContent(StringUtils.toString(map.get("content")));
                            gnjZuopin.setUser_name(StringUtils.toString(map.get("user_name")));
                            gnjZuopin.setReceive_num("" + StringUtils.toInt(map.get("receive_num")));
                            gnjZuopin.setReading_num("" + StringUtils.toInt(map.get("reading_num")));
                            // Each work can carry listProduct, a list of product entries. Each
                            // entry becomes a child gnj_zuopin stored on the work through
                            // setGnj_zuopins.
                            List<Map<String, Object>> listProduct = (List<Map<String, Object>>) map.get("listProduct");
                            if (listProduct != null && listProduct.size() > 0) {
                                List<gnj_zuopin> gnjZuopinList = new ArrayList<>();
                                for (int i = 0; i < listProduct.size(); i++) {
                                    Map<String, Object> Oblist = listProduct.get(i);
                                    gnj_zuopin gnjzuopins = new gnj_zuopin();
                                    gnjzuopins.setCoupons_id("" + StringUtils.toInt(Oblist.get("coupons_id")));
                                    gnjzuopins.setVoice(StringUtils.toString(Oblist.get("voice")));
                                    gnjzuopins.setTaskid("" + StringUtils.toInt(Oblist.get("taskid")));
                                    gnjzuopins.setClubsid("" + StringUtils.toInt(Oblist.get("clubsid")));
                                    gnjzuopins.setScore("" + StringUtils.toInt(Oblist.get("score")));
                                    gnjzuopins.setUserid("" + StringUtils.toInt(Oblist.get("userid")));
                                    gnjzuopins.setType("" + StringUtils.toInt(Oblist.get("type")));
                                    gnjzuopins.setId("" + StringUtils.toInt(Oblist.get("id")));
                                    gnjzuopins.setCreatetime(StringUtils.toString(Oblist.get("createtime")));
                                    gnjzuopins.setTitle(StringUtils.toString(Oblist.get("title")));
                                    gnjzuopins.setTournament_id("" + StringUtils.toInt(Oblist.get("tournament_id")));
                                    gnjzuopins.setZannum("" + StringUtils.toInt(Oblist.get("zannum")));
                                    gnjzuopins.setCategorypcode("" + StringUtils.toInt(Oblist.get("categorypcode")));
                                    gnjzuopins.setVideo(StringUtils.toString(Oblist.get("video")));
                                    gnjzuopins.setCategoryccode("" + StringUtils.toInt(Oblist.get("categoryccode")));
                                    gnjzuopins.setVideoicon(StringUtils.toString(Oblist.get("videoicon")));
                                    gnjzuopins.setIcon(StringUtils.toString(Oblist.get("icon")));
                                    gnjzuopins.setCondition_id("" + StringUtils.toInt(Oblist.get("condition_id")));
                                    gnjzuopins.setObjtype("" + StringUtils.toInt(Oblist.get("objtype")));
                                    gnjzuopins.setObjid("" + StringUtils.toInt(Oblist.get("objid")));
                                    gnjzuopins.setReviewnum("" + StringUtils.toInt(Oblist.get("reviewnum")));
                                    gnjzuopins.setBhv_cnt("" + StringUtils.toInt(Oblist.get("bhv_cnt")));
                                    gnjzuopins.setAudit("" + StringUtils.toInt(Oblist.get("audit")));
                                    gnjzuopins.setSicon(StringUtils.toString(Oblist.get("sicon")));
                                    gnjzuopins.setContent(StringUtils.toString(Oblist.get("content")));
                                    gnjzuopins.setSign("" + StringUtils.toInt(Oblist.get("sign")));
                                    gnjzuopins.setGuanka_id("" + StringUtils.toInt(Oblist.get("guanka_id")));
                                    gnjzuopins.setCategoryname(StringUtils.toString(Oblist.get("categoryname")));
                                    gnjzuopins.setBrowsenum("" + StringUtils.toInt(Oblist.get("browsenum")));
                                    gnjzuopins.setFromapp("" + StringUtils.toInt(Oblist.get("fromapp")));
                                    // A product can in turn carry icon_lst, whose entries use
                                    // upper-case keys such as "ICON" and "OBJID". They become a
                                    // further level of gnj_zuopin children.
                                    List<Map<String, Object>> icon_lst = (List<Map<String, Object>>) Oblist.get("icon_lst");

                                    if (icon_lst != null && icon_lst.size() > 0) {
                                        List<gnj_zuopin> gnjZuopinList2 = new ArrayList<>();
                                        for (int j = 0; j < icon_lst.size(); j++) {
                                            Map<String, Object> iconItem = icon_lst.get(j);
                                            gnj_zuopin gnjZuopin2 = new gnj_zuopin();
                                            gnjZuopin2.setIcon(StringUtils.toString(iconItem.get("ICON")));
                                            gnjZuopin2.setClubsid("" + StringUtils.toInt(iconItem.get("CLUBSID")));
                                            gnjZuopin2.setObjid("" + StringUtils.toInt(iconItem.get("OBJID")));
                                            gnjZuopin2.setName(StringUtils.toString(iconItem.get("NAME")));
                                            gnjZuopin2.setId("" + StringUtils.toInt(iconItem.get("ID")));
                                            gnjZuopin2.setSicon(StringUtils.toString(iconItem.get("SICON")));
                                            gnjZuopin2.setCreatetime(StringUtils.toString(iconItem.get("CREATETIME")));
                                            gnjZuopin2.setObjtype("" + StringUtils.toInt(iconItem.get("OBJTYPE")));
                                            gnjZuopin2.setUserid("" + StringUtils.toInt(iconItem.get("USERID")));
                                            gnjZuopinList2.add(gnjZuopin2);
                                        }
                                        gnjzuopins.setGnj_zuopins(gnjZuopinList2);
                                    }
                                    gnjZuopinList.add(gnjzuopins);
                                }
                                gnjZuopin.setGnj_zuopins(gnjZuopinList);
                            }
                            zuopinList.add(gnjZuopin);
                        }
                        // With Total 45 and 20 works per page, the counts go 20, then 40, then 45.
                        // isMore is true after the first two pages and false after the third.
                        isMore = zuopinList.size() < Total;
                        adapter.updata(zuopinList);
                    } else {
                        // An empty page clears isMore, updates the adapter and shows the
                        // empty-data placeholder.
                        isMore = false;
                        adapter.updata(zuopinList);
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据！", R.drawable.no_data);
                    }
                }
            } else {
                // The response was null. The page step made by pull-up is undone so the next
                // pull-up asks for the same page again; for example, a failed page 3 returns
                // pageNo to 2. A response whose code is not 200 skips this branch and changes
                // nothing.
                if (pageNo > 1) {
                    pageNo--;
                }
                // Shows the network_not_work message as a toast through Tools.showInfo.
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (
                Exception e)

        {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting the flag first keeps a late call to updateRecomment from queuing a new tick.
        destroyed = true;
        // Passing null removes every pending message and callback, which stops the banner loop and
        // drops any queued dialog or refresh messages.
        handler.removeCallbacksAndMessages(null);
    }
}
