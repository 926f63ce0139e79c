/*
 * Builds a scholarship application screen with two areas: a banner carousel filled from a server
 * response, and a two-tab pager holding the two sponsor list fragments. setData() builds the tab
 * pager and starts a GET request whose result comes back through the shared Handler. The handler's
 * REQUEST_VIEWPAGER_ICON case then runs pageresultHandle(), which builds one Coupon, one banner
 * image and one indicator dot per sponsor entry, all at the same index. It then starts a
 * self-repeating MSG_CHANGE_PHOTO message that advances the banner every five seconds until
 * onDestroy clears the queue.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ApplyScholarshipDetailActivitv;
import cn.melnotec.app.traindd2.activity.PublishActionActivity;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * function 申请奖学金 fragment
 */
public class ApplyScholarshipListFragment extends BaseFragment {
    private static final String TAG = "ApplyScholarshipListFragment";
    /**
     * Delay in milliseconds between automatic banner page changes, and also the delay before the
     * first change.
     */
    private static final int PHOTO_CHANGE_TIME = 5000;// ViewPager切换页面时间
    @ViewInject(R.id.view_pager)
    private ViewPager view_pager;
    @ViewInject(R.id.view_pager2)
    private ViewPager view_pager2;
    @ViewInject(R.id.ll_point)
    private LinearLayout ll_point;
    @ViewInject(R.id.tv_top1)
    private TextView tv_top1;
    @ViewInject(R.id.tv_top2)
    private TextView tv_top2;
    @ViewInject(R.id.tv_under1)
    private TextView tv_under1;
    @ViewInject(R.id.tv_under2)
    private TextView tv_under2;
    @ViewInject(R.id.btn_apply)
    private Button btn_apply;//申请
    private ZanzhuListFragment fragment;
    private ZanzhuListFragment2 fragment2;
    /**
     * Holds 0 while the first tab is selected and 1 while the second is; the tab click handlers
     * only act when this value shows the other tab is active.
     */
    private int fromtag;//切换标志
    /**
     * Index the next MSG_CHANGE_PHOTO tick will show; it runs from 0 up to imageViews.size() and
     * is then reset to 0.
     */
    private int current = 0;//视图页当前位置
    private static final int MSG_CHANGE_PHOTO = 0x2;
    /**
     * Used both as the request flag passed to loaddata() and as the what code the handler matches
     * when the banner data arrives.
     */
    private static final int REQUEST_VIEWPAGER_ICON = 827;//请求轮播图数据
    @ViewInject(R.id.rl_vp)
    private RelativeLayout rl_vp;
    /**
     * Kept index-aligned with coupons and with the dots in ll_point, whose tags are the same
     * index, so position i in the banner matches coupon i and dot i.
     */
    private List<ImageView> imageViews;// 滚动图片集合
    private Map<String, Object> iconresultHandler;//轮播图解析
    private List<Coupon> coupons;
    private String shareTitle;
    /**
     * Last page selected in view_pager2, updated by its page listener.
     */
    private int currentPosition;

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHANGE_PHOTO:
                    // Trace with 3 images: ticks show items 0, 1, 2 as current climbs to 3, then
                    // current < 3 fails, so item 0 is shown and current is reset to 0.
                    if (current < imageViews.size()) {
                        view_pager.setCurrentItem(current++);
                    } else {
                        current = 0;
                        view_pager.setCurrentItem(0);
                    }
                    // Each tick schedules the next one, so the loop keeps running until onDestroy
                    // removes the pending messages.
                    handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                    break;
                case REQUEST_VIEWPAGER_ICON:
                    // msg.obj is cast unchecked to the parsed response map; a null here makes
                    // pageresultHandle() hide the banner area.
                    iconresultHandler = (Map<String, Object>) msg.obj;
                    if (iconresultHandler != null) {
                        LogUtil.i(TAG, "轮播图数据：" + iconresultHandler.toString());
                    }
                    pageresultHandle();

                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // setData() and addListeners() use the @ViewInject view fields, so they must run after
            // the layout is inflated and init() has run; any exception is passed to ExceptionUtil
            // and the view is still returned.
            thisView = inflater.inflate(R.layout.fragment_apply_scholarship_list_layout, container, false);
            this.init();
            setData();
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 数据填充
     */
    @Override
    protected void setData() {
        try {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("shareTitle")) {
                    shareTitle = (String) bundle.get("shareTitle");
                }
            }
            // These lists are created before the request is sent, because the response handler
            // adds to them and the banner listener reads coupons.size().
            coupons = new ArrayList<>();
            imageViews = new ArrayList<>();
            List<Fragment> fragments = createFragments();
            // A limit of 2 keeps both list fragments alive when switching tabs.
            view_pager2.setOffscreenPageLimit(2);
            ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), fragments, null);
            view_pager2.setAdapter(adapter);
            view_pager2.setCurrentItem(0);
            // Only the banner needs network data here; the two list fragments are handed to the
            // adapter without any data from this class.
            loaddata(REQUEST_VIEWPAGER_ICON);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 添加监听器
     */
    @Override
    protected void addListeners() {
        try {
            // 申请
            btn_apply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The frompage value "3" is passed as a string for the publish screen to read.
                    bundle.putString("frompage", "3");
                    enterPage(PublishActionActivity.class, bundle);
                }
            });
            // 第一个标签
            tv_top1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab that is already selected does nothing; otherwise the flag,
                    // the pager page, the text colours and the underline colours are all switched
                    // together.
                    if (fromtag == 1) {
                        fromtag = 0;
                        view_pager2.setCurrentItem(0);
                        tv_top1.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                        tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
                        tv_under1.setBackgroundResource(R.color.color_green_bg);
                        tv_under2.setBackgroundResource(R.color.color_white);
                    }
                }
            });
            // 第二个标签
            tv_top2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromtag == 0) {
                        fromtag = 1;
                        view_pager2.setCurrentItem(1);
                        tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
                        tv_top2.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                        tv_under1.setBackgroundResource(R.color.color_white);
                        tv_under2.setBackgroundResource(R.color.color_green_bg);
                    }
                }
            });
            // 页数点
            view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Walks every dot by its Integer tag and marks only the one at the selected
                    // position as focused; dots exist only for entries added to coupons, so the
                    // loop runs over coupons.size().
                    for (int i = 0; i < coupons.size(); i++) {
                        ImageView poin = (ImageView) ll_point.findViewWithTag(i);
                        if (position == i){
                            poin.setBackgroundResource(R.drawable.page_focused);
                            Log.e("position", position + "选中");
                        }else{
                            poin.setBackgroundResource(R.drawable.page_unfocused);
                            Log.e("position", position + "没有选中");
                        }
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // Keeps the tab highlight in step when the user swipes view_pager2 instead of tapping
            // a tab; any position other than 0 is treated as the second tab.
            view_pager2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPosition = position;
                    if (currentPosition == 0) {
                        fromtag = 0;
                        view_pager2.setCurrentItem(0);
                        tv_top1.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                        tv_top2.setTextColor(context.getResources().getColor(R.color.color_333333));
                        tv_under1.setBackgroundResource(R.color.color_green_bg);
                        tv_under2.setBackgroundResource(R.color.color_white);
                    } else {
                        fromtag = 1;
                        view_pager2.setCurrentItem(1);
                        tv_top1.setTextColor(context.getResources().getColor(R.color.color_333333));
                        tv_top2.setTextColor(context.getResources().getColor(R.color.color_green_bg));
                        tv_under1.setBackgroundResource(R.color.color_white);
                        tv_under2.setBackgroundResource(R.color.color_green_bg);
                    }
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
     * 按标志请求数据
     */
    private void loaddata(int flag) {
        HttpUtils http = new HttpUtils();
        // GET responses from this HttpUtils instance may be served from its cache for up to 5000
        // ms.
        http.configCurrentHttpCacheExpiry(5000L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_VIEWPAGER_ICON:
                // The callback receives the handler and REQUEST_VIEWPAGER_ICON; the handler case
                // with that code is where the result is read and passed on.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_APPLY_ZANZHU_VIEWPAGER_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_VIEWPAGER_ICON));
                break;

            default:
                break;
        }
    }

    /**
     * 处理页数数据
     */
    @SuppressWarnings("unchecked")
    private void pageresultHandle() {
        try {
            // A missing response hides the whole banner container rl_vp instead of showing an
            // empty pager.
            if (iconresultHandler == null || "".equals(iconresultHandler)) {
                rl_vp.setVisibility(View.GONE);
                return;
            }
            // The code is compared as the string "200", so only a string value in the map matches;
            // any other code also hides the banner.
            if ("200".equals(iconresultHandler.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) iconresultHandler.get("data");
                // Expects data.sponsorlist to be a list of maps; every entry produces a Coupon, a
                // clickable banner image and a dot at the same index.
                List<Map<String, Object>> sponsorlist = (List<Map<String, Object>>) data.get("sponsorlist");
                for (int i = 0; i < sponsorlist.size(); i++) {
                    final Map<String, Object> datai = sponsorlist.get(i);
                    final Coupon coupon = new Coupon();
                    coupon.setEndtime(StringUtils.toString(datai.get("endtime")));
                    // Numeric fields pass through StringUtils.toInt and are stored as that
                    // integer's decimal text, while the text fields are stored through
                    // StringUtils.toString.
                    coupon.setAmount(""+StringUtils.toInt(datai.get("amount")));
                    coupon.setContent(StringUtils.toString(datai.get("content")));
                    coupon.setIcon(StringUtils.toString(datai.get("icon")));
                    coupon.setTitle(StringUtils.toString(datai.get("title")));
                    coupon.setStarttime(StringUtils.toString(datai.get("starttime")));
                    coupon.setId(""+StringUtils.toInt(datai.get("operateid")));
                    coupon.setCategorypcode(""+StringUtils.toInt(datai.get("categorypcode")));
                    coupon.setSicon(StringUtils.toString(datai.get("sicon")));
                    coupon.setCategoryccode(""+StringUtils.toInt(datai.get("categoryccode")));
                    coupons.add(coupon);
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Glide loads the icon URL into the image asynchronously, so the banner image
                    // can appear before its picture has finished loading.
                    Glide.with(context)
                            .load(StringUtils.toString(datai.get("icon")))
                            .into(imageView);
                    imageViews.add(imageView);
                    // Each listener captures its own final coupon, so tapping a banner opens the
                    // detail screen with that entry serialized under "couponIntent".
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("couponIntent", coupon);
                            enterPage(ApplyScholarshipDetailActivitv.class, bundle);
                        }
                    });
                    ImageView imageViewPoint = new ImageView(context);
                    // The tag is the boxed index i, which is what findViewWithTag(i) in the banner
                    // page listener looks up.
                    imageViewPoint.setTag(i);
                    // Dots are 8 dp square, converted to pixels, while their margins are 10 raw
                    // pixels.
                    int dip2px = DensityUtil.dip2px(context, 8.0F);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px, dip2px);
                    params.setMargins(10, 10, 10, 10);
                    imageViewPoint.setLayoutParams(params);
                    if (i == 0) {
                        imageViewPoint.setBackgroundResource(R.drawable.page_focused);
                    } else {
                        imageViewPoint.setBackgroundResource(R.drawable.page_unfocused);
                    }
                    ll_point.addView(imageViewPoint);
                }
                // The adapter adds and removes the shared ImageView instances themselves, so each
                // image can sit in the pager only once; getCount follows imageViews.size().
                view_pager.setAdapter(new PagerAdapter() {
                    @Override
                    public int getCount() {
                        return imageViews.size();
                    }
                    @Override
                    public boolean isViewFromObject(View view, Object object) {
                        return view == object;
                    }
                    @Override
                    public void destroyItem(ViewGroup container, int position, Object object) {
                        view_pager.removeView(imageViews.get(position));
                    }
                    @Override
                    public Object instantiateItem(ViewGroup container, int position) {
                        view_pager.addView(imageViews.get(position));
                        return imageViews.get(position);
                    }
                });
                view_pager.setCurrentItem(0);
                // The timer only starts when the pager already has more than one child view, so a
                // single banner does not rotate.
                if (view_pager.getChildCount() > 1) {
                    handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                }
            } else {
                rl_vp.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 生成Fragment
     */
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        // The two list fragments are also kept in fields; their order in the list makes the first
        // one page 0 and the second one page 1 of view_pager2.
        fragment = new ZanzhuListFragment();
        fragments.add(fragment);
        fragment2 = new ZanzhuListFragment2();
        fragments.add(fragment2);
        return fragments;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which stops the MSG_CHANGE_PHOTO loop from
        // touching the pager after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
