/*
 * Shows a two-page ViewPager, a detail page and a works page, under two header tabs whose
 * underline bars follow the selected page through the fromtag field. Both pages receive the same
 * "initValues" bundle from the launching intent. The handler field is the hub for results: message
 * 103 carries a share outcome in arg1, and a success (arg1 1) makes loadData send a GET whose
 * response comes back to the same handler and, on code "200", makes the detail fragment reload. A
 * FLAG_REQUEST_ACTION_DETAIL message carries an activity-detail response that
 * getActionDetailResult parses into showdate, which loadData later reads for clubsid.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.ExtensionDetailFragment;
import cn.melnotec.app.traindd2.fragment.ExtensionWorksFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.JazzyViewPager;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ExtensionActivity extends BaseBackActivity {
    private static final String TAG = "ExtensionActivity";
    /**
     * Handler message codes. REQUEST_AFTER_SHARE_SUCCESS is both the request id passed to loadData
     * and the what of the response message that MyHttpRequestCallBack posts back.
     */
    private static final int FLAG_REQUEST_ACTION_DETAIL=1;
    private static final int REQUEST_AFTER_SHARE_SUCCESS=7;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_game_share)
    private Button btn_game_share;
    @ViewInject(R.id.tv_name)
    private MarqueeView tv_name;
    @ViewInject(R.id.tv_under1)
    private TextView tv_under1;
    @ViewInject(R.id.tv_works)
    private TextView tv_works;
    @ViewInject(R.id.tv_under2)
    private TextView tv_under2;
    @ViewInject(R.id.vp_big_game_info)
    private ViewPager vp_big_game_info;
    private ExtensionDetailFragment extensionDetailFragment;
    private ExtensionWorksFragment extensionWorksFragment;
    private String frompage;
    /**
     * Index of the selected tab, 0 for detail and 1 for works. The tab click handlers compare
     * against it so that tapping the tab already shown does nothing, and the default 0 matches
     * setCurrentItem(0) in setData.
     */
    private int  fromtag;
    /**
     * Sent as the objid query parameter by loadData.
     */
    private String activitieid=null;
    private String creatid;//活动创建人
    /**
     * Raw activity-detail response. getActionDetailResult empties it with clear() once
     * activityDetails has been pulled out.
     */
    private Map<String,Object> detail;
    private Map<String,Object> shareAfterResult;
    /**
     * The activityDetails map set by getActionDetailResult. loadData reads clubsid from it, so it
     * must be set before a successful share is handled, or the lookup throws and the handler's
     * catch takes it.
     */
    private Map<String,Object> showdate;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extension);
        try {
            // context is assigned before init, setData and addListeners, which use it. Any
            // exception in setup goes to ExceptionUtil.handle, and the activity stays open with
            // whatever was set up before the failure.
            context = getApplicationContext();
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try
        {
            setSwipeBackEnable(false);
            List<Fragment> list = createFragments();
            // A null pager argument makes VPAdapter.instantiateItem skip the setObjectForPosition
            // call.
            VPAdapter viewPagerAdapter = new VPAdapter(getSupportFragmentManager(), list, null);
            vp_big_game_info.setAdapter(viewPagerAdapter);
            vp_big_game_info.setCurrentItem(0);
            // The same Bundle instance goes to both fragments. Without an initValues extra,
            // neither fragment gets arguments.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                extensionDetailFragment.setArguments(bundle);
                extensionWorksFragment.setArguments(bundle);
            }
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
            btn_game_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share button only shows a toast. No share is started from this button.
                    Toast.makeText(ExtensionActivity.this,"这里是分享",Toast.LENGTH_SHORT).show();
                }
            });
          // Tab clicks switch the page and recolor the underline bars: color_333333 marks the
          // active tab, color_header_bg the inactive one.
          tv_name.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if(fromtag==1)
                  {
                      fromtag=0;
                      vp_big_game_info.setCurrentItem(0);
                      tv_under1.setBackgroundResource(R.color.color_333333);
                      tv_under2.setBackgroundResource(R.color.color_header_bg);
                  }
              }
          }) ;
          tv_works.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if(fromtag==0)
                  {
                      fromtag=1;
                      vp_big_game_info.setCurrentItem(1);
                      tv_under1.setBackgroundResource(R.color.color_header_bg);
                      tv_under2.setBackgroundResource(R.color.color_333333);
                  }
              }
          });
            // Keeps fromtag and the underline bars in step when the user swipes instead of
            // tapping. Any position other than 0 is treated as the works page, since the list has
            // only two pages.
            vp_big_game_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if(position==0)
                    {
                        fromtag=0;
                        vp_big_game_info.setCurrentItem(0);
                        tv_under1.setBackgroundResource(R.color.color_333333);
                        tv_under2.setBackgroundResource(R.color.color_header_bg);

                    }else {
                        fromtag=1;
                        vp_big_game_info.setCurrentItem(1);
                        tv_under1.setBackgroundResource(R.color.color_header_bg);
                        tv_under2.setBackgroundResource(R.color.color_333333);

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
     * 监听back返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Pager adapter over a fixed fragment list. getItem returns the instances built by
     * createFragments, so the handler can call extensionDetailFragment.loadData on the same object
     * that the pager shows.
     */
    public class VPAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private JazzyViewPager viewPager;

        /**
         * Leaves fragments null, and getItem and getCount both need the list, so only the
         * three-argument constructor gives a working adapter.
         */
        public VPAdapter(FragmentManager fm) {
            super(fm);
        }

        public VPAdapter(FragmentManager fm, List<Fragment> fragments, JazzyViewPager viewPager) {
            super(fm);
            this.fragments = fragments;
            this.viewPager = viewPager;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged drop and rebuild every page
            // instead of keeping the existing ones.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Registers the fragment with its position in the JazzyViewPager only when one was
            // supplied. This activity passes null, so the step is skipped here.
            if (viewPager != null) {
                viewPager.setObjectForPosition(fragments.get(position), position);
            }
            return super.instantiateItem(container, position);
        }
    }
    /**
     * Only REQUEST_AFTER_SHARE_SUCCESS sends anything. Any other code is ignored. A new HttpUtils
     * is made per call, with a response cache expiry of 1000 ms.
     */
    protected void loadData(int i) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        switch (i)
        {
            case REQUEST_AFTER_SHARE_SUCCESS:
                RequestParams params = RequestUtils.getRequestParams();
                // objtype "1" and fromapp "3" are fixed values. user_ip is always sent empty.
                params.addQueryStringParameter("objtype", "1");
                params.addQueryStringParameter("objid", activitieid);
                params.addQueryStringParameter("user_ip", "");
                params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                params.addQueryStringParameter("fromapp", "3");
                // ucode is added only when it is non-empty.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                // Prefixing with "" turns a missing clubsid into the text "null". That passes the
                // emptiness check, so it is sent as clubsid=null.
                if (StringUtils.isNotEmpty("" + showdate.get("clubsid"))) {
                    params.addQueryStringParameter("clubsid", "" + showdate.get("clubsid"));
                }
                // MyHttpRequestCallBack posts the response to handler with what set to
                // REQUEST_AFTER_SHARE_SUCCESS, which is handled below.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL, params, new MyHttpRequestCallBack(handler, REQUEST_AFTER_SHARE_SUCCESS));
                break;
            default:
                break;
        }
    }
    /**
     * Created in a field initializer, so it is bound to the thread that builds the activity. Every
     * case runs inside one try, so exceptions in parsing or in the loadData call go to
     * ExceptionUtil.handle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_ACTION_DETAIL:
                        detail=(Map<String,Object>)msg.obj;
                        if(detail!=null)
                        {
                            LogUtil.i(TAG,"detail"+detail.toString());
                        }
                        getActionDetailResult();
                        break;
                    case REQUEST_AFTER_SHARE_SUCCESS:
                        shareAfterResult = (Map<String, Object>) msg.obj;
                        if (shareAfterResult != null) {
                            LogUtil.i("ExtensionActivity", "分享成功后返回结果：" + shareAfterResult.toString());
                            if (shareAfterResult != null && !"".equals(shareAfterResult)) {
                                // The code is compared as the String "200". A numeric 200 in the
                                // map would not match and would take the else branch.
                                if ("200".equals(shareAfterResult.get("code"))) {
                                    Tools.showInfo(context, "分享成功");
                                    LogUtil.i("ExtensionActivity", "分享成功后跟新本页数据");
                                    // Refreshes the detail page through the fragment instance held
                                    // in extensionDetailFragment.
                                    extensionDetailFragment.loadData(1);

                                } else {
                                    Tools.showInfo(context, "有点小问题，但不影响您的分享！");
                                }
                            } else {
                                Tools.showInfo(context, "没有网络");
                            }
                        }
                        break;

                    // 分享结果回调
                    case 103:
                        switch (msg.arg1) {
                            case 1:
                                loadData(REQUEST_AFTER_SHARE_SUCCESS);
                                break;

                            case 2:
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:
                                Tools.showInfo(context, "分享取消");
                                break;
                            default:
                                break;
                        }
                        break;


                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };



    /**
     * 获取活动详情返回结果
     */
    public void getActionDetailResult() {
        try {
            // Sends message 102, which has no case in this activity's handler and falls to
            // default.
            handler.sendEmptyMessage(102);
            if (detail != null && !"".equals(detail)) {
                // Requires code to be the String "200" and a data map holding activityDetails. If
                // data is missing, the cast chain throws and the catch below handles it. If
                // activityDetails is missing, nothing is stored and no message is shown.
                if ("200".equals(detail.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) detail.get("data");
                    Map<String, Object> result = (Map<String, Object>) data.get("activityDetails");
                    if (result != null && !"".equals(result)) {
                        showdate = result;

                        // Clearing the response does not affect showdate, which holds the nested
                        // activityDetails map and not the outer response.
                        detail.clear();
                        List<Map<String, Object>> descriptList = (List<Map<String, Object>>) result.get("descriptList");
                        if (descriptList != null && descriptList.size() > 0) {
                            for (int i = 0; i < descriptList.size(); i++) {
                                ActionDetailItem item = new ActionDetailItem();
                                // This local detail hides the field and refers to one descriptList
                                // entry. type and descript_id pass through toInt before being
                                // stored as strings.
                                Map<String, Object> detail = descriptList.get(i);
                                item.setDesc_icon((List<String>) detail.get("desc_icon"));
                                item.setDesc_sicon((List<String>) detail.get("desc_sicon"));
                                item.setVideo(StringUtils.toString(detail.get("video")));
                                item.setActivitieid(StringUtils.toString(detail.get("activitieid")));
                                item.setType("" + StringUtils.toInt(detail.get("type")));
                                item.setWriting(StringUtils.toString(detail.get("writing")));
                                item.setVideo(StringUtils.toString(detail.get("video")));
                                item.setVideoicon(StringUtils.toString(detail.get("videoicon")));
                                item.setNickname(StringUtils.toString(detail.get("nickname")));
                                item.setCreatetime(StringUtils.toString(detail.get("createtime")));
                                item.setUser_icon(StringUtils.toString(detail.get("user_icon")));
                                item.setUser_icon(StringUtils.toString(detail.get("user_icon")));
                                item.setUcode(StringUtils.toString(detail.get("ucode")));
                                item.setDescript_id("" + StringUtils.toInt(detail.get("descript_id")));
                            }
                        }



                        // Taken from showdate after the loop, so it reflects the activityDetails
                        // just stored.
                        creatid = StringUtils.toStringInt(showdate.get("createid"));
                        LogUtil.i(TAG,"creatid==" + creatid + "userid" + StringUtils.toStringInt(biz.getUserid()));


                    }
                } else {
                    Tools.showInfo(context, "请求活动详情失败");
                }
            }else {
                Tools.showInfo(context, "没有网络");
            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    /**
     * 创建Fragment列表
     */
    private  List<Fragment> createFragments() {

        List<Fragment> fragments = new ArrayList<Fragment>();
        extensionDetailFragment =new ExtensionDetailFragment();
        fragments.add(extensionDetailFragment);
        extensionWorksFragment=new ExtensionWorksFragment();
        fragments.add(extensionWorksFragment);
        return fragments;
    }
}
