/*
 * Shows a list of club activities, hosted in a fragment under a title bar, with an image carousel
 * above it that is filled from a server request. setData sets the title, installs the list
 * fragment and sends a GET whose callback is handed the shared Handler. The Handler turns the
 * carousel response into ClubThemeAndVideo items, builds one ImageView and one indicator dot per
 * item, and starts a timer message that reposts itself to advance the ViewPager every five
 * seconds. Tapping a slide opens a screen chosen by the item's opttype code. onDestroy clears all
 * pending Handler messages, which also stops the timer.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.AcitivesFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动列表页面（顶部带轮播图）
 */
public class ActivesListActivity extends BaseBackActivity {

    private static final String TAG = "ActivesListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private String title;
    @ViewInject(R.id.fl)
    private FrameLayout fl;
    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;
    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;
    private DialogLoad progressDialog;
    /**
     * Raw response map of the carousel request as delivered through the Handler; it is cleared
     * once its items have been copied into tupianlunboList.
     */
    private Map<String, Object> lunboResult; // 轮播图
    private List<ClubThemeAndVideo> tupianlunboList;// 轮播图片数组
    private List<ImageView> views; // 滑动的图片集合
    private List<ImageView> dots; // 图片标题正文的那些点
    /**
     * Index of the dot now marked as selected (disabled); setCurrentDot compares against it so the
     * dots are toggled only when the page really changes.
     */
    private int currentIndex = 0; // 当前图片的索引号
    /**
     * Target page for the next automatic rotation step; the page-change listener resets it to the
     * selected page, so manual swipes also move it.
     */
    private int current = 0;
    private static final int PHOTO_CHANGE_TIME = 5000; // 图片切换的时间
    private static final int MSG_CHANGE_PHOTO = 2; // 切换图片
    /**
     * Used both as the request flag passed to loadData and as the message code the Handler
     * switches on when the response comes back.
     */
    private static final int FLAG_REQUEST_OFFLINE_LIST_THREE = 3; // 请求轮播图
    /**
     * One Handler, created on the activity's thread, is shared by the HTTP callback and the
     * carousel timer, so the UI updates below run on that thread. A failing message is passed to
     * ExceptionUtil instead of escaping the Handler.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101: // 显示加载框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102: // 关闭加载框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case MSG_CHANGE_PHOTO: // 图片轮播
                        // Shows page current and then increments it; once current reaches the
                        // slide count it wraps back to the first page.
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        // Reposting the same message keeps the rotation going; in this class only
                        // removeCallbacksAndMessages in onDestroy removes it.
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;


                    case FLAG_REQUEST_OFFLINE_LIST_THREE: // 轮播图数据
                        // A null response still falls through to offlineListResultHandle, which
                        // then shows the network-error toast.
                        lunboResult = (Map<String, Object>) msg.obj;
                        if (lunboResult != null) {
                            LogUtil.i(TAG, "轮播图数据" + lunboResult.toString());
                        }
                        offlineListResultHandle();
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler's own handleMessage run afterwards; none of the
            // messages is marked as consumed here.
            return false;
        }
    });

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// setData and addListeners use the injected views, so they run after the layout is set
			// and init has been called.
			setContentView(R.layout.activity_actives_list);
			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化标题、活动列表，并请求轮播图
	 */
	protected void setData() {
		try {
			// The "initValues" bundle may be absent; in that case the null bundle is also what the
			// fragment receives as its arguments.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("title")) {
				title = bundle.getString("title");
				LogUtil.i(TAG, "--------------------------title:" + title);
			}

			// Falls back to the default club-activities title when none was supplied or it is
			// empty.
			if(StringUtils.isNotEmpty(title)){
				tv_title.setText(title);
			}else{
				tv_title.setText("社团活动");
			}

            AcitivesFragment fragment = new AcitivesFragment();
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            // replace instead of add, so the container holds a single list fragment.
            fm.beginTransaction().replace(R.id.fl,fragment).commit();

            // The list is created before the request so that offlineListResultHandle always has a
            // list to clear and fill.
            tupianlunboList = new ArrayList<ClubThemeAndVideo>();
            loadData(FLAG_REQUEST_OFFLINE_LIST_THREE);//请求轮播图

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 页面的点击事件
	 */
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivesListActivity.this.finish();

				}
			});



            vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    // Keeps the indicator dots and the rotation position in step with both
                    // automatic and manual page changes.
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
     * 请求数据
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // Responses to identical GET requests may be served from the xUtils cache for 500 ms.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();

        switch (flag) {


            case FLAG_REQUEST_OFFLINE_LIST_THREE: // 轮播图
                params.addQueryStringParameter("objtype", "25");
                // The callback is given the Handler and the same flag that the Handler's switch
                // matches as msg.what.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MAIN_RECOMMEND_SCHOOL_LUNBO_URL, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_OFFLINE_LIST_THREE));
                break;


            default:
                break;
        }
    }

    /**
     * Converts a successful response into carousel items. It expects code "200" with
     * data.listCarouse holding a list of maps. Any other code leaves the carousel as it was, and a
     * null response shows a network-error toast.
     */
    private void offlineListResultHandle() {
        try {
            if (lunboResult != null && !"".equals(lunboResult)) {
                if ("200".equals(lunboResult.get("code"))) {// 轮播图
                    Map<String, Object> dataMap = (Map<String, Object>) lunboResult.get("data");
                    List<Map<String, Object>> photolunboMapList = (List<Map<String, Object>>) dataMap.get("listCarouse");

                    // An empty listCarouse keeps the previous items, so showView below redraws
                    // them instead of hiding the carousel.
                    if (photolunboMapList.size() > 0) {
                        lunboResult.clear();
                        tupianlunboList.clear();
                    }

                    for (int i = 0; i < photolunboMapList.size(); i++) {
                        Map<String, Object> item = photolunboMapList.get(i);

                        ClubThemeAndVideo clubActionVideo = new ClubThemeAndVideo();

                        String content = StringUtils.toString(item.get("content"));
                        String icon = StringUtils.toString(item.get("icon"));
                        int opttype = StringUtils.toInt(item.get("opttype"));
                        String objid = StringUtils.toString(item.get("objid"));
                        String url = StringUtils.toString(item.get("url"));
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }

                        clubActionVideo.setContent(content);
                        clubActionVideo.setIcon(icon);
                        clubActionVideo.setOpttype(opttype);
                        clubActionVideo.setId(objid);
                        clubActionVideo.setUrl(url);

                        tupianlunboList.add(clubActionVideo);
                    }
                    // Called even when no item arrived; showView decides whether the carousel is
                    // shown at all.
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
     * 确定需要显示哪个模块
     */
    private void showView() {
        try {
            // The carousel appears only when there is at least one item and the first item has an
            // icon; otherwise the whole block is hidden.
            if (tupianlunboList.size() != 0 && !StringUtils.isEmpty(tupianlunboList.get(0).getIcon())) {
                this.updateRecomment();        //轮播图
            } else {
                ic_main_recommend.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 图片正文(轮播图)
     */
    private void updateRecomment() {
        try {
            ic_main_recommend.setVisibility(View.VISIBLE);

            // 初始化图片集合
            if (views == null) {
                // On a reload the old pages are dropped, and the old dots are removed from their
                // container before new ones are built.
                views = new ArrayList<ImageView>();
            } else {
                views.clear();
            }
            // 初始化点的集合
            if (dots == null) {
                dots = new ArrayList<ImageView>();
            } else {
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }

            // Every slide uses the same placeholder while loading, for an empty URI and on
            // failure, and caches in memory and on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.recommend_default) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.recommend_default) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build(); // 构建完成

            // 创建图片控件
            for (int i = 0; i < tupianlunboList.size(); i++) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                // The stored icon value is turned into a full image URL before it is loaded into
                // the page.
                imageLoader.displayImage(StringUtils.getImgUrl(tupianlunboList.get(i).getIcon()), imageView, options);
                // Final copy of the loop index, so each click listener opens its own item.
                final int j = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        ClubThemeAndVideo clubActionVideo = tupianlunboList.get(j);
                        int opttype = clubActionVideo.getOpttype();
                        // Each opttype value picks a destination screen and the bundle keys that
                        // screen receives; a value not listed here makes the tap do nothing.
                        if (11 == opttype) {//跳转WebH5页面
                            Bundle bun = new Bundle();
                            bun.putString("shareTitle", clubActionVideo.getContent());
                            bun.putString("objids", clubActionVideo.getId());

                            String url = clubActionVideo.getUrl();
                            LogUtil.i(TAG, "首页跳转h5的处理前的url---" + url);
                            // For this one H5 page, the user's ucode is appended to the URL and
                            // extra share fields are set.
                            if (clubActionVideo.getUrl().contains("c=community&m=keyscholarship")) {
                                url = url + "&ucode=" + biz.getUcode();
                                bun.putString("frompage", "2");
                                bun.putString("shareText", "真的假不了！好团长的新助手，能go助你社团经费，活动赞助一建搞定！");
                                LogUtil.i(TAG, "首页跳转h5的一键申请奖学金的url---" + url);
                            } else {
                                LogUtil.i(TAG, "首页跳转h5url---" + url);
                            }
                            enterBrowserPage(bun, url);
                        } else if (14 == opttype) {//推荐社团列表
                            Bundle bun = new Bundle();
                            bun.putString("title", clubActionVideo.getContent());
                            bun.putString("objids", clubActionVideo.getId());
                            enterPage(MainRecommendClubsListActivity.class, bun);
                        } else if (15 == opttype) {//社团详情
                            Club club = new Club();
                            club.setClubId(clubActionVideo.getId());
                            Bundle bun = new Bundle();
                            bun.putSerializable("clubInfo", club);
                            Intent clubIntent = new Intent(context, ClubDetailActivity.class);
                            clubIntent.putExtras(bun);
                            startActivity(clubIntent);
                        } else if (16 == opttype) {//大咖推荐列表
                            // This branch replaces the bundle with a fresh one; the later branches
                            // write into the bundle created at the start of onClick.
                            bundle = new Bundle();
                            bundle.putString("icon", clubActionVideo.getIcon());
                            bundle.putString("id", clubActionVideo.getId());
                            bundle.putString("content", clubActionVideo.getContent());
                            bundle.putString("url", clubActionVideo.getUrl());
                            enterPage(BigGameRecommedListActivity.class, bundle);
                        } else if (17 == opttype) {//大咖推荐详情
                            BigGameInfo bgi = new BigGameInfo();
                            bgi.setTid(clubActionVideo.getId());
                            bundle.putSerializable("bgitem", bgi);
                            enterPage(BigGameDetailActivity1.class, bundle);
                        } else if (25 == opttype) {//进入活动详情
                            bundle.putString("activitieid", clubActionVideo.getId());
                            enterPage(ActionDetail3.class, bundle);
                        } else if (28 == opttype) {// 进入更多活动列表
                            bundle.putString("activeids", clubActionVideo.getId());
                            bundle.putString("title", clubActionVideo.getContent());
                            bundle.putString("frompage", "1");
                            enterPage(MainMoreActivesActivity.class, bundle);
                        } else if (43 == opttype) {//进入预支付的奖学金列表
                            bundle.putString("ids", clubActionVideo.getId());
                            bundle.putString("title", clubActionVideo.getContent());
                            enterPage(PrePayRewardListActivity2.class, bundle);
                        } else if (44 == opttype) {//进入优惠券的详情
                            Coupon couponInfo = new Coupon();
                            couponInfo.setCouponsid(clubActionVideo.getId());
                            bundle.putSerializable("couponIntent", couponInfo);
                            enterPage(HappyNewYearScholarshipActivity2.class, bundle);
                        } else if (58 == opttype) {//活动奖励列表
                            bundle.putString("title", clubActionVideo.getContent());
                            bundle.putString("pcode", clubActionVideo.getId());
                            enterPage(SixSortRewardListActivity.class, bundle);
                        } else if (66 == opttype) {//进入实践奖励列表
                            bundle.putString("ids", clubActionVideo.getId());
                            bundle.putString("title", clubActionVideo.getContent());
                            enterPage(MainRecommendShiJianRewardListActivity.class, bundle);
                        } else if (67 == opttype) {//进入对应的实践奖励详情
                            Coupon couponInfo = new Coupon();
                            couponInfo.setCouponsid(clubActionVideo.getId());
                            // The item's video_sicon field carries the category code here, and it
                            // also decides the detail screen in showWhichShiJianDetail.
                            couponInfo.setCategorypcode(clubActionVideo.getVideo_sicon());
                            couponInfo.setCategoryccode(clubActionVideo.getVideo());
                            bundle.putSerializable("couponIntent", couponInfo);
                            bundle.putString("couponsid", clubActionVideo.getId());
                            showWhichShiJianDetail(StringUtils.toInt(clubActionVideo.getVideo_sicon()),bundle);
                        }

                    }

                });
                views.add(imageView);

                // 创建图片点控件
                ImageView iv = new ImageView(context);
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                iv.setImageResource(R.drawable.dot);
                // Each dot is 8dp square with 3dp margins on every side, converted to pixels for
                // the screen density.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
                lp.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
                iv.setLayoutParams(lp);
                dots.add(iv);
                // A single slide gets no visible dot; its dot is still created so the indexing
                // below works, and it is discarded afterwards.
                if (tupianlunboList.size() != 1) {
                    llRecommend.addView(iv);
                }
                // Enabled means not selected; the first dot is disabled just below to mark page 0
                // as current.
                dots.get(i).setEnabled(true);
            }

            currentIndex = 0;
            dots.get(currentIndex).setEnabled(false);

            // 只有一张图片时不显示点
            if (tupianlunboList.size() == 1) {
                dots.clear();
            }

            // 设置适配器，开始滚动
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
            vpRecommend.setAdapter(adapter);

            // 如果图片张数大于一张，开始自动轮播
            if (vpRecommend.getChildCount() > 1) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 设置当前的页面索引号
     */
    private void setCurrentDot(int position) {
        // Ignores out-of-range positions and the page that is already current; this also covers a
        // single slide, where dots is empty and position 0 equals currentIndex.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        // Moves the disabled (selected) state from the old dot to the new one.
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);

        // 更新当前的ID
        currentIndex = position;
    }

    /**
     * 首页跳转
     *
     * @param bundle
     */
    private void showWhichShiJianDetail(int Flag, Bundle bundle) {
        // The category code is stored as the pcode string, for example 108300 becomes "108300",
        // before a detail screen is chosen from it.
        bundle.putString("pcode", "" + Flag);
        // Both sides are fixed literals, so every call takes the same one of the two switches.
        if ("http://testapi.example/".equals("http://api.example/")) { // 正式
            switch (Flag) { // 正式
                case 107300:
                    enterPage(PinDeZhunDetailActivity.class, bundle);
                    break;
                case 107600:
                    bundle.putString("categorypcode", "" + Flag);
                    enterPage(ProfessionalExperienceDetailActivity.class, bundle);
                    break;
                default:
                    enterPage(ShiJianRewardDetailActivity.class, bundle);
                    break;
            }
        } else {
            // One code opens the PinDeZhun detail, another also passes categorypcode to the
            // professional-experience detail, and any other code opens the generic reward detail.
            switch (Flag) { // 测试
                case 108300:
                    enterPage(PinDeZhunDetailActivity.class, bundle);
                    break;
                case 108500:
                    bundle.putString("categorypcode", "" + Flag);
                    enterPage(ProfessionalExperienceDetailActivity.class, bundle);
                    break;
                default:
                    enterPage(ShiJianRewardDetailActivity.class, bundle);
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The base handling already closes the screen; finish is called as well.
        super.onBackPressed();
        finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending rotation message and any queued responses, so the Handler does not
        // touch views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
