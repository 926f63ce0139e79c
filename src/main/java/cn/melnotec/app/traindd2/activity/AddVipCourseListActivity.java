/*
 * Loads the courses of one VIP package, given by the vipId in the "initValues" extras, and lets
 * the user pick a course that has no class yet to set it up in AddVipClassifyListActivity. setData
 * builds the list and calls loadData, whose GET callback is given the handler and
 * REQUEST_COURSE_LIST_RESULT_HANDLE. The handler stores the reply in courseListResult and calls
 * courseListResultHandle, which rebuilds courseLists and refreshes the adapter. The adapter and
 * the item-click listener share courseLists, so a click position indexes the same rows that are on
 * screen. When that child page returns RESULT_OK, the same request runs again.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.VipCourseListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 描述：编辑VIP课程列表页面
 * </p>
 *
 * @ClassName: AddVipCourseListActivity
 */
public class AddVipCourseListActivity extends BaseBackActivity {

    @ViewInject(R.id.fl_loading_data)
    private View flLoading;

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.lv_add_vip_course_list)
    private PullToRefreshListView pullList;

    private ListView lvCouseList;

    @ViewInject(R.id.iv_publish)
    private ImageView ivPublish;

    @ViewInject(R.id.btn_add_vip_course_list_save)
    private Button btnSave;

    private ListViewEmptyUtils listViewEmptyUtils;

    private VipCourseListViewAdapter vipCourseListAdapter;
    private List<Course> courseLists;
    private Map<String, Object> courseListResult;
    private Course course;
    private String vipId;
    private String clubId;
    private String endData;    //到期的时间
    private int total;
    private static final String TAG = "AddVipCourseListActivity";
    /**
     * Used both as the flag that picks the request in loadData and as the message code the handler
     * switches on, so the two must stay equal.
     */
    public static final int REQUEST_COURSE_LIST_RESULT_HANDLE = 0xb;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            try {
                switch (msg.what) {
                    case REQUEST_COURSE_LIST_RESULT_HANDLE:
                        // The reply arrives as the message object, and a null reply is still
                        // handed to courseListResultHandle, which then shows the no-network image.
                        courseListResult = (Map<String, Object>) msg.obj;
                        if (courseListResult != null) {
                            LogUtil.i(TAG, courseListResult.toString());
                        }
                        courseListResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_add_vip_course_list);
            init();
            setData();
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            tvTitle.setText(R.string.add_vip_course_list_title);
            // vipId, clubId and endData are read only when their keys are present, and all three
            // are passed on unchanged to the classify page.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("vipId")) {
                    vipId = bundle.getString("vipId");
                }

                if (bundle.containsKey("clubId")) {
                    clubId = bundle.getString("clubId");
                }

                if (bundle.containsKey("endData")) {
                    endData = bundle.getString("endData");
                }

                //不能为空
                if (vipId != null) {

                    lvCouseList = pullList.getRefreshableView();
                    // Pull-to-refresh is disabled, so the list only reloads through loadData,
                    // first here and again from onActivityResult.
                    pullList.setMode(PullToRefreshBase.Mode.DISABLED);
                    listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

                    //========课程数据开始
                    courseLists = new ArrayList<Course>();
                    vipCourseListAdapter = new VipCourseListViewAdapter(context,
                            courseLists);
                    lvCouseList.setAdapter(vipCourseListAdapter);
                    loadData(REQUEST_COURSE_LIST_RESULT_HANDLE);
                    // The loading overlay shown here is hidden at the start of
                    // courseListResultHandle, whatever the reply.
                    flLoading.setVisibility(View.VISIBLE);

                }

            }


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    AddVipCourseListActivity.this.finish();
                }
            });


            //课程选择
            lvCouseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {

                    // The click position indexes courseLists directly, and the chosen row is also
                    // kept in the course field.
                    course = courseLists.get(arg2);

                    //判断，已经配置了VIP直接结束，不允许再次进行编辑
                    if (!StringUtils.isEmpty(course.getClassifyName())) {
                        Tools.showInfo(context, "已经是VIP商品,不允许再次编辑,请去发布新的商品");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", arg2);
                        bundle.putSerializable("course", course);
                        bundle.putString("vipId", vipId);
                        bundle.putString("clubId", clubId);
                        bundle.putString("endData", endData);
                        // Request code 4097 must match the case in onActivityResult, or a finished
                        // edit will not reload the list.
                        AddVipCourseListActivity.this.enterPageForResult(AddVipClassifyListActivity.class, bundle, 4097);
                    }

                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //保存课程
                    AddVipCourseListActivity.this.finish();

                }
            });


            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // With no ucode the user is sent to log in, user type "2" opens the publish
                    // page in the browser, and any other type only gets a message.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        if ("2".equals(biz.getUserType())) {
                            enterBrowserPage(RequestConstant.publishBusinessActivityUrl);
                        } else {
                            Tools.showInfo(context, "请到个人中心注册商家");
                        }
                    }
                }
            };

            ivPublish.setOnClickListener(onClickListener);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    private void loadData(int flag) {

        HttpUtils http = new HttpUtils();
        // This gives the request a 1000 ms cache expiry, so a reload soon after a change still
        // fetches fresh data.
        http.configCurrentHttpCacheExpiry(1000);
        switch (flag) {
            case REQUEST_COURSE_LIST_RESULT_HANDLE://某一个VIP套餐的课程列表
                RequestParams requestParams = RequestUtils
                        .getRequestParams();
                requestParams.addQueryStringParameter("ucode", biz.getUcode());
                requestParams.addQueryStringParameter("privilegeid", vipId);
                // Page 1 with 10000 rows asks for the whole package in one request, which matches
                // the disabled paging.
                requestParams.addQueryStringParameter("pageNo", "1");
                requestParams.addQueryStringParameter("pageRows", "10000");
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_VIP_COURSE_DETAIL_URL,
                        requestParams, new MyHttpRequestCallBack(handler,
                                REQUEST_COURSE_LIST_RESULT_HANDLE));
                break;

        }

    }

    //商品列表处理
    private void courseListResultHandle() {

        try {
            pullList.onRefreshComplete();
            flLoading.setVisibility(View.GONE);
            // A null reply means the request gave nothing back, shown as the no-network image.
            if (courseListResult == null
                    || "".equals(courseListResult)) {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                // Only code "1" is handled; any other code leaves the old rows and the adapter
                // untouched.
                if ("1".equals(courseListResult.get("code"))) {
                    Map<String, Object> result = (Map<String, Object>) courseListResult
                            .get("data");

                    // The list is cleared before refilling, so a reload after an edit replaces the
                    // rows instead of appending duplicates.
                    if (courseLists != null && courseLists.size() > 0) {
                        courseLists.clear();
                    }

                    // Total only decides whether the empty message shows; the rows come from
                    // "Rows", so the list still fills from whatever rows the reply holds.
                    total = StringUtils.toInt(result.get("Total"));

                    LogUtil.i(TAG, total + "<--->");

                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("请快快去发布现场体验商品吧", R.drawable.no_data);
                    }

                    List<Object> rows = (List<Object>) result.get("Rows");

                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> map = (Map<String, Object>) rows
                                .get(i);
                        Course course = new Course();
                        course.setId(StringUtils.toString(map.get("id")));
                        course.setIcon(StringUtils.toString(map.get("icon")));
                        course.setSicon(StringUtils.toString(map.get("sicon")));
                        course.setTitle(StringUtils.toString(map.get("name")));
                        // An empty start date or activity date is replaced by placeholder text, so
                        // the row always shows something for both.
                        String startad = StringUtils.toString(map.get("startdate"));
                        if (StringUtils.isEmpty(startad)) {
                            startad = "提前告知";
                        }
                        course.setStartTime(startad);

                        String actdata = StringUtils.toString(map.get("actdate"));
                        if (StringUtils.isEmpty(actdata)) {
                            actdata = "提前告知";
                        }

                        course.setActdate(actdata);

                        // An empty address falls back to the city names; for example, an empty
                        // "address" with "citynames" holding a city name shows that city name.
                        String address = StringUtils.toString(map.get("address"));
                        if (StringUtils.isEmpty(address)) {
                            address = StringUtils.toString(map.get("citynames"));
                        }

                        course.setAddress(address);
                        course.setPrice(StringUtils.toString(map.get("price")));
                        course.setDistance(StringUtils.toString(map.get("scope")));
                        course.setIssignup(StringUtils.toString(map
                                .get("issignup")));
                        course.setStatus(StringUtils.toString(map.get("status")));
                        course.setType(StringUtils.toString(map.get("type")));
                        course.setIsTop(StringUtils.toString(map.get("istop")));
                        course.setIspay(StringUtils.toString(map.get("ispay")));

                        //VIP课程状态
                        course.setIsVip(StringUtils.toString(map.get("isprivilege")));

                        //VIP课程参数
                        course.setClassifyName(StringUtils.toString(map.get("classname")));
                        course.setClassifyprice(StringUtils.toString(map.get("classprice")));
                        course.setClassifyIsVip(StringUtils.toString(map.get("classisvip")));
                        course.setClassifyVipPrice(StringUtils.toString(map.get("classvipprice")));

                        courseLists.add(course);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + courseLists.size());
                    // The adapter already holds this list, so updateData is given the same list
                    // that was just refilled.
                    vipCourseListAdapter.updateData(courseLists);
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4097 with RESULT_OK reloads; a cancelled edit leaves the list as it is
        // and shows no loading overlay.
        switch (requestCode) {
            case 4097:

                if (resultCode == RESULT_OK) {

                    loadData(REQUEST_COURSE_LIST_RESULT_HANDLE);
                }
                break;
        }
    }

}
