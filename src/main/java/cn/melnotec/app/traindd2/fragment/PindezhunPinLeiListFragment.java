/*
 * Shows a detail screen for the coupon passed in the fragment arguments: a win-rate banner, a
 * position description, an image carousel and a paged list of works. setData starts two GET
 * requests through loaddata, one for the detail record and one for a list page.
 * MyHttpRequestCallBack returns each response to the shared handler under its message code, and
 * the handler hands the map to pinDetailResultHandle or resultHandler. The same handler shows and
 * dismisses the progress dialog, ends the pull-to-refresh spinner and drives the carousel's timed
 * page changes. onCreateView must run setData before addListeners, because the listeners attach to
 * the adapter that setData creates.
 */
package cn.melnotec.app.traindd2.fragment;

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
import cn.melnotec.app.traindd2.activity.MainAbilityGoUpActivity;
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
 * @description 品得准的品类列表
 */
public class PindezhunPinLeiListFragment extends BaseFragment {
    private final static String TAG = "PindezhunPinLeiListFragment";
    /**
     * These two codes are passed to MyHttpRequestCallBack and come back as msg.what, so they must
     * not clash with the literal codes 101, 102 and 104 that the handler also dispatches on.
     */
    private final static int REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB = 1;
    private final static int REQUEST_CONTENT_RESULT_HANDLE = 2;
    /**
     * MSG_CHANGE_PHOTO reposts itself every PHOTO_CHANGE_TIME milliseconds, so the carousel turns
     * every 5 seconds until the handler's queue is cleared.
     */
    private static final int MSG_CHANGE_PHOTO = 3;
    private static final int PHOTO_CHANGE_TIME = 5000;
    @ViewInject(R.id.list_game)
    private NoScrollListView listView;
    @ViewInject(R.id.pull_update)
    private PullToRefreshScrollView pull_update;
    //滑动图片
    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;
    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;
    /**
     * dots and views are parallel lists with one indicator and one page per carousel image; both
     * stay null until the first carousel is built and are reused on later rebuilds.
     */
    private List<ImageView> dots;
    private List<ImageView> views;
    //品得准的UI
    @ViewInject(R.id.ll_match)
    private LinearLayout ll_match;
    @ViewInject(R.id.tv_match_text)
    private TextView tv_match_text;
    @ViewInject(R.id.tv_to_up)
    private TextView tv_to_up;
    @ViewInject(R.id.tv_match)
    private TextView tv_match;
    @ViewInject(R.id.tv_position_name)
    private TextView tv_position_name;
    @ViewInject(R.id.tv_position_kind)
    private TextView tv_position_kind;
    @ViewInject(R.id.tv_poe_mnum)
    private TextView tv_poe_mnum;
    @ViewInject(R.id.ll_numbers)
    private LinearLayout ll_numbers;
    @ViewInject(R.id.tv_position_znum)
    private TextView tv_position_znum;
    @ViewInject(R.id.tv_position_reward)
    private TextView tv_position_reward;
    @ViewInject(R.id.tv_xueli)
    private TextView tv_xueli;
    @ViewInject(R.id.tv_company_address)
    private TextView tv_company_address;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.ll_com_describe)
    private LinearLayout ll_com_describe;
    @ViewInject(R.id.tv_com_name)
    private TextView tv_com_name;
    @ViewInject(R.id.tv_com_describe)
    private TextView tv_com_describe;
    @ViewInject(R.id.ll_position_describe)
    private LinearLayout ll_position_describe;
    @ViewInject(R.id.tv_position_describe)
    private TextView tv_position_describe;
    /**
     * Set in setData to the scroll view wrapped by pull_update.
     */
    private ScrollView mainScrollView;
    /**
     * Every message is handled inside one try block, so an exception from a result handler goes to
     * ExceptionUtil instead of escaping the handler; returning false lets the Handler's own
     * handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 101 opens the progress dialog, and the isShowing check keeps a second
                    // request from showing it twice.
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
                    // The response map is stored in a field first, because pinDetailResultHandle
                    // reads the field rather than taking a parameter.
                    case REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB:
                        pinDetailResult = (Map<String, Object>) msg.obj;
                        if (pinDetailResult != null) {
                            LogUtil.i(TAG, "招聘详情：" + pinDetailResult.toString());
                        }
                        pinDetailResultHandle();
                        break;
                    // 104 stops the pull-to-refresh animation; resultHandler and the pull-up path
                    // with no more pages both send it.
                    case 104:
                        pull_update.onRefreshComplete();
                        break;
                    case REQUEST_CONTENT_RESULT_HANDLE:
                        contentResult = (Map<String, Object>) msg.obj;
                        if (contentResult != null) {
                            LogUtil.i(TAG, "作品列表：" + contentResult.toString());
                        }
                        resultHandler();
                        break;
                    // Shows page current and then moves current forward; once current reaches
                    // views.size() it wraps to page 0. onPageSelected also overwrites current with
                    // the page on screen, so after a manual swipe the next tick starts from there.
                    case MSG_CHANGE_PHOTO:
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        // Reposting here keeps the rotation going; onDestroy ends it by clearing
                        // every pending message.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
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
    private DisplayImageOptions options;
    private DialogLoad progressDialog;
    private SixSortAdapter adapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * 1-based page number sent as currentPage. Pull-down resets it to 1, pull-up increments it
     * before the request, and failures roll it back.
     */
    private int pageNo = 1;
    private List<gnj_zuopin> zuopinList;
    private Map<String, Object> contentResult;
    private Map<String, Object> pinDetailResult;
    private Coupon coupon;
    private String pcode;
    private String winrate;
    /**
     * True while fewer works are held than the server's Total; pull-up checks it before requesting
     * another page.
     */
    private boolean isMore = false;
    private boolean destroyed = false;
    /**
     * Index of the dot shown as selected; it is kept separately from current, which is the
     * auto-rotation position.
     */
    private int currentIndex = 0;
    private int current = 0;
    private String coupons_id;
    private String starttime;
    private String endtime;
    private String receive_num;
    private String COMP_NAME;
    private String COMP_DESC;
    private String QUALIFICATION;
    private String salary_range;
    private String job_description;
    private String notenough;
    private String ishaving;
    private String ability_value;
    private String ability_name;
    private String name;
    private String categorycname;
    private String recruit_num;
    private String work_address;
    private String icon;
    /**
     * Carousel pictures parsed from the detail ICON field. It is cleared and refilled on every
     * successful detail response, and updateRecomment's click handlers hold this same list.
     */
    List<Picture> iconList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // thisView is returned even if a later step throws, because the exception is only
            // logged through ExceptionUtil.
            thisView = inflater.inflate(R.layout.fragment_pin_de_zhun_pei_lei_list, container, false);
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
            // The "coupon" argument is required in practice: both branches of loaddata call
            // coupon.getCouponsid(), so without it the requests throw and the catch below swallows
            // the error.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("coupon")) {
                    coupon = (Coupon) bundle.getSerializable("coupon");
                }
                if (bundle.containsKey("pcode")) {
                    pcode = (String) bundle.get("pcode");
                }
                if (bundle.containsKey("pcode")) {
                    pcode = (String) bundle.get("pcode");
                }
                // The win-rate banner is shown only when a winrate argument exists. The value is
                // scaled by 100 and truncated, so a parsed 0.756 becomes 75.6, then 75, shown as
                // "75%". Below 60 and below 80 pick two encouraging texts; anything else picks the
                // high-rate text and relabels tv_to_up.
                if (bundle.containsKey("winrate")) {
                    winrate = (String) bundle.get("winrate");
                    ll_match.setVisibility(View.VISIBLE);
                    double mat_ratio = StringUtils.toDouble(winrate);
                    mat_ratio = mat_ratio * 100;
                    int mat_ratio2 = (int) mat_ratio;
                    tv_match.setText(mat_ratio2 + "%");
                    if (mat_ratio2 < 60) {
                        tv_match_text.setText("您的胜率很低，参加实践活动可以快速提高胜率哦。");
                    } else if (mat_ratio < 80) {
                        tv_match_text.setText("您的胜率一般，参加实践活动可以快速提高胜率哦。");
                    } else {
                        tv_match_text.setText("您的胜率很高，快来投递试试吧。");
                        tv_to_up.setText("继续提升");
                    }
                }
            }
            pull_update.setFocusable(false);
            // Mode.BOTH enables pull-down, which reloads everything, and pull-up, which fetches
            // the next page; both are handled in addListeners.
            pull_update.setMode(PullToRefreshBase.Mode.BOTH);
            mainScrollView = pull_update.getRefreshableView();
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, listView);
            zuopinList = new ArrayList<>();
            // The adapter is built on the same zuopinList instance that resultHandler clears and
            // appends to before calling adapter.updata.
            adapter = new SixSortAdapter(context, zuopinList);
            listView.setAdapter(adapter);
            // pageNo must be reset before loaddata(2), because the page number is read when the
            // request parameters are built. The detail request and the first list page then run
            // concurrently, and their responses can arrive in either order.
            pageNo = 1;
            loaddata(1);
            loaddata(2);
            pull_update.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // 设置刷新监听事件
            pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        pageNo = 1;
                        loaddata(1);
                        loaddata(2);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        if (isMore) {
                            // pageNo is advanced before the request; resultHandler decrements it
                            // again on a failed response, so the next pull-up asks for the same
                            // page.
                            pageNo++;
                            loaddata(2);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            tv_to_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation is skipped when isSoFastClick reports true, which ignores rapid
                    // repeated taps.
                    if (isSoFastClick() == false) {
                        Bundle bundle = new Bundle();
                        enterPage(MainAbilityGoUpActivity.class, bundle);
                    }
                }
            });
           // Adapter callbacks: an image tap opens PictureManagerActivity at the tapped index, a
           // video tap opens VideoPlayActivity with the URL, and a row tap opens
           // ShiJianOwnInfoActivity for a result with request code 4097.
           adapter.onWorksClickListener(new SixSortAdapter.onWorksClickListener() {
               @Override
               public void onImageClickLister(int position, List<Picture> pictureLists) {
                   Bundle initValues = new Bundle();
                   // The cast compiles against the List interface but succeeds at runtime only if
                   // the list's concrete class implements Serializable.
                   initValues.putSerializable("pictureLists", (Serializable) pictureLists);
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
               public void onLayoutClickListener(String type, String ucode,String pcode, String coupensid, String clubsid, String rewardName,gnj_zuopin gnj_zuopin) {
                   Bundle bundle = new Bundle();
                   bundle.putString("pcode", pcode);
                   // The extra key is "couponsid" even though the callback parameter is spelled
                   // coupensid; the receiving activity reads this key.
                   bundle.putString("couponsid", coupensid);
                   bundle.putString("ucode", ucode);
                   bundle.putString("title", rewardName);
                   enterPageForResult(ShiJianOwnInfoActivity.class,bundle,4097);
               }
           });
            //滑动切换图片监听事件
            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }
                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
                @Override
                public void onPageSelected(int arg0) {
                    setCurrentDot(arg0);
                    current = vpRecommend.getCurrentItem();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Builds one GET request. Flag 1 fetches the detail record for the signed-in user's ucode and
     * first sends 101 to show the dialog. Flag 2 fetches page pageNo of the works list, 20 per
     * page, with type and sorttype fixed to "0". Any other flag sends nothing. Each call creates
     * its own HttpUtils instance.
     */
    private void loaddata(int flag) {
        HttpUtils http = new HttpUtils();
        // Sets this HttpUtils instance's cache expiry to 5000 ms.
        http.configCurrentHttpCacheExpiry(5000L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case 1:
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("couponid", coupon.getCouponsid());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_ZHAOPIN_MESSAGE_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PIN_DE_ZHUN_DETAIL_RESULT_HANDLEB));
                break;
            case 2:
                params.addQueryStringParameter("couponid", coupon.getCouponsid());
                params.addQueryStringParameter("type", "0");
                params.addQueryStringParameter("sorttype", "0");
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                params.addQueryStringParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SIX_SORT_NEW_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CONTENT_RESULT_HANDLE));
                break;
            default:
                return;
        }
    }
    /**
     * Dismisses the dialog, then fills the detail fields only when code equals the String "200"; a
     * numeric 200 would not match String.equals. Other codes and a null map show a toast and leave
     * the previous detail on screen. On success it calls showViews, then rebuilds the carousel.
     */
    private void pinDetailResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (pinDetailResult != null && !"".equals(pinDetailResult)) {
                if ("200".equals(pinDetailResult.get("code"))) {
                    // Cleared before parsing so that a refresh replaces the carousel pictures
                    // instead of adding to them.
                    iconList.clear();
                    Map<String, Object> data = (Map<String, Object>) pinDetailResult.get("data");
                    ability_value = StringUtils.toString(data.get("ABILITY_VALUE"));
                    name = StringUtils.toString(data.get("NAME"));
                    categorycname = StringUtils.toString(data.get("CATEGORYCNAME"));
                    ability_name = StringUtils.toString(data.get("ABILITY_NAME"));
                    // Numeric fields go through StringUtils.toInt and are then concatenated with
                    // "" into text, which is why showViews compares recruit_num with "0" as a
                    // string.
                    ishaving = StringUtils.toInt(data.get("isHaving")) + "";
                    coupons_id = StringUtils.toInt(data.get("COUPONS_ID")) + "";
                    starttime = StringUtils.toString(data.get("STARTTIME"));
                    //轮播图
                    String iconStr = StringUtils.toString(data.get("ICON"));
                    // ICON is a comma-separated list; "a.jpg,b.jpg" yields two Pictures. By
                    // String.split rules, a value with no commas yields a single element holding
                    // the whole string.
                    String[] iconarr = iconStr.split(",");
                    if (iconarr != null && iconarr.length > 0) {
                        for (int i = 0; i < iconarr.length; i++) {
                            Picture lunBo = new Picture();
                            lunBo.setIcon(iconarr[i]);
                            iconList.add(lunBo);
                        }
                    }
                    receive_num = StringUtils.toInt(data.get("RECEIVE_NUM")) + "";
                    COMP_NAME = StringUtils.toString(data.get("COMP_NAME"));
                    COMP_DESC = StringUtils.toString(data.get("COMP_DESC"));
                    QUALIFICATION = StringUtils.toString(data.get("QUALIFICATION"));
                    salary_range = StringUtils.toString(data.get("SALARY_RANGE"));
                    job_description = StringUtils.toString(data.get("JOB_DESCRIPTION"));
                    endtime = StringUtils.toString(data.get("ENDTIME"));
                    recruit_num = StringUtils.toInt(data.get("RECRUIT_NUM")) + "";
                    work_address = StringUtils.toString(data.get("WORK_ADDRESS"));
                    notenough = StringUtils.toString(data.get("notenough"));
                    showViews();
                    showLunViews(iconList);
                } else {
                    Tools.showInfo(context, "网络请求失败！");
                    return;
                }
            } else {
                Tools.showInfo(context, "网络不给力啊！");
                return;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Writes the parsed detail fields into the views. The recruit-count row is hidden when
     * recruit_num is "0". The company block is hidden only when both company name and description
     * are empty, and the job-description block is hidden when its text is empty.
     */
    private void showViews() {
        tv_position_name.setText(name);
        tv_position_kind.setText(categorycname);
        tv_poe_mnum.setText(receive_num + "人已申请");
        if ("0".equals(recruit_num)) {
            ll_numbers.setVisibility(View.GONE);
        } else {
            ll_numbers.setVisibility(View.VISIBLE);
            tv_position_znum.setText(recruit_num + "人");
        }
        // QUALIFICATION is read as text, so codes 0 to 5 are matched both as integers and with a
        // ".0" suffix; a value of 3 or 3.0 gets the same label. An unknown value is shown as it
        // is.
        if ("0".equals(QUALIFICATION) || "0.0".equals(QUALIFICATION)) {
            tv_xueli.setText("不限");
        } else if ("1".equals(QUALIFICATION) || "1.0".equals(QUALIFICATION)) {
            tv_xueli.setText("大专");
        } else if ("2".equals(QUALIFICATION) || "2.0".equals(QUALIFICATION)) {
            tv_xueli.setText("中专");
        } else if ("3".equals(QUALIFICATION) || "3.0".equals(QUALIFICATION)) {
            tv_xueli.setText("本科");
        } else if ("4".equals(QUALIFICATION) || "4.0".equals(QUALIFICATION)) {
            tv_xueli.setText("研究生");
        } else if ("5".equals(QUALIFICATION) || "5.0".equals(QUALIFICATION)) {
            tv_xueli.setText("985/211");
        } else {
            tv_xueli.setText(QUALIFICATION);
        }
        tv_company_address.setText(work_address);
        tv_time.setText(starttime + "至" + endtime);
        if (!StringUtils.isNotEmpty(COMP_NAME) && !StringUtils.isNotEmpty(COMP_DESC)) {
            ll_com_describe.setVisibility(View.GONE);
        } else {
            ll_com_describe.setVisibility(View.VISIBLE);
            tv_com_name.setText(COMP_NAME);
            tv_com_describe.setText(COMP_DESC);
        }
        if (StringUtils.isNotEmpty(job_description)) {
            ll_position_describe.setVisibility(View.VISIBLE);
            tv_position_describe.setText(job_description);
        } else {
            ll_position_describe.setVisibility(View.GONE);
        }
    }
    /**
     * The carousel is hidden when there are no pictures or when the first picture's icon is empty,
     * as happens with a blank ICON that split into one empty entry; otherwise updateRecomment
     * rebuilds it.
     */
    private void showLunViews(List<Picture> iconList) {
        try {
            if (iconList.size() == 0||StringUtils.isEmpty(iconList.get(0).getIcon())) {
                ic_main_recommend.setVisibility(View.GONE);
            } else {
                updateRecomment(iconList);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Rebuilds the carousel from scratch. Old dots are detached from llRecommend before the list
     * is cleared, because a refresh would otherwise leave the previous dots stacked in the layout.
     */
    private void updateRecomment(List<Picture> iconList) {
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
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            ImageView iv = null;
            ImageView iv_point = null;
            // Each picture gets a full-size FIT_XY page that loads through imageLoader with
            // placeholder drawables. Tapping a page opens PictureManagerActivity on the whole
            // list, starting at that page's index; finalI exists because the anonymous listener
            // can only capture an effectively final value.
            for (int i = 0; i < iconList.size(); i++) {
                iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(StringUtils.getImgUrl(iconList.get(i).getIcon()), iv, options);
                final int finalI = i;
                iv.setOnClickListener(new View.OnClickListener() {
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
                views.add(iv);
                iv_point = new ImageView(context);
                iv_point.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv_point.setImageResource(R.drawable.dot);
                // Dots are 8dp squares with 3dp margins on every side; DensityUtil converts these
                // sizes to pixels for the device.
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                iv_point.setLayoutParams(lpIv);
                dots.add(iv_point);
                // With a single picture the dot is created but never added to the layout, and the
                // dot list is cleared after the loop, so no indicator appears.
                if (iconList.size() != 1) {
                    llRecommend.addView(iv_point);
                }
                dots.get(i).setEnabled(true);
            }
            // The selected dot is marked with setEnabled(false) and the others with true, so the
            // dot drawable has to style its disabled state as the active one.
            currentIndex = 0;
            dots.get(currentIndex).setEnabled(false);
            if (iconList.size() == 1) {
                dots.clear();
            }
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // Auto-rotation is started only when the pager has more than one child and the
            // fragment has not been destroyed. Any pending MSG_CHANGE_PHOTO is removed first, so a
            // rebuild never runs two rotation loops at once.
            if (vpRecommend.getChildCount() > 1 && !destroyed) {
                handler.removeMessages(MSG_CHANGE_PHOTO);
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * Moves the selected-dot marker. Positions outside views and the already-selected position are
     * ignored. Example: currentIndex 0 and position 2 enables dot 0, disables dot 2 and sets
     * currentIndex to 2.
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
     * Handles a works-list response. It sends 102 and 104 first, so the dialog closes as soon as
     * either result handler runs, even if the detail response is still pending. Each entry of
     * data.lst becomes a gnj_zuopin; its listProduct entries become child objects, and their
     * icon_lst entries become grandchildren.
     */
    private void resultHandler() {
        try {
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if (contentResult != null && !"".equals(contentResult)) {
                if ("200".equals(contentResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) contentResult.get("data");
                    // The list is cleared on the first page before the new items are added, so
                    // later pages are appended.
                    if (pageNo == 1) {
                        zuopinList.clear();
                    }
                    // Total is the server's count of all matching works and is used only for the
                    // isMore decision below.
                    int total = StringUtils.toInt(data.get("Total"));
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("lst");
                    if (lists != null && lists.size() > 0) {
                        for (int index = 0; index < lists.size(); index++) {
                            final Map<String, Object> item = lists.get(index);
                            gnj_zuopin zuopin = new gnj_zuopin();
                            zuopin.setEndtime(StringUtils.toString(item.get("endtime")));
                            zuopin.setProgress(StringUtils.toInt(item.get("progress")) + "");
                            zuopin.setModel(StringUtils.toInt(item.get("model")) + "");
                            zuopin.setClubs_num(StringUtils.toInt(item.get("clubs_num")) + "");
                            zuopin.setUserid(StringUtils.toInt(item.get("userid")) + "");
                            zuopin.setAuditreason(StringUtils.toString(item.get("auditreason")));
                            zuopin.setType(StringUtils.toInt(item.get("type")) + "");
                            zuopin.setAmount(StringUtils.toInt(item.get("amount")) + "");
                            zuopin.setUser_icon(StringUtils.getImgUrlObj(item.get("user_icon")));
                            zuopin.setTask_num(StringUtils.toInt(item.get("task_num")) + "");
                            zuopin.setName(StringUtils.toString(item.get("name")));
                            zuopin.setCategorypcode(StringUtils.toInt(item.get("categorypcode")) + "");
                            zuopin.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");
                            zuopin.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
                            zuopin.setUcode(StringUtils.toString(item.get("ucode")));
                            zuopin.setCategoryccode(StringUtils.toInt(item.get("categoryccode")) + "");
                            zuopin.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
                            zuopin.setStarttime(StringUtils.toString(item.get("starttime")));
                            zuopin.setObjtype(StringUtils.toInt(item.get("objtype")) + "");
                            zuopin.setRewardid(StringUtils.toInt(item.get("rewardid")) + "");
                            zuopin.setActivity_id(StringUtils.toInt(item.get("activity_id")) + "");
                            zuopin.setAudit(StringUtils.toInt(item.get("audit")) + "");
                            zuopin.setContent(StringUtils.toString(item.get("content")));
                            zuopin.setUser_name(StringUtils.toString(item.get("user_name")));
                            zuopin.setReceive_num(StringUtils.toInt(item.get("receive_num")) + "");
                            zuopin.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");
                            // The nested lists are optional: a work without listProduct, or a
                            // product without icon_lst, is added without children.
                            List<Map<String, Object>> lists1 = (List<Map<String, Object>>) item.get("listProduct");
                            if (lists1 != null && lists1.size() > 0) {
                                List<gnj_zuopin> zuopinList1 = new ArrayList<gnj_zuopin>();
                                for (int i = 0; i < lists1.size(); i++) {
                                    final Map<String, Object> item1 = lists1.get(i);
                                    gnj_zuopin zuopin1 = new gnj_zuopin();
                                    zuopin1.setCoupons_id(StringUtils.toInt(item1.get("coupons_id")) + "");
                                    zuopin1.setVoice(StringUtils.toString(item1.get("voice")));
                                    zuopin1.setTaskid(StringUtils.toInt(item1.get("taskid")) + "");
                                    zuopin1.setClubsid(StringUtils.toInt(item1.get("clubsid")) + "");
                                    zuopin1.setScore(StringUtils.toInt(item1.get("score")) + "");
                                    zuopin1.setUserid(StringUtils.toInt(item1.get("userid")) + "");
                                    zuopin1.setType(StringUtils.toInt(item1.get("type")) + "");
                                    zuopin1.setId(StringUtils.toInt(item1.get("id")) + "");
                                    zuopin1.setCreatetime(StringUtils.toString(item1.get("createtime")));
                                    zuopin1.setTitle(StringUtils.toString(item1.get("title")));
                                    zuopin1.setTournament_id(StringUtils.toInt(item1.get("tournament_id")) + "");
                                    zuopin1.setZannum(StringUtils.toInt(item1.get("zannum")) + "");
                                    zuopin1.setCategorypcode(StringUtils.toInt(item1.get("categorypcode")) + "");
                                    zuopin1.setVideo(StringUtils.toString(item1.get("video")));
                                    zuopin1.setCategoryccode(StringUtils.toInt(item1.get("categoryccode")) + "");
                                    zuopin1.setVideoicon(StringUtils.toString(item1.get("videoicon")));
                                    zuopin1.setIcon(StringUtils.toString(item1.get("icon")));
                                    zuopin1.setCondition_id(StringUtils.toInt(item1.get("condition_id")) + "");
                                    zuopin1.setObjtype(StringUtils.toInt(item1.get("objtype")) + "");
                                    zuopin1.setObjid(StringUtils.toInt(item1.get("objid")) + "");
                                    zuopin1.setReviewnum(StringUtils.toInt(item1.get("reviewnum")) + "");
                                    zuopin1.setBhv_cnt(StringUtils.toInt(item1.get("bhv_cnt")) + "");
                                    zuopin1.setAudit(StringUtils.toInt(item1.get("audit")) + "");
                                    zuopin1.setSicon(StringUtils.toString(item1.get("sicon")));
                                    zuopin1.setContent(StringUtils.toString(item1.get("content")));
                                    zuopin1.setSign(StringUtils.toInt(item1.get("sign")) + "");
                                    zuopin1.setGuanka_id(StringUtils.toInt(item1.get("guanka_id")) + "");
                                    zuopin1.setCategoryname(StringUtils.toString(item1.get("categoryname")));
                                    zuopin1.setBrowsenum(StringUtils.toInt(item1.get("browsenum")) + "");
                                    zuopin1.setFromapp(StringUtils.toInt(item1.get("fromapp")) + "");
                                    // Keys at this innermost level are upper-case, unlike the
                                    // lower-case keys of the two outer levels.
                                    List<Map<String, Object>> lists2 = (List<Map<String, Object>>) item1.get("icon_lst");
                                    if (lists2 != null && lists2.size() > 0) {
                                        List<gnj_zuopin> zuopinList2 = new ArrayList<gnj_zuopin>();
                                        for (int j = 0; j < lists2.size(); j++) {
                                            final Map<String, Object> item2 = lists2.get(j);
                                            gnj_zuopin zuopin2 = new gnj_zuopin();
                                            zuopin2.setIcon(StringUtils.toString(item2.get("ICON")));
                                            zuopin2.setClubsid(StringUtils.toInt(item2.get("CLUBSID")) + "");
                                            zuopin2.setObjid(StringUtils.toInt(item2.get("OBJID")) + "");
                                            zuopin2.setName(StringUtils.toString(item2.get("NAME")));
                                            zuopin2.setId(StringUtils.toInt(item2.get("ID")) + "");
                                            zuopin2.setSicon(StringUtils.toString(item2.get("SICON")));
                                            zuopin2.setCreatetime(StringUtils.toString(item2.get("CREATETIME")));
                                            zuopin2.setObjtype(StringUtils.toInt(item2.get("OBJTYPE")) + "");
                                            zuopin2.setUserid(StringUtils.toInt(item2.get("USERID")) + "");
                                            zuopinList2.add(zuopin2);
                                        }
                                        zuopin1.setGnj_zuopins(zuopinList2);
                                    }
                                    zuopinList1.add(zuopin1);
                                }
                                zuopin.setGnj_zuopins(zuopinList1);
                            }
                            zuopinList.add(zuopin);
                        }
                        // Example with Total 45 and pages of 20: after page 1 the list holds 20
                        // and isMore is true; after page 2 it holds 40 and isMore is still true;
                        // after page 3 it holds 45 and isMore becomes false.
                        isMore = zuopinList.size() < total;
                        adapter.updata(zuopinList);
                    } else {
                        // An empty page clears isMore, updates the adapter and shows the no-data
                        // view.
                        isMore = false;
                        adapter.updata(zuopinList);
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据！", R.drawable.no_data);
                    }
                } else {
                    // A failed response undoes the increment made by pull-up, so a retry requests
                    // the same page; page 1 is never decremented below 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "获取数据失败");
                    return;
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * destroyed stops updateRecomment from restarting rotation if a response arrives late.
     * removeCallbacksAndMessages(null) drops every pending message, including the self-reposting
     * MSG_CHANGE_PHOTO.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
