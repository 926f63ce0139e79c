/*
 * Shows one practice reward's detail page: a picture carousel, job fields such as reward,
 * qualification, place and hours, company and position text, and below them a paged list of
 * submitted works. setData reads the coupon from the arguments and fires two GET requests, one for
 * the detail and one for page 1 of the works. Their callbacks post to the shared handler, which
 * stores the response map in scholarDetailResult or contentResult and calls the matching parse
 * method. Pull-down resets pageNo to 1 and reloads both, while pull-up fetches the next works page
 * only when isMore is set. The same handler also drives the carousel timer and the status messages
 * 101, 102 and 104, and onDestroy empties it.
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
 * Hosted with arguments holding a Serializable "coupon", which both requests need for its
 * couponsid, and optionally a "pcode" string.
 */
public class ProfessionaExperienceListFragment extends BaseFragment {
    /**
     * Tag for the response logs written in the handler.
     */
    private final static String TAG = "ProfessionaExperienceListFragment";
    @ViewInject(R.id.list_game)
    private NoScrollListView listView;
    @ViewInject(R.id.pull_update)
    private PullToRefreshScrollView pull_update;
    /**
     * The ScrollView inside pull_update, taken in setData.
     */
    private ScrollView mainScrollView;
    /**
     * Shows the empty hint on listView when a works page comes back with no items.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    private SixSortAdapter adapter;
    /**
     * The same list instance is handed to the adapter and appended to by resultHandler; page 1
     * clears it in place rather than replacing it, so the adapter keeps seeing it.
     */
    private List<gnj_zuopin> zuopinList;
    private DialogLoad progressDialog;
    /**
     * Raw response map of the latest works request, set by the handler just before resultHandler
     * reads it.
     */
    private Map<String, Object> contentResult;

    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;//职位名称
    @ViewInject(R.id.tv_poe_mnum)
    private TextView tv_poe_mnum;//参加人数
    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;//报酬
    @ViewInject(R.id.tv_position_znum)
    private TextView tv_position_znum;//学历要求
    @ViewInject(R.id.tv_position_time)
    private TextView tv_position_time;//工作时间
    @ViewInject(R.id.tv_company_address)
    private TextView tv_company_address;//工作地点
    @ViewInject(R.id.tv_time)
    private TextView tv_time;//有效期

    @ViewInject(R.id.tv_com_name)
    private TextView tv_com_name;//公司名称
    @ViewInject(R.id.tv_com_describe)
    private TextView tv_com_describe;//公司描述
    @ViewInject(R.id.ll_com_describe)
    private LinearLayout ll_com_describe;//公司模块

    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;//职位描述
    @ViewInject(R.id.ll_position_describe)
    private LinearLayout ll_position_describe;//职位描述模块

    /**
     * Coupon passed in the arguments; it supplies couponsid for both requests and, when it carries
     * appointment data, the salary unit shown in showViews.
     */
    private Coupon coupon;
    private String pcode;
    /**
     * Rebuilt from each successful detail response and read by showViews and the carousel.
     */
    private Coupon couponDetail;
    /**
     * Raw detail response map, set by the handler just before scholarDetailResultHandle parses it.
     */
    private Map<String, Object> scholarDetailResult;
    /**
     * Sent as currentPage; reset to 1 on creation and pull-down, raised on pull-up, and lowered by
     * one again after a failed load so the next pull-up asks for the same page.
     */
    private int pageNo = 1; //当前第几页
    /**
     * True while fewer works are loaded than the Total the server reported; it gates pull-up
     * loading.
     */
    private boolean isMore = false;
    /**
     * Set in onDestroy so a detail response arriving later doesn't restart the carousel timer.
     */
    private boolean destroyed = false;

    /**
     * Row that holds the carousel's indicator dots.
     */
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;

    /**
     * Whole recommend block, hidden when the detail has no pictures.
     */
    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;

    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;// 轮播图
    /**
     * Carousel pages and their indicator dots, kept at the same index; both lists are reused and
     * cleared on each detail load.
     */
    private List<ImageView> views;
    private List<ImageView> dots;
    /**
     * Index of the dot currently marked as selected, which is the disabled one.
     */
    private int currentIndex = 0;

    private DisplayImageOptions options;

    /**
     * Page the next carousel tick moves to; onPageSelected overwrites it with the pager's current
     * item so timed changes go on from where a swipe stopped.
     */
    private int current = 0;
    /**
     * Codes 1 and 2 carry the HTTP results of the two requests and 3 is the carousel tick; the
     * handler also uses 101, 102 and 104 to show and dismiss the dialog and to end the pull
     * refresh.
     */
    private static final int MSG_CHANGE_PHOTO = 3;
    private static final int PHOTO_CHANGE_TIME = 5000;// 轮播间隔时间
    private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1; //实践奖详情
    private static final int REQUEST_CONTENT_RESULT_HANDLE = 2; //作品列表


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setData must run before addListeners, which registers on the adapter setData creates.
        // Any exception is handed to ExceptionUtil and whatever view was inflated so far, possibly
        // null, is still returned.
        try {
            thisView = inflater.inflate(R.layout.fragment_professional_experience_list, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }


    /**
     * Bound to the looper of the thread that constructs the fragment, so HTTP results, status
     * messages and carousel ticks all run one after another there. Returning false lets the
     * Handler's own handleMessage run after this callback.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Each tick shows page current and advances it; once current reaches
                    // views.size() it wraps to page 0. With 3 pages, current 3 shows page 0 and
                    // resets current to 0, and the next tick shows 0 again and sets current to 1.
                    case MSG_CHANGE_PHOTO:
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        // Rescheduling here keeps the carousel moving every five seconds until
                        // removeMessages or onDestroy drops the pending tick; updateRecomment
                        // clears pending ticks before starting a chain so only one runs.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;
                    // Shows the loading dialog only if it is not already up; sent before the
                    // detail request.
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    // Sent by both result handlers, so whichever finishes first closes the dialog
                    // and the second finds it already closed.
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // Ends the pull-to-refresh animation; sent after each works result and when
                    // pull-up has nothing more to load.
                    case 104:
                        pull_update.onRefreshComplete();
                        break;
                    // msg.obj is expected to be the parsed response map; a null obj still reaches
                    // resultHandler, which then reports a network failure.
                    case REQUEST_CONTENT_RESULT_HANDLE:
                        contentResult = (Map<String, Object>) msg.obj;
                        if (contentResult != null)
                            LogUtil.i(TAG, "作品列表：" + contentResult.toString());
                        resultHandler();
                        break;
                    // A null obj still reaches scholarDetailResultHandle, which then only
                    // dismisses the dialog.
                    case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                        scholarDetailResult = (Map<String, Object>) msg.obj;
                        if (scholarDetailResult != null)
                            LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
                        scholarDetailResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });


    @Override
    protected void setData() {
        try {
            // Arguments are optional here, but without a coupon the first loaddata call throws on
            // coupon.getCouponsid() and the catch below skips the rest of setup.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("coupon")) {
                    coupon = (Coupon) bundle.getSerializable("coupon");
                }
                if (bundle.containsKey("pcode")) {
                    pcode= (String) bundle.get("pcode");
                }
            }
            pull_update.setFocusable(false);
            // BOTH turns on pull-down for reloading and pull-up for the next page.
            pull_update.setMode(PullToRefreshBase.Mode.BOTH);
            mainScrollView = pull_update.getRefreshableView();

            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, listView);

            // Fresh list and adapter on each view creation; the adapter keeps a reference to
            // zuopinList.
            zuopinList = new ArrayList<>();
            adapter = new SixSortAdapter(context, zuopinList);
            listView.setAdapter(adapter);


            // Both requests start together; the detail request raises the loading dialog and the
            // works request fills page 1.
            pageNo = 1;
            loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
            loaddata(REQUEST_CONTENT_RESULT_HANDLE);
            // Puts the pull view into its refreshing state without scrolling; the 104 message sent
            // after the works result ends it.
            pull_update.setRefreshing(false);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {

            // OnRefreshListener2 gives separate callbacks for the two pull directions.
            pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // Pull-down resets paging and reloads both the detail and page 1, which
                        // resultHandler treats as a replacement of the list.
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
                        // Without more data no request is sent, so 104 is posted here to end the
                        // refresh animation that would otherwise wait for a response.
                        if (isMore) {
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

            // Routes taps inside a works item to the picture viewer, the video player or a detail
            // screen.
            adapter.onWorksClickListener(new SixSortAdapter.onWorksClickListener() {
                @Override
                public void onImageClickLister(int position, List<Picture> list) {
                    // The viewer gets the item's whole picture list and the tapped index under
                    // "pictureLists" and "position", the same keys the carousel click uses.
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) list);
                    initValues.putInt("position", position);
                    enterPage(PictureManagerActivity.class, initValues);
                }

                @Override
                public void onVideoClickLister(int position, String VideoUrl) {
                    // Passes the video address under "playurl".
                    Bundle bundle = new Bundle();
                    bundle.putString("playurl", VideoUrl);
                    enterPage(VideoPlayActivity.class, bundle);

                }

                @Override
                public void onLayoutClickListener(String type, String ucode, String pcode, String coupensid, String clubsid, String rewardName,gnj_zuopin zuopin) {
                    Bundle bundle = new Bundle();
                    // type picks the target: 0 opens the work detail with frompage "15", 1 the
                    // team entry and 2 the personal entry, both for result with request code 4097;
                    // any other value does nothing. The pcode used here is the item's parameter,
                    // which hides the fragment's pcode field.
                    switch (StringUtils.toInt(type)) {
                        case 0:
                            bundle.putSerializable("zuopin",zuopin);
                            bundle.putSerializable("frompage",15+"");
                            enterPage(ShiJianRewardZuoPinDetailActivity.class,bundle);
                            break;
                        case 1://战队赛
                            bundle.putString("pcode", pcode);
                            bundle.putString("couponsid", coupensid);
                            bundle.putString("clubsid", clubsid);
                            bundle.putString("title", rewardName);
                            enterPageForResult(ShiJianClubsInfoActivity.class, bundle, 4097);
                            break;
                        case 2://个人赛
                            bundle.putString("pcode", pcode);
                            bundle.putString("couponsid", coupensid);
                            bundle.putString("ucode", ucode);
                            bundle.putString("title", rewardName);
                            enterPageForResult(ShiJianOwnInfoActivity.class, bundle, 4097);
                            break;
                    }
                }
            });


            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                // Keeps the dots and the carousel tick in step with swipes as well as timed
                // changes.
                @Override
                public void onPageSelected(int position) {
                    setCurrentDot(position);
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
     * Builds a GET for one of two endpoints chosen by flag, with a callback that posts the result
     * back to handler under that same flag; any other flag sends nothing. coupon must be set
     * before this runs.
     */
    private void loaddata(int flag) {
        HttpUtils http = new HttpUtils();
        /********************************
         * 请求数据参数设置
         ********************************/
        // 缓存时间5秒钟
        http.configCurrentHttpCacheExpiry(5 * 1000);
        // The cache expiry above lets an identical GET repeated within five seconds be answered
        // from the HTTP cache. Parameters start from what RequestUtils returns and the per-request
        // ones are added below.
        RequestParams params = null;
        params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                // 请求数据
                handler.sendEmptyMessage(101);
                // Only the detail request raises the dialog, via 101 before the call; ucode from
                // biz is added only when it is non-empty.
                params.addQueryStringParameter("couponsid", coupon.getCouponsid());
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
                break;
            case REQUEST_CONTENT_RESULT_HANDLE:
                // The works query sends the coupon id under couponid, fixes type and sorttype at
                // "0", and asks for page pageNo at 20 items per page.
                params.addQueryStringParameter("couponid", coupon.getCouponsid());
                params.addQueryStringParameter("type", "0");
                params.addQueryStringParameter("sorttype", "0");
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                params.addQueryStringParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SIX_SORT_NEW_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CONTENT_RESULT_HANDLE));
                break;
        }
    }

    /**
     * Parses the detail response into a new couponDetail and then fills the job fields and the
     * carousel. The dialog is dismissed first whatever the outcome; only a code equal to the
     * string "200" goes on, otherwise the views keep their previous content.
     */
    private void scholarDetailResultHandle() {
        handler.sendEmptyMessage(102);
        if (scholarDetailResult != null && !"".equals(scholarDetailResult)) {
            if ("200".equals(scholarDetailResult.get("code"))) {
                couponDetail = null;
                couponDetail = new Coupon();
                // A "200" response must carry a data map; without one the next line throws and the
                // exception surfaces in the handler's catch.
                Map<String, Object> data = (Map<String, Object>) scholarDetailResult.get("data");
                Map<String, Object> iter = (Map<String, Object>) data.get("couponDetail");
                // Without couponDetail in data the new Coupon keeps its defaults, and showViews
                // and showLunViews still run on it.
                if (iter != null && !"".equals(iter)) {
                    // Numeric fields go through StringUtils.toInt, and many are turned back into
                    // strings by appending "", so 150 is stored as "150".
                    couponDetail.setWork_hours(StringUtils.toString(iter.get("work_hours")));
                    couponDetail.setEndtime(StringUtils.toString(iter.get("endtime")));
                    couponDetail.setModel(StringUtils.toInt(iter.get("model")));
                    couponDetail.setClubsid(StringUtils.toInt(iter.get("clubsid")));
                    couponDetail.setLink(StringUtils.toString(iter.get("link")));
                    couponDetail.setQueue_num(StringUtils.toInt(iter.get("queue_num")));
                    couponDetail.setType(StringUtils.toInt(iter.get("type")));
                    couponDetail.setIsReceived(StringUtils.toInt(iter.get("isReceived")));
                    couponDetail.setDaygrant_time(StringUtils.toString(iter.get("daygrant_time")));
                    couponDetail.setObject_type(StringUtils.toInt(iter.get("object_type")));
                    couponDetail.setRedbonus_id(StringUtils.toInt(iter.get("redbonus_id")) + "");
                    couponDetail.setTask_num(StringUtils.toInt(iter.get("task_num")) + "");
                    couponDetail.setClub_name(StringUtils.toString(iter.get("club_name")));
                    couponDetail.setName(StringUtils.toString(iter.get("coupon_name")));
                    couponDetail.setAmount(StringUtils.toInt(iter.get("coupon_amount")) + "");
                    couponDetail.setCategorypcode(StringUtils.toString(iter.get("categorypcode")));
                    couponDetail.setEntered_num(StringUtils.toInt(iter.get("entered_num")) + "");
                    couponDetail.setCategoryccode(StringUtils.toString(iter.get("categoryccode")));
                    couponDetail.setShare_num(StringUtils.toInt(iter.get("share_num")) + "");
                    // icon is a comma-separated list that becomes the carousel pictures in order:
                    // "a.jpg,b.jpg" gives two Pictures. An empty string splits into one empty
                    // entry, which showLunViews takes as no pictures and hides the carousel.
                    String icon = StringUtils.toString(iter.get("icon"));
                    String[] iconarr = icon.split(",");
                    if (iconarr != null && iconarr.length > 0) {
                        List<Picture> iconList = new ArrayList<>();
                        for (int i = 0; i < iconarr.length; i++) {
                            Picture picture = new Picture();
                            picture.setIcon(iconarr[i]);
                            iconList.add(picture);
                        }
                        couponDetail.setIconList(iconList);
                    }
                    couponDetail.setCreate_nickname(StringUtils.toString(iter.get("create_nickname")));
                    couponDetail.setStarttime(StringUtils.toString(iter.get("starttime")));
                    couponDetail.setEnd_time(StringUtils.toString(iter.get("endtime")));
                    couponDetail.setIsQueue(StringUtils.toInt(iter.get("isQueue")));
                    couponDetail.setSicon(StringUtils.toString(iter.get("sicon")));
                    couponDetail.setWage_unit(StringUtils.toString(iter.get("wage_unit")));
                    couponDetail.setDaylimit_num(StringUtils.toInt(iter.get("daylimit_num")));
                    couponDetail.setContent(StringUtils.toString(iter.get("content")));
                    couponDetail.setChoosenum(StringUtils.toInt(iter.get("choosenum")) + "");
                    couponDetail.setChoosenum(StringUtils.toString(iter.get("createid")));
                    couponDetail.setClubs_num(StringUtils.toInt(iter.get("clubs_num")) + "");
                    couponDetail.setCreateucode(StringUtils.toString(iter.get("createucode")));
                    couponDetail.setCategoryname(StringUtils.toString(iter.get("categoryname")));
                    couponDetail.setIsUsing(StringUtils.toInt(iter.get("isUsing")));
                    couponDetail.setReceive_num(StringUtils.toInt(iter.get("receive_num")));
                    couponDetail.setLimit_num(StringUtils.toInt(iter.get("limit_num")));
                    couponDetail.setReading_num(StringUtils.toInt(iter.get("reading_num")) + "");
                    couponDetail.setDayReceived_num(StringUtils.toInt(iter.get("dayReceived_num")));
                    couponDetail.setWork_place(StringUtils.toString(iter.get("work_place")));
                    couponDetail.setMobile(StringUtils.toString(iter.get("mobile")));
                    couponDetail.setActivity_id(StringUtils.toInt(iter.get("activityid")) + "");
                    couponDetail.setDescript(StringUtils.toString(iter.get("descript")));
                    couponDetail.setIsDayreceived(StringUtils.toString(iter.get("isDayreceived")));
                    couponDetail.setCouponsid(StringUtils.toInt(iter.get("couponsid")) + "");
                    couponDetail.setQualification(StringUtils.toString(iter.get("qualification")));
                    couponDetail.setComp_name(StringUtils.toString(iter.get("comp_name")));
                    couponDetail.setComp_desc(StringUtils.toString(iter.get("comp_desc")));
                    couponDetail.setRequirementstring(StringUtils.toString(iter.get("requirements")));
                    couponDetail.setTelephone(StringUtils.toString(iter.get("telephone")));
                    couponDetail.setEmail(StringUtils.toString(iter.get("email")));
                    couponDetail.setScore(StringUtils.toString(iter.get("source")));
                    couponDetail.setComp_link(StringUtils.toString(iter.get("comp_link")));
                    couponDetail.setFromapp(StringUtils.toInt(iter.get("fromapp"))+"");

                }
                // Without the key in data the tournament fields stay unset. Only the first
                // tournament entry is read.
                if (data.get("requireTournamentDetail") != null && StringUtils.isNotEmpty(data.get("requireTournamentDetail").toString())){
                    List<Map<String,Object>> tournamentDetailList= (List<Map<String, Object>>) data.get("requireTournamentDetail");
                    if (tournamentDetailList.size()>0){
                        Map<String,Object> tournamentDetail =tournamentDetailList.get(0);
                        couponDetail.setTournament_name(StringUtils.toString(tournamentDetail.get("tournament_name")));
                        couponDetail.setTournament_share_num(StringUtils.toInt(tournamentDetail.get("tournament_share_num")));
                        couponDetail.setTournament_apply_num(StringUtils.toInt(tournamentDetail.get("tournament_apply_num")));
                        couponDetail.setComplete_guanka_num(StringUtils.toInt(tournamentDetail.get("complete_guanka_num")));
                        couponDetail.setTournament_id((StringUtils.toInt(tournamentDetail.get("tournament_id"))+""));
                    }
                }


                // The carousel is rebuilt after the text views, from the pictures parsed above.
                showViews();
                showLunViews(couponDetail.getIconList());

            }
        }

    }



    /**
     * Copies couponDetail into the header views and hides the reward, company and position blocks
     * that have no data.
     */
    private void showViews() {
        tv_position_name.setText(couponDetail.getName());
        tv_poe_mnum.setText(couponDetail.getReceive_num() + "人正在参加");
        // The salary unit comes from the coupon's appointment data when it carries some (the
        // 勤工俭学 list's coupons); the reward lists' coupons carry none, so the detail's wage_unit
        // is used. Example: amount "150" with unit "hour" gives "￥150/hour".
        String unit=coupon.getAppointment_data()!=null?coupon.getAppointment_data().getSalary_unit():couponDetail.getWage_unit();
        // The reward line shows only for a non-empty amount other than "0".
        if (StringUtils.isNotEmpty(couponDetail.getAmount())&&!"0".equals(couponDetail.getAmount())){
            tv_position_reward.setVisibility(View.VISIBLE);
            tv_position_reward.setText("￥"+couponDetail.getAmount()+"/"+unit);
        }else {
            tv_position_reward.setVisibility(View.GONE);
        }

        // Integer and decimal spellings are both matched: a qualification of "3.0" shows 本科, while
        // a value such as "6" is shown unchanged.
        if ("0".equals(couponDetail.getQualification())||"0.0".equals(couponDetail.getQualification())){//0不限 1大专 2中专 3本科 4研究生 5 985/211，其他原样显示
            tv_position_znum.setText("不限");
        }else
        if ("1".equals(couponDetail.getQualification())||"1.0".equals(couponDetail.getQualification())){
            tv_position_znum.setText("大专");
        }else
        if ("2".equals(couponDetail.getQualification())||"2.0".equals(couponDetail.getQualification())){
            tv_position_znum.setText("中专");
        }else
        if ("3".equals(couponDetail.getQualification())||"3.0".equals(couponDetail.getQualification())){
            tv_position_znum.setText("本科");
        }else
        if ("4".equals(couponDetail.getQualification())||"4.0".equals(couponDetail.getQualification())){
            tv_position_znum.setText("研究生");
        }else
        if ("5".equals(couponDetail.getQualification())||"5.0".equals(couponDetail.getQualification())){
            tv_position_znum.setText("985/211");
        }else
        {
            tv_position_znum.setText(couponDetail.getQualification());
        }

        tv_company_address.setText(couponDetail.getWork_place());
        tv_position_time.setText(couponDetail.getWork_hours());

        // Validity is the raw start and end strings joined by 至, with no date formatting.
        tv_time.setText(couponDetail.getStarttime() + "至" + couponDetail.getEndtime());
        
        // The company block shows when either the name or the description is present, so one of
        // the two may be empty text.
        if (StringUtils.isNotEmpty(couponDetail.getComp_name())||StringUtils.isNotEmpty(couponDetail.getComp_desc())){
            ll_com_describe.setVisibility(View.VISIBLE);
            tv_com_name.setText(couponDetail.getComp_name());//公司信息
            tv_com_describe.setText(couponDetail.getComp_desc());
        }else{
            ll_com_describe.setVisibility(View.GONE);
        }
        
        if (StringUtils.isNotEmpty(couponDetail.getContent())){
            ll_position_describe.setVisibility(View.VISIBLE);
            tv_position_describe.setText(couponDetail.getContent());//职位描述
        }else {
            ll_position_describe.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the whole recommend block when there are no pictures or the first has an empty
     * address; otherwise builds the carousel. A null list throws, and the catch hands that to
     * ExceptionUtil.
     */
    private void showLunViews(final List<Picture> iconList) {
        try {
            if (iconList.size() == 0 || StringUtils.isEmpty(iconList.get(0).getIcon())) {
                ic_main_recommend.setVisibility(View.GONE);
            } else {
                updateRecomment(iconList);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载轮播图片
     */
    private void updateRecomment(final List<Picture> iconList) {
        try {
            // Lists are reused across reloads; the old dots must be removed from llRecommend
            // before clearing, or they would stay on screen next to the new ones.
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

            // Loading, empty-address and failed images all show recommend_default, and loaded
            // images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default)
                    .showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();

            for (int i = 0; i < iconList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(params);
                // Icon strings are turned into full image addresses by StringUtils.getImgUrl.
                imageLoader.displayImage(StringUtils.getImgUrl(iconList.get(i).getIcon()), imageView, options);
                // finalI captures this page's index so the click opens the viewer at the tapped
                // picture.
                final int finalI = i;
                // 点击放大图片
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("pictureLists", (Serializable) iconList);
                        bundle.putInt("position", finalI);
                        // Starts the viewer directly, with the bundle under the "initValues"
                        // extra.
                        Intent intent = new Intent(context, PictureManagerActivity.class);
                        intent.putExtra("initValues", bundle);
                        context.startActivity(intent);
                    }
                });

                views.add(imageView);

                ImageView dot = new ImageView(context);

                dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                dot.setImageResource(R.drawable.dot);
                // Each dot is 8dp square with 3dp margins, converted to pixels for the screen
                // density.
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                dot.setLayoutParams(lpIv);
                dots.add(dot);
                // With a single picture no dot is added to the layout, so no indicator appears.
                if (iconList.size() != 1) {
                    llRecommend.addView(dot);
                }
                // All dots start enabled; the selected one is marked by disabling it just after
                // the loop.
                dots.get(i).setEnabled(true);
            }

            currentIndex = 0;
            dots.get(currentIndex).setEnabled(false);
            // For one picture the dot list is emptied after marking index 0, leaving only the page
            // view.
            if (iconList.size() == 1) {
                dots.clear();
            }

            // A new adapter on each load replaces the pages shown.
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);

            // Pending ticks are removed first so a reload never runs two timer chains. The timer
            // starts only when the pager has more than one child view and the fragment has not
            // been destroyed.
            handler.removeMessages(MSG_CHANGE_PHOTO);
            if (vpRecommend.getChildCount() > 1 && !destroyed) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Moves the selected mark from currentIndex to positon by flipping enabled states;
     * out-of-range positions and the already selected dot return early. Example: going from 0 to 2
     * disables dot 2, enables dot 0 and sets currentIndex to 2.
     */
    private void setCurrentDot(int positon) {
        if (positon < 0 || positon > views.size() - 1 || currentIndex == positon) {
            return;
        }
        dots.get(positon).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = positon;
    }

    /**
     * Parses a works page into gnj_zuopin items, appends them to zuopinList and refreshes the
     * adapter. It first dismisses the dialog and ends the pull refresh, so both stop whatever the
     * outcome.
     */
    private void resultHandler() {
        try {
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if (contentResult != null && !"".equals(contentResult)) {
                if ("200".equals(contentResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) contentResult.get("data");
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNo == 1) {
                        zuopinList.clear();
                    }
                    // Total is the server's full count of works, used below to set isMore.
                    int total = StringUtils.toInt(data.get("Total"));
                    List<Map<String, Object>> lst = (List<Map<String, Object>>) data.get("lst");//作品
                    if (lst != null && lst.size() > 0) {
                        for (int i = 0; i < lst.size(); i++) {
                            Map<String, Object> map = lst.get(i);

                            gnj_zuopin zuopin = new gnj_zuopin();
                            zuopin.setEndtime(StringUtils.toString(map.get("endtime")));//结束时间
                            zuopin.setProgress(StringUtils.toInt(map.get("progress")) + "");//进度
                            zuopin.setModel(StringUtils.toInt(map.get("model")) + "");
                            zuopin.setClubsid(StringUtils.toInt(map.get("clubsid")) + "");
                            zuopin.setClubs_name(StringUtils.toString(map.get("club_name")));
                            zuopin.setClubs_icon(StringUtils.getImgUrlObj(map.get("club_icon")));
                            zuopin.setClubs_num(StringUtils.toInt(map.get("clubs_num")) + "");
                            zuopin.setUserid(StringUtils.toInt(map.get("userid")) + "");
                            zuopin.setAuditreason(StringUtils.toString(map.get("auditreason")));
                            zuopin.setType(StringUtils.toInt(map.get("type")) + "");//奖励类型
                            zuopin.setAmount(StringUtils.toInt(map.get("amount")) + "");//奖励金额
                            zuopin.setUser_icon(StringUtils.getImgUrlObj(map.get("user_icon")));//用户头像
                            zuopin.setTask_num(StringUtils.toInt(map.get("task_num")) + "");
                            zuopin.setName(StringUtils.toString(map.get("name")));//活动名称
                            zuopin.setCategorypcode(StringUtils.toInt(map.get("categorypcode")) + "");//分类父id
                            zuopin.setEntered_num(StringUtils.toInt(map.get("entered_num")) + "");//参与人数
                            zuopin.setCouponsid(StringUtils.toInt(map.get("couponsid")) + "");//活动id
                            zuopin.setUcode(StringUtils.toString(map.get("ucode")));
                            zuopin.setCategoryccode(StringUtils.toInt(map.get("categoryccode")) + "");//分类子id
                            zuopin.setShare_num(StringUtils.toInt(map.get("share_num")) + "");//分享数
                            zuopin.setStarttime(StringUtils.toString(map.get("starttime")));//开始时间
                            zuopin.setObjtype(StringUtils.toInt(map.get("objtype")) + "");
                            zuopin.setRewardid(StringUtils.toInt(map.get("rewardid")) + "");
                            zuopin.setActivity_id(StringUtils.toInt(map.get("activity_id")) + "");
                            zuopin.setAudit(StringUtils.toInt(map.get("audit")) + "");//审核状态
                            zuopin.setContent(StringUtils.toString(map.get("content")));
                            zuopin.setUser_name(StringUtils.toString(map.get("user_name")));//名字
                            zuopin.setReceive_num(StringUtils.toInt(map.get("receive_num")) + "");//当前参与人数
                            zuopin.setReading_num(StringUtils.toInt(map.get("reading_num")) + "");//阅读数

                            // Each work may carry listProduct entries, and each of those may carry
                            // icon_lst entries read with upper-case keys; both levels are stored
                            // as gnj_zuopin lists on their parent.
                            List<Map<String, Object>> listProduct = (List<Map<String, Object>>) map.get("listProduct");
                            if (listProduct != null && listProduct.size() > 0) {
                                List<gnj_zuopin> gnj_zuopins = new ArrayList<>();
                                for (int j = 0; j < listProduct.size(); j++) {
                                    Map<String, Object> listProductMap = listProduct.get(j);

                                    gnj_zuopin gnj_zuopin = new gnj_zuopin();
                                    gnj_zuopin.setCoupons_id(StringUtils.toInt(listProductMap.get("coupons_id")) + "");//竞赛id
                                    gnj_zuopin.setVoice(StringUtils.toString(listProductMap.get("voice")));//语音url
                                    gnj_zuopin.setTaskid(StringUtils.toInt(listProductMap.get("taskid")) + "");//任务id
                                    gnj_zuopin.setClubsid(StringUtils.toInt(listProductMap.get("clubsid")) + "");
                                    gnj_zuopin.setScore(StringUtils.toInt(listProductMap.get("score")) + "");//评分
                                    gnj_zuopin.setUserid(StringUtils.toInt(listProductMap.get("userid")) + "");//用户id
                                    gnj_zuopin.setType(StringUtils.toInt(listProductMap.get("type")) + "");
                                    gnj_zuopin.setId(StringUtils.toInt(listProductMap.get("id")) + "");//作品id
                                    gnj_zuopin.setCreatetime(StringUtils.toString(listProductMap.get("createtime")));//创建时间
                                    gnj_zuopin.setTitle(StringUtils.toString(listProductMap.get("title")));//标题
                                    gnj_zuopin.setTournament_id(StringUtils.toInt(listProductMap.get("tournament_id")) + "");
                                    gnj_zuopin.setZannum(StringUtils.toInt(listProductMap.get("zannum")) + "");//点赞个数
                                    gnj_zuopin.setCategorypcode(StringUtils.toInt(listProductMap.get("categorypcode")) + "");//分类父id
                                    gnj_zuopin.setVideo(StringUtils.toString(listProductMap.get("video")));//视频url
                                    gnj_zuopin.setCategoryccode(StringUtils.toInt(listProductMap.get("categoryccode")) + "");//分类子id
                                    gnj_zuopin.setVideoicon(StringUtils.toString(listProductMap.get("videoicon")));
                                    gnj_zuopin.setIcon(StringUtils.toString(listProductMap.get("icon")));//图片
                                    gnj_zuopin.setCondition_id(StringUtils.toInt(listProductMap.get("condition_id")) + "");//条件id
                                    gnj_zuopin.setObjtype(StringUtils.toInt(listProductMap.get("objtype")) + "");
                                    gnj_zuopin.setObjid(StringUtils.toInt(listProductMap.get("objid")) + "");
                                    gnj_zuopin.setReviewnum(StringUtils.toInt(listProductMap.get("reviewnum")) + "");//回复个数
                                    gnj_zuopin.setBhv_cnt(StringUtils.toInt(listProductMap.get("bhv_cnt")) + "");
                                    gnj_zuopin.setAudit(StringUtils.toInt(listProductMap.get("audit")) + "");//审核状态
                                    gnj_zuopin.setSicon(StringUtils.toString(listProductMap.get("sicon")));
                                    gnj_zuopin.setContent(StringUtils.toString(listProductMap.get("content")));
                                    gnj_zuopin.setSign(StringUtils.toInt(listProductMap.get("sign")) + "");
                                    gnj_zuopin.setGuanka_id(StringUtils.toInt(listProductMap.get("guanka_id")) + "");//关卡id
                                    gnj_zuopin.setCategoryname(StringUtils.toString(listProductMap.get("categoryname")));
                                    gnj_zuopin.setBrowsenum(StringUtils.toInt(listProductMap.get("browsenum")) + "");//阅读个数
                                    gnj_zuopin.setFromapp(StringUtils.toInt(listProductMap.get("fromapp")) + "");//来源
                                    List<Map<String, Object>> icon_lst = (List<Map<String, Object>>) listProductMap.get("icon_lst");
                                    if (icon_lst != null && icon_lst.size() > 0) {
                                        List<gnj_zuopin> list6s = new ArrayList<gnj_zuopin>();
                                        for (int k = 0; k < icon_lst.size(); k++) {
                                            Map<String, Object> icon_lstMap = icon_lst.get(k);

                                            gnj_zuopin zuopin1 = new gnj_zuopin();
                                            zuopin1.setIcon(StringUtils.toString(icon_lstMap.get("ICON")));//图片
                                            zuopin1.setClubsid(StringUtils.toInt(icon_lstMap.get("CLUBSID")) + "");
                                            zuopin1.setObjid(StringUtils.toInt(icon_lstMap.get("OBJID")) + "");
                                            zuopin1.setName(StringUtils.toString(icon_lstMap.get("NAME")));//名字
                                            zuopin1.setId(StringUtils.toInt(icon_lstMap.get("ID")) + "");
                                            zuopin1.setSicon(StringUtils.toString(icon_lstMap.get("SICON")));
                                            zuopin1.setCreatetime(StringUtils.toString(icon_lstMap.get("CREATETIME")));//创建时间
                                            zuopin1.setObjtype(StringUtils.toInt(icon_lstMap.get("OBJTYPE")) + "");
                                            zuopin1.setUserid(StringUtils.toInt(icon_lstMap.get("USERID")) + "");
                                            list6s.add(zuopin1);
                                        }
                                        gnj_zuopin.setGnj_zuopins(list6s);
                                    }
                                    gnj_zuopins.add(gnj_zuopin);
                                }
                                zuopin.setGnj_zuopins(gnj_zuopins);
                            }
                            zuopinList.add(zuopin);
                        }
                        // Example: with Total 45 and 20 per page the list holds 20, then 40 with
                        // isMore true, then 45 with isMore false, after which pull-up only shows
                        // the no-more hint.
                        isMore = zuopinList.size() < total ? true : false;
                        adapter.updata(zuopinList);
                    } else {
                        // An empty or missing lst clears isMore, updates the adapter and shows
                        // the empty hint.
                        isMore = false;
                        adapter.updata(zuopinList);
                        listViewEmptyUtils.setEmptyTextAndImage("暂无作品哦！", R.drawable.no_data);
                    }
                } else {
                    // A code other than "200" undoes the pageNo step of a pull-up, so a retry asks
                    // for the same page; page 1 is never lowered.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "获取数据失败");
                }
            } else {
                // A null response counts as a network failure and rolls back pageNo the same way.
                if (pageNo > 1) {
                    pageNo--;
                }
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy() {
        // Marks the fragment destroyed and drops every message already queued, which stops the
        // carousel and keeps queued status messages from touching the views.
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
