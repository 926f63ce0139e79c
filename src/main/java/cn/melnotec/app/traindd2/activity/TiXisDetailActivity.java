/*
 * Shows the detail screen for one order, identified by couponsid, as one or two tabs. setData
 * reads the "initValues" bundle, sets iswork to "0" and requests the detail. The reply comes back
 * through the handler into detailResultHandle, which reads appointmentDetail.iswork and then
 * always calls showFragments. showFragments builds the tab titles and fragments, all given the
 * incoming bundle. The inner ViewPagetadapter serves them to the ViewPager, which the TabLayout
 * follows.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.TiXisDetailFragment;
import cn.melnotec.app.traindd2.fragment.TiXisDetailZuoPinListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TiXisDetailActivity extends BaseBackActivity {

    private static final String TAG = "TiXisDetailActivity";

    /**
     * Used both as the loadData selector and as the message code the handler matches.
     */
    private static final int REQUEST_TI_XIS_DETAIL_HANDLE = 1;
    private Button btn_left;
    /**
     * Kept so both fragments can receive the launching bundle as their arguments.
     */
    private Bundle bundle;
    private String couponsid;
    /**
     * "0" gives only the details tab, and any other value adds a second tab. It is set before the
     * request, so a failed or unexpected reply still yields one tab.
     */
    private String iswork;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * titles is only appended to, while fragments is cleared at the start of each showFragments;
     * ViewPagetadapter reads both.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TiXisDetailFragment fragment1;
    private TiXisDetailZuoPinListFragment fragment2;

    private Map<String, Object> detailResult;


    /**
     * Returning false lets the Handler's own handleMessage run as well; this class does not
     * override it.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @SuppressWarnings({"unchecked"})
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_TI_XIS_DETAIL_HANDLE:
                        detailResult = (Map<String, Object>) msg.obj;
                        if (detailResult != null) {
                            LogUtil.i(TAG, "详情信息：" + detailResult.toString());
                        }
                        detailResultHandle();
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ti_xis_detail_layout);
            init();
            // Views are looked up before setData and addListeners because the request path ends in
            // showFragments, which uses tabLayout and viewPager, and addListeners uses btn_left.
            initView();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void initView() {
        btn_left = (Button) findViewById(R.id.btn_left);
        tabLayout = (TabLayout) findViewById(R.id.search_tabs);
        viewPager = (ViewPager) findViewById(R.id.search_viewpager);
    }

    @Override
    protected void setData() {
        try {
            bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                // couponsid stays null if the bundle is missing, and the request is still sent.
                couponsid = bundle.getString("couponsid");
            }
            iswork = "0";
            loadData(REQUEST_TI_XIS_DETAIL_HANDLE);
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
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 问题详情加载
     *
     * @param num
     */
    private void loadData(int num) {
        // Only REQUEST_TI_XIS_DETAIL_HANDLE sends a request; for any other num the params are
        // built and nothing is sent. ucode is added only when biz returns a non-empty one, and the
        // response cache expires after 1000 ms.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (num) {
            case REQUEST_TI_XIS_DETAIL_HANDLE:
                params.addQueryStringParameter("couponsid", couponsid);
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TI_XIS_DETAIL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_TI_XIS_DETAIL_HANDLE));
                break;
        }
    }

    /**
     * 问题详情处理
     */
    @SuppressWarnings("unchecked")
    private void detailResultHandle() {
        try {
            // iswork changes only with code "200" and a non-null appointmentDetail. Its value goes
            // through toInt and back to a string, so an iswork of 1 becomes "1". In every other
            // case it keeps "0".
            if (detailResult != null && !"".equals(detailResult)) {
                if ("200".equals(detailResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) detailResult.get("data");
                    Map<String, Object> hashMap = (Map<String, Object>) data.get("appointmentDetail");
                    if (hashMap != null && !("").equals(hashMap)) {
                        iswork = StringUtils.toInt(hashMap.get("iswork")) + "";
                    }
                }
            }
            // Runs whether or not the reply was usable, so the tabs always appear.
            showFragments();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 展示内容
     */
    private void showFragments() {
        try {
            LogUtil.i(TAG, "iswork----------：" + iswork);
            // Otherwise the "order details" tab is followed by a second "excellent works" tab
            // backed by TiXisDetailZuoPinListFragment.
            if ("0".equals(iswork)) {//未完成加载第一个fragment
                fragments.clear();
                titles.add("订单详情");
                for (int i = 0; i < titles.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
                }
                fragment1 = new TiXisDetailFragment();
                fragment1.setArguments(bundle);
                fragments.add(fragment1);
            } else {
                fragments.clear();
                titles.add("订单详情");
                titles.add("优秀作品");
                for (int i = 0; i < titles.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
                }
                fragment1 = new TiXisDetailFragment();
                fragment1.setArguments(bundle);
                fragment2 = new TiXisDetailZuoPinListFragment();
                fragment2.setArguments(bundle);

                fragments.add(fragment1);
                fragments.add(fragment2);
            }
            // setupWithViewPager keeps the selected tab and the swiped page in step, with tab
            // labels taken from getPageTitle.
            ViewPagetadapter mFragmentAdapteradapter = new ViewPagetadapter(getSupportFragmentManager());
            viewPager.setAdapter(mFragmentAdapteradapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabsFromPagerAdapter(mFragmentAdapteradapter);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reads the activity's lists on every call. getCount comes from fragments and getPageTitle
     * indexes titles, so titles must hold at least as many entries as fragments.
     */
    class ViewPagetadapter extends FragmentPagerAdapter {

        public ViewPagetadapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

    }

}
