/*
 * Shows a reward's detail header (image carousel, name, amount, period and description) above a
 * paged list of works, and opens picture, video or detail screens from clicks. onCreateView
 * inflates the layout and then runs init, setData and addListeners in that order; setData reads
 * the "coupon" and "pcode" arguments, builds the list adapter and sends a detail request and a
 * first-page list request. Each request passes the fragment's Handler and its flag to
 * MyHttpRequestCallBack, and the Handler case for that flag casts msg.obj to a map and hands it to
 * scholarDetailResultHandle or resultHandler. The same Handler shows and hides the loading dialog
 * (101, 102), ends the pull-to-refresh spinner (104) and advances the carousel every five seconds.
 * Pull-down reloads page 1, pull-up asks for the next page while isMore is set, and onDestroy
 * clears every pending message.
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
 * 作品列表
 */
public class ProfessionalGrowthListFragment extends BaseFragment {

    private static final String TAG = "ProfessionalGrowthListFragment";
    /**
     * The ScrollView wrapped by pull_update, taken from it in setData.
     */
    private ScrollView mainScrollView;
    /**
     * Created in setData, so messages 101 and 102 must not arrive before setData has run.
     */
    private DialogLoad progressDialog;
    @ViewInject(R.id.pull_update)
    private PullToRefreshScrollView pull_update;
    /**
     * One-based page number sent as currentPage. It is reset to 1 on first load and on pull-down,
     * raised on pull-up, and lowered again when that page fails.
     */
    private int pageNo = 1;
    /**
     * Starts false, so a pull-up before the first list response only shows the no-more message.
     * resultHandler sets it from the loaded count against the server's Total.
     */
    private boolean isMore = false;
    @ViewInject(R.id.list_game)
    private NoScrollListView listView;
    /**
     * The list the adapter was built with. resultHandler clears it for page 1, appends to it for
     * later pages, and then passes it to adapter.updata.
     */
    private List<gnj_zuopin> zuopinList;
    private SixSortAdapter adapter;
    /**
     * Shows the "no data" text and image on the list when a page comes back empty.
     */
    private ListViewEmptyUtils listViewEmptyUtils;

    private DisplayImageOptions options;

    /**
     * The two request flags double as Handler message codes, so they must stay distinct from 101,
     * 102, 104 and MSG_CHANGE_PHOTO.
     */
    private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;
    private static final int REQUEST_CONTENT_RESULT_HANDLE = 2;
    /**
     * Taken from the "coupon" argument; both requests send its couponsid.
     */
    private Coupon coupon;


    /**
     * Read from the "pcode" argument. The layout-click callback uses its own pcode parameter
     * instead of this field.
     */
    private String pcode;

    /**
     * One full-size ImageView per carousel picture; its size bounds the autoplay index in the
     * Handler and in setCurrentDot.
     */
    private List<ImageView> views;

    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;

    /**
     * Holds the indicator dots under the carousel.
     */
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;

    /**
     * Wraps the whole carousel block; it is hidden when there are no pictures and shown again by
     * updateRecomment.
     */
    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;

    /**
     * Carousel autoplay message; 91 gives the delay between pages in milliseconds.
     */
    private static final int MSG_CHANGE_PHOTO = 3;
    private static final int PHOTO_CHANGE_TIME = 5000;
    /**
     * Indicator dots, one per carousel page. The selected page's dot is the one with enabled set
     * to false.
     */
    private List<ImageView> dots;
    /**
     * Index of the dot that is currently disabled, that is, the selected one.
     */
    private int currentIndex = 0;
    /**
     * Next page for autoplay. onPageSelected also rewrites it, so a manual swipe moves the
     * autoplay cycle to the page the user left.
     */
    private int current = 0;

    /**
     * Rebuilt from scratch on every successful detail response and read by showViews.
     */
    private Coupon couponDetail;

    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;

    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;

    @ViewInject(R.id.tv_time)
    private TextView tv_time;

    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;
    /**
     * Last raw detail and list responses, stored by the Handler before their parser runs; either
     * may be null.
     */
    private Map<String, Object> scholarDetailResult;
    private Map<String, Object> contentResult;
    /**
     * Set in onDestroy so that a later updateRecomment no longer schedules autoplay.
     */
    private boolean destroyed = false;


    /**
     * Every network result and UI update goes through this Handler. Any exception thrown while
     * handling a message, including from the parsers, is passed to ExceptionUtil instead of
     * propagating.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:
                        // Shows the dialog only when it is not already showing, so repeated 101
                        // messages do not stack dialogs.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();

                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:
                        // Ends the pull-down or pull-up spinner. resultHandler sends this for
                        // every list response, and the pull-up listener sends it when no request
                        // is made.
                        pull_update.onRefreshComplete();
                        break;
                    case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                        // msg.obj may be null; scholarDetailResultHandle returns early in that
                        // case after closing the dialog.
                        scholarDetailResult = (Map<String, Object>) msg.obj;
                        if (scholarDetailResult != null) {
                            LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
                        }
                        scholarDetailResultHandle();

                        break;
                    case REQUEST_CONTENT_RESULT_HANDLE:
                        // Stored before resultHandler runs because resultHandler reads the field
                        // rather than taking a parameter.
                        contentResult = (Map<String, Object>) msg.obj;
                        if (contentResult != null) {
                            LogUtil.i(TAG, "作品列表：" + contentResult.toString());
                        }
                        resultHandler();
                        break;
                    case MSG_CHANGE_PHOTO:
                        // While current is below the page count it shows that page and counts on.
                        // Once it reaches views.size(), for example 3 with three pictures, it
                        // wraps to 0 and shows the first page.
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        // Each tick schedules the next one, so autoplay runs until onDestroy
                        // removes the pending messages.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // init, setData and addListeners run in this order because addListeners registers on
            // the adapter that setData creates. thisView is returned even if one of them throws.
            thisView = inflater.inflate(R.layout.fragment_professional_growth_list,
                    container, false);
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
            Bundle bundle = getArguments();
            // Without arguments both fields stay null, and the first request in setData then
            // fails.
            if (bundle != null) {
                if (bundle.containsKey("coupon")) {
                    coupon = (Coupon) bundle.getSerializable("coupon");
                }
                if (bundle.containsKey("pcode")) {
                    pcode = (String) bundle.get("pcode");
                }
            }

            // Mode BOTH enables both gestures: pull-down reloads page 1 and pull-up loads the next
            // page.
            pull_update.setFocusable(false);
            pull_update.setMode(PullToRefreshBase.Mode.BOTH);
            mainScrollView = pull_update.getRefreshableView();
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, listView);

            // The adapter keeps this same list, so resultHandler can change it in place and then
            // refresh the adapter.
            zuopinList = new ArrayList<gnj_zuopin>();
            adapter = new SixSortAdapter(context, zuopinList);
            listView.setAdapter(adapter);

            // Page 1 makes resultHandler clear the list before it adds the first response.
            pageNo = 1;
            // Both requests read coupon from the "coupon" argument. Without it, the detail
            // request throws, the catch below takes it, and the list request is never sent.
            loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);        //企业实践奖详情
            loaddata(REQUEST_CONTENT_RESULT_HANDLE);        //作品列表
            // Puts the view into its refreshing state; the 104 message sent by resultHandler ends
            // it.
            pull_update.setRefreshing(false);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    @Override
    protected void addListeners() {
        try {
            pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    try {
                        // Only the list is reloaded; the detail header is not requested again.
                        // With pageNo at 1, resultHandler replaces the items instead of appending.
                        pageNo = 1;
                        loaddata(REQUEST_CONTENT_RESULT_HANDLE);    //列表

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }

                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                    try {
                        // isMore comes from the previous response, so a pull-up before any data
                        // arrives, or after the last page, sends nothing.
                        if (isMore) {
                            pageNo++;
                            loaddata(REQUEST_CONTENT_RESULT_HANDLE);    //列表
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is made on this path, so the spinner has to be closed
                            // here.
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            //注册点击事件
            adapter.onWorksClickListener(new SixSortAdapter.onWorksClickListener() {
                @Override
                public void onImageClickLister(int position, List<Picture> list) {
                    Bundle initValues = new Bundle();
                    // The cast requires the adapter to pass a List that implements Serializable,
                    // for example an ArrayList.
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
                public void onLayoutClickListener(String type, String ucode, String pcode, String coupensid, String clubsid,
                                                  String rewardName, gnj_zuopin detials) {
                    Bundle bundle = new Bundle();
                    // The type string is parsed to an int. 0 opens the reward detail screen, 1 the
                    // club info screen, 2 the user's own info screen, and any other value does
                    // nothing. For example, "2" sends pcode, couponsid, ucode and title to
                    // ShiJianOwnInfoActivity.
                    switch (StringUtils.toInt(type)) {

                        case 0:
                            Coupon coupon = new Coupon();
                            coupon.setCouponsid(clubsid);
                            bundle.putSerializable("couponIntent", coupon);
                            enterPage(ShiJianRewardDetailActivity.class, bundle);
                            break;
                        case 1:
                            bundle.putString("pcode", pcode);                   //父code
                            bundle.putString("couponsid", coupensid);           //奖项id
                            bundle.putString("clubsid", clubsid);               //俱乐部id
                            bundle.putString("title", rewardName);
                            // Cases 1 and 2 both start their screens with request code 0x1001.
                            enterPageForResult(ShiJianClubsInfoActivity.class, bundle, 0x1001);
                            break;
                        case 2:
                            bundle.putString("pcode", pcode);                   //父code
                            bundle.putString("couponsid", coupensid);           //奖项id
                            bundle.putString("ucode", ucode);                   //用户code
                            bundle.putString("title", rewardName);
                            enterPageForResult(ShiJianOwnInfoActivity.class, bundle, 0x1001);
                            break;
                        default:
                            break;
                    }
                }
            });

            //轮播状态监听器
            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the indicator dot and the autoplay counter in step with the page that
                    // is showing, whether autoplay or a swipe selected it.
                    setCurrentDot(position);
                    current = vpRecommend.getCurrentItem();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     *
     * @param flag REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE 企业实践奖详情 ；REQUEST_CONTENT_RESULT_HANDLE 列表
     */
    private void loaddata(int flag) {
        // A new HttpUtils is made on every call, with its GET cache expiry set to 5000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(5000L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
                // Only the detail request shows the loading dialog. resultHandler still sends 102,
                // which does nothing because the Handler checks isShowing first.
                handler.sendEmptyMessage(101);
                // coupon must be set; if it is null, this line throws to the caller before any
                // request is sent.
                params.addQueryStringParameter("couponsid", coupon.getCouponsid());
                // ucode is added only when biz reports a non-empty value.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
                break;

            case REQUEST_CONTENT_RESULT_HANDLE:
                // The list request sends the coupon id under "couponid", while the detail request
                // uses "couponsid".
                params.addQueryStringParameter("couponid", coupon.getCouponsid());
                params.addQueryStringParameter("type", "0");
                params.addQueryStringParameter("sorttype", "0");
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                // A fixed page size of 20. The isMore check in resultHandler compares the running
                // count against Total, so it does not depend on this number.
                params.addQueryStringParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SIX_SORT_NEW_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CONTENT_RESULT_HANDLE));
                break;

        }
    }

    private void scholarDetailResultHandle() {
        // Closes the dialog first, so it also closes when the response is null or is not a
        // success.
        handler.sendEmptyMessage(102);
        if (scholarDetailResult == null || "".equals(scholarDetailResult)) {
            return;
        }
        Object code = scholarDetailResult.get("code");
        // code must equal the String "200". Any other value, including a non-String value, skips
        // parsing and leaves the header unchanged.
        if ("200".equals(code)) {//成功
            couponDetail = null;
            couponDetail = new Coupon();
            // If "data" is missing, the next line throws, and the Handler's catch reports it; the
            // header is then left unchanged.
            Map<String, Object> ObjResult = (Map<String, Object>) scholarDetailResult.get("data");
            Map<String, Object> ObjCoupon = (Map<String, Object>) ObjResult.get("couponDetail");
            if (ObjCoupon != null && !"".equals(ObjCoupon)) {
                couponDetail.setEndtime(StringUtils.toString(ObjCoupon.get("endtime")));
                couponDetail.setModel(StringUtils.toInt(ObjCoupon.get("model")));
                couponDetail.setClubsid(StringUtils.toInt(ObjCoupon.get("clubsid")));
                couponDetail.setLink(StringUtils.toString(ObjCoupon.get("link")));
                couponDetail.setQueue_num(StringUtils.toInt(ObjCoupon.get("queue_num")));
                couponDetail.setType(StringUtils.toInt(ObjCoupon.get("type")));
                couponDetail.setIsReceived(StringUtils.toInt(ObjCoupon.get("isReceived")));
                couponDetail.setDaygrant_time(StringUtils.toString(ObjCoupon.get("daygrant_time")));
                couponDetail.setObject_type(StringUtils.toInt(ObjCoupon.get("object_type")));
                // Numeric fields are parsed with toInt and turned back into strings for Coupon's
                // String setters.
                couponDetail.setRedbonus_id(StringUtils.toInt(ObjCoupon.get("redbonus_id")) + "");
                couponDetail.setTask_num(StringUtils.toInt(ObjCoupon.get("task_num")) + "");
                couponDetail.setApply_clubsid(StringUtils.toInt(ObjCoupon.get("apply_clubsid")) + "");
                couponDetail.setClub_name(StringUtils.toString(ObjCoupon.get("club_name")));
                couponDetail.setName(StringUtils.toString(ObjCoupon.get("coupon_name")));
                couponDetail.setAmount(StringUtils.toInt(ObjCoupon.get("coupon_amount")) + "");
                couponDetail.setCategorypcode(StringUtils.toString(ObjCoupon.get("categorypcode")));
                couponDetail.setEntered_num(StringUtils.toInt(ObjCoupon.get("entered_num")) + "");
                couponDetail.setCategoryccode(StringUtils.toString(ObjCoupon.get("categoryccode")));
                couponDetail.setShare_num(StringUtils.toInt(ObjCoupon.get("share_num")) + "");
                String iconStr = StringUtils.toString(ObjCoupon.get("icon"));// 图片等
                // icon is a comma-separated list. "a.jpg,b.jpg" gives two Pictures. split always
                // returns at least one element, so an empty icon string gives one Picture with an
                // empty icon, which showLunViews treats as having no images.
                String[] iconarr = iconStr.split(",");
                        /*将图片保存到图片列表实体中*/
                if (iconarr != null && iconarr.length > 0) {
                    List<Picture> iconList = new ArrayList<Picture>();
                    for (int i = 0; i < iconarr.length; i++) {
                        Picture picture = new Picture();
                        picture.setIcon(iconarr[i]);
                        iconList.add(picture);
                    }
                    couponDetail.setIconList(iconList);
                }
                couponDetail.setCreate_nickname(StringUtils.toString(ObjCoupon.get("create_nickname")));
                couponDetail.setStarttime(StringUtils.toString(ObjCoupon.get("starttime")));
                couponDetail.setIsQueue(StringUtils.toInt(ObjCoupon.get("isQueue")));
                couponDetail.setSicon(StringUtils.toString(ObjCoupon.get("sicon")));
                couponDetail.setDaylimit_num(StringUtils.toInt(ObjCoupon.get("daylimit_num")));
                couponDetail.setContent(StringUtils.toString(ObjCoupon.get("content")));
                couponDetail.setChoosenum(StringUtils.toInt(ObjCoupon.get("choosenum")) + "");
                couponDetail.setChoosenum(StringUtils.toString(ObjCoupon.get("createid")));
                couponDetail.setClubs_num(StringUtils.toInt(ObjCoupon.get("clubs_num")) + "");
                couponDetail.setCreateucode(StringUtils.toString(ObjCoupon.get("createucode")));
                couponDetail.setCategoryname(StringUtils.toString(ObjCoupon.get("categoryname")));
                couponDetail.setIsUsing(StringUtils.toInt(ObjCoupon.get("isUsing")));
                couponDetail.setReceive_num(StringUtils.toInt(ObjCoupon.get("receive_num")));
                couponDetail.setLimit_num(StringUtils.toInt(ObjCoupon.get("limit_num")));
                couponDetail.setReading_num(StringUtils.toInt(ObjCoupon.get("reading_num")) + "");
                couponDetail.setDayReceived_num(StringUtils.toInt(ObjCoupon.get("dayReceived_num")));
                couponDetail.setMobile(StringUtils.toString(ObjCoupon.get("mobile")));
                couponDetail.setActivity_id(StringUtils.toInt(ObjCoupon.get("activityid")) + "");
                couponDetail.setDescript(StringUtils.toString(ObjCoupon.get("descript")));
                couponDetail.setIsDayreceived(StringUtils.toString(ObjCoupon.get("isDayreceived")));
                couponDetail.setCouponsid(StringUtils.toInt(ObjCoupon.get("couponsid")) + "");
            }
            // Only the first tournament in the list is read. If the key is absent, the tournament
            // fields stay unset.
            if (ObjResult.get("requireTournamentDetail") != null && StringUtils.isNotEmpty(ObjResult.get("requireTournamentDetail").toString())) {
                List<Map<String, Object>> tournamentMapList = (List<Map<String, Object>>) ObjResult.get("requireTournamentDetail");
                // An empty tournament list is skipped, so those fields keep their defaults.
                if (tournamentMapList.size() > 0) {
                    Map<String, Object> ObjTournament = tournamentMapList.get(0);
                    couponDetail.setTournament_name(StringUtils.toString(ObjTournament.get("tournament_name")));
                    couponDetail.setTournament_share_num(StringUtils.toInt(ObjTournament.get("tournament_share_num")));
                    couponDetail.setTournament_apply_num(StringUtils.toInt(ObjTournament.get("tournament_apply_num")));
                    couponDetail.setComplete_guanka_num(StringUtils.toInt(ObjTournament.get("complete_guanka_num")));
                    couponDetail.setTournament_id(StringUtils.toInt(ObjTournament.get("tournament_id")) + "");
                }
            }
            // Runs only for a "200" response, after couponDetail is fully filled.
            showViews();
        }
    }

    private void showViews() {
        showLunViews(couponDetail.getIconList());
        tv_position_name.setText(couponDetail.getName());
        // For example, an amount of "50" shows as "¥50", and the time line shows start and end
        // joined by "至".
        tv_position_reward.setText("¥" + couponDetail.getAmount());
        tv_time.setText(couponDetail.getStarttime() + "至" + couponDetail.getEndtime());
        tv_position_describe.setText(couponDetail.getContent());
    }

    /**
     * 显示轮播图
     */
    private void showLunViews(final List<Picture> iconList) {
        try {
            // The carousel is hidden when there are no pictures or when the first picture's icon
            // is empty, for example after an empty icon string was split.
            if (iconList.size() == 0 || (iconList.size() > 0 && StringUtils.isEmpty(iconList.get(0).getIcon()))) {
                ic_main_recommend.setVisibility(View.GONE);
                return;
            }
            updateRecomment(iconList);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 更新 轮播图
     */
    private void updateRecomment(final List<Picture> iconList) {
        try {
            ic_main_recommend.setVisibility(View.VISIBLE);
            // The lists are reused. The old dots are removed from llRecommend before the list is
            // cleared, so a second detail load does not leave stale dots in the layout.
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
            // The same default drawable is shown while loading, for an empty URI and on failure.
            // Images are cached in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default)
                    .showImageOnFail(R.drawable.recommend_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true).build();
            for (int i = 0; i < iconList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(StringUtils.getImgUrl(iconList.get(i).getIcon()), imageView, options);
                // Copied into a final local so that each click listener opens the gallery at its
                // own picture.
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // The gallery receives the whole picture list plus the tapped index,
                        // wrapped in a bundle under "initValues".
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
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8.0F), DensityUtil.dip2px(context, 8.0F));
                lpIv.setMargins(DensityUtil.dip2px(context, 3.0F), DensityUtil.dip2px(context, 3.0F), DensityUtil.dip2px(context, 3.0F), DensityUtil.dip2px(context, 3.0F));
                dot.setLayoutParams(lpIv);
                dots.add(dot);

                // With a single picture no dot is added to the layout, although it is still kept
                // in dots until the clear below.
                if (iconList.size() != 1) {
                    llRecommend.addView(dot);
                }
                // Every dot starts enabled; the line after the loop disables dot 0 to mark the
                // first page as selected.
                dots.get(i).setEnabled(true);
            }

            currentIndex = 0;
            dots.get(currentIndex).setEnabled(false);
            // With one picture the dots list ends up empty. setCurrentDot(0) is then safe because
            // 0 equals currentIndex and it returns before touching dots.
            if (iconList.size() == 1) {
                dots.clear();
            }
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // Autoplay is scheduled only when the pager reports more than one child and the
            // fragment has not been destroyed.
            if (vpRecommend.getChildCount() > 1 && !destroyed) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 设置选中的dot
     *
     * @param newPosition
     */
    private void setCurrentDot(int newPosition) {
        // Ignores positions outside the pages and repeats of the current one. For example, with
        // currentIndex 0 and newPosition 2, dot 2 is disabled, dot 0 is re-enabled and
        // currentIndex becomes 2.
        if (newPosition < 0 || newPosition > views.size() - 1
                || currentIndex == newPosition) {
            return;
        }

        dots.get(newPosition).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);

        currentIndex = newPosition;
    }

    /**
     * 作品列表解析
     */
    private void resultHandler() {
        try {
            // The dialog and spinner are closed before parsing, so they also stop when the
            // response is null or a failure.
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if (contentResult == null || "".equals(contentResult)) {
                // Rolls back the page that failed so the next pull-up asks for it again. For
                // example, if page 3 fails, pageNo goes back to 2 and the next pull-up requests 3.
                if (pageNo > 1) {
                    pageNo--;
                }
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
            //解析数据
            Object code = contentResult.get("code");
            if ("200".equals(code)) {
                Map<String, Object> data = (Map<String, Object>) contentResult
                        .get("data");
                // 仅在加载第一页时清空，加载更多时追加
                if (pageNo == 1) {
                    zuopinList.clear();
                }
                // Total is the server's full item count; it is compared below with the accumulated
                // list size to set isMore.
                int total = StringUtils.toInt(data.get("Total"));
                // Each entry in "lst" becomes one list item. Its nested "listProduct" works and
                // their "icon_lst" pictures are parsed into child lists.
                List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("lst");
                if (lists != null && lists.size() > 0) {
                    for (int i = 0; i < lists.size(); i++) {
                        Map<String, Object> info = lists.get(i);
                        gnj_zuopin zuopin = new gnj_zuopin();
                        zuopin.setEndtime(StringUtils.toString(info.get("endtime")));
                        zuopin.setProgress(StringUtils.toInt(info.get("progress")) + "");
                        zuopin.setModel(StringUtils.toInt(info.get("model")) + "");
                        zuopin.setClubsid(StringUtils.toInt(info.get("clubsid")) + "");
                        zuopin.setClubs_name(StringUtils.toString(info.get("club_name")));
                        zuopin.setClubs_icon(StringUtils.getImgUrlObj(info.get("club_icon")));
                        zuopin.setClubs_num(StringUtils.toInt(info.get("clubs_num")) + "");
                        zuopin.setUserid(StringUtils.toInt(info.get("userid")) + "");
                        zuopin.setAuditreason(StringUtils.toString(info.get("auditreason")));
                        zuopin.setType(StringUtils.toInt(info.get("type")) + "");
                        zuopin.setAmount(StringUtils.toInt(info.get("amount")) + "");
                        zuopin.setUser_icon(StringUtils.getImgUrlObj(info.get("user_icon")));
                        zuopin.setTask_num(StringUtils.toInt(info.get("task_num")) + "");
                        zuopin.setName(StringUtils.toString(info.get("name")));
                        zuopin.setCategorypcode(StringUtils.toInt(info.get("categorypcode")) + "");
                        zuopin.setEntered_num(StringUtils.toInt(info.get("entered_num")) + "");
                        zuopin.setCouponsid(StringUtils.toInt(info.get("couponsid")) + "");
                        zuopin.setUcode(StringUtils.toString(info.get("ucode")));
                        zuopin.setCategoryccode(StringUtils.toInt(info.get("categoryccode")) + "");
                        zuopin.setShare_num(StringUtils.toInt(info.get("share_num")) + "");
                        zuopin.setStarttime(StringUtils.toString(info.get("starttime")));
                        zuopin.setObjtype(StringUtils.toInt(info.get("objtype")) + "");
                        zuopin.setRewardid(StringUtils.toInt(info.get("rewardid")) + "");
                        zuopin.setActivity_id(StringUtils.toInt(info.get("activity_id")) + "");
                        zuopin.setAudit(StringUtils.toInt(info.get("audit")) + "");
                        zuopin.setContent(StringUtils.toString(info.get("content")));
                        zuopin.setUser_name(StringUtils.toString(info.get("user_name")));
                        zuopin.setReceive_num(StringUtils.toInt(info.get("receive_num")) + "");
                        zuopin.setReading_num(StringUtils.toInt(info.get("reading_num")) + "");//阅读数
                        //赛事作品数据处理
                        List<Map<String, Object>> listProduct = (List<Map<String, Object>>) info.get("listProduct");
                        if (listProduct != null && listProduct.size() > 0) {
                            // These are the works nested under one list item. They are attached to
                            // zuopin, not added to the page list.
                            List<gnj_zuopin> zuopinList = new ArrayList<gnj_zuopin>();
                            for (int j = 0; j < listProduct.size(); j++) {
                                Map<String, Object> infoZuoPin = listProduct.get(j);
                                gnj_zuopin gnj_zuopin = new gnj_zuopin();
                                gnj_zuopin.setCoupons_id(StringUtils.toInt(infoZuoPin.get("coupons_id")) + "");
                                gnj_zuopin.setVoice(StringUtils.toString(infoZuoPin.get("voice")));
                                gnj_zuopin.setTaskid(StringUtils.toInt(infoZuoPin.get("taskid")) + "");
                                gnj_zuopin.setClubsid(StringUtils.toInt(infoZuoPin.get("clubsid")) + "");
                                gnj_zuopin.setScore(StringUtils.toInt(infoZuoPin.get("score")) + "");
                                gnj_zuopin.setUserid(StringUtils.toInt(infoZuoPin.get("userid")) + "");
                                gnj_zuopin.setType(StringUtils.toInt(infoZuoPin.get("type")) + "");
                                gnj_zuopin.setId(StringUtils.toInt(infoZuoPin.get("id")) + "");
                                gnj_zuopin.setCreatetime(StringUtils.toString(infoZuoPin.get("createtime")));
                                gnj_zuopin.setTitle(StringUtils.toString(infoZuoPin.get("title")));
                                gnj_zuopin.setTournament_id(StringUtils.toInt(infoZuoPin.get("tournament_id")) + "");
                                gnj_zuopin.setZannum(StringUtils.toInt(infoZuoPin.get("zannum")) + "");
                                gnj_zuopin.setCategorypcode(StringUtils.toInt(infoZuoPin.get("categorypcode")) + "");
                                gnj_zuopin.setVideo(StringUtils.toString(infoZuoPin.get("video")));
                                gnj_zuopin.setCategoryccode(StringUtils.toInt(infoZuoPin.get("categoryccode")) + "");
                                gnj_zuopin.setVideoicon(StringUtils.toString(infoZuoPin.get("videoicon")));
                                gnj_zuopin.setIcon(StringUtils.toString(infoZuoPin.get("icon")));
                                gnj_zuopin.setCondition_id(StringUtils.toInt(infoZuoPin.get("condition_id")) + "");
                                gnj_zuopin.setObjtype(StringUtils.toInt(infoZuoPin.get("objtype")) + "");
                                gnj_zuopin.setObjid(StringUtils.toInt(infoZuoPin.get("objid")) + "");
                                gnj_zuopin.setReviewnum(StringUtils.toInt(infoZuoPin.get("reviewnum")) + "");
                                gnj_zuopin.setBhv_cnt(StringUtils.toInt(infoZuoPin.get("bhv_cnt")) + "");
                                gnj_zuopin.setAudit(StringUtils.toInt(infoZuoPin.get("audit")) + "");
                                gnj_zuopin.setSicon(StringUtils.toString(infoZuoPin.get("sicon")));
                                gnj_zuopin.setContent(StringUtils.toString(infoZuoPin.get("content")));
                                gnj_zuopin.setSign(StringUtils.toInt(infoZuoPin.get("sign")) + "");
                                gnj_zuopin.setGuanka_id(StringUtils.toInt(infoZuoPin.get("guanka_id")) + "");
                                gnj_zuopin.setCategoryname(StringUtils.toString(infoZuoPin.get("categoryname")));
                                gnj_zuopin.setBrowsenum(StringUtils.toInt(infoZuoPin.get("browsenum")) + "");
                                gnj_zuopin.setFromapp(StringUtils.toInt(infoZuoPin.get("fromapp")) + "");
                                //相册处理
                                List<Map<String, Object>> lists_icon = (List<Map<String, Object>>) infoZuoPin.get("icon_lst");
                                if (lists_icon != null && lists_icon.size() > 0) {
                                    List<gnj_zuopin> imagesList = new ArrayList<gnj_zuopin>();
                                    for (int k = 0; k < lists_icon.size(); k++) {
                                        Map<String, Object> info_icon = lists_icon.get(k);
                                        gnj_zuopin _gnj_zuopin = new gnj_zuopin();
                                        _gnj_zuopin.setIcon(StringUtils.toString(info_icon.get("ICON")));
                                        _gnj_zuopin.setClubsid(StringUtils.toInt(info_icon.get("CLUBSID")) + "");
                                        _gnj_zuopin.setObjid(StringUtils.toInt(info_icon.get("OBJID")) + "");
                                        _gnj_zuopin.setName(StringUtils.toString(info_icon.get("NAME")));
                                        _gnj_zuopin.setId(StringUtils.toInt(info_icon.get("ID")) + "");
                                        _gnj_zuopin.setSicon(StringUtils.toString(info_icon.get("SICON")));
                                        _gnj_zuopin.setCreatetime(StringUtils.toString(info_icon.get("CREATETIME")));
                                        _gnj_zuopin.setObjtype(StringUtils.toInt(info_icon.get("OBJTYPE")) + "");
                                        _gnj_zuopin.setUserid(StringUtils.toInt(info_icon.get("USERID")) + "");
                                        imagesList.add(_gnj_zuopin);
                                    }
                                    gnj_zuopin.setGnj_zuopins(imagesList);
                                }

                                zuopinList.add(gnj_zuopin);
                            }
                            zuopin.setGnj_zuopins(zuopinList);
                        }

                        // this. is needed because the local zuopinList declared above hides the
                        // field inside this block.
                        this.zuopinList.add(zuopin);
                    }
                    // isMore drives pull-up paging. With a Total of 45 and 20 per page, the list
                    // holds 20 after page 1 (more), 40 after page 2 (more), and 45 after page 3,
                    // when pull-up stops asking. On an empty page this branch is skipped and
                    // isMore is cleared below.
                    if (this.zuopinList.size() < total) {
                        isMore = true;
                    } else {
                        isMore = false;
                    }

                    // The adapter is refreshed only after the whole page has been appended.
                    adapter.updata(this.zuopinList);
                } else {
                    // An empty page clears isMore and shows the no-data text. On a later page the
                    // items already loaded stay in the list.
                    isMore = false;
                    adapter.updata(this.zuopinList);
                    listViewEmptyUtils.setEmptyTextAndImage("暂无数据！", R.drawable.no_data);
                }
            } else {
                // A non-"200" code rolls back the page just like a null response, and a failure
                // message is shown.
                if (pageNo > 1) {
                    pageNo--;
                }
                Tools.showInfo(context, "获取数据失败");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing every callback and message stops autoplay, and keeps queued results from
        // touching the views after destruction.
        destroyed = true;
        //清除所有消息和回调
        handler.removeCallbacksAndMessages(null);
    }
}
