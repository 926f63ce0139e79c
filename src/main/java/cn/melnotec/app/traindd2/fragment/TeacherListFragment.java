/*
 * Shows a paged, pull-to-refresh list of Teacher rows fetched from one of two endpoints. The
 * endpoint depends on the frompage argument: 2 selects the stage-filtered list and sends
 * child_stage_id. pageNo, isMore and total are shared between the pull listeners, loadData and
 * guestResultHandle. Pulling down reloads page 1, and pulling up asks for the next page only while
 * isMore is true. A failed answer steps pageNo back one. Each answer passes through handler into
 * teacherList, and message 104 ends the refresh animation. Tapping a row opens
 * TeacherDetailActivity with that row's teacherid.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TeacherDetailActivity;
import cn.melnotec.app.traindd2.adapter.TeacherGrowListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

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
 * 嘉宾
 */
public class TeacherListFragment extends BaseFragment {
    /**
     * Passed to MyHttpRequestCallBack and matched as msg.what in handler.
     */
    public static final int REQUEST_GUEST_RESULT_HANDLE = 11;
    private static final String TAG = "TeacherListFragment";
    @ViewInject(R.id.lv_guest_list)
    private PullToRefreshListView pullList;
    private ListView lvGuest;
    private TeacherGrowListViewAdapter teacherGrowListViewAdapter;
    private List<Teacher> teacherList;
    /**
     * Counts pages from 1. It is raised before a request and lowered again if that request fails.
     */
    private int pageNo = 1;
    /**
     * Stays false until the first successful page, so a pull-up before then only ends the
     * animation.
     */
    private boolean isMore = false;
    private Map<String, Object> guestResult;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Defaults to 0 when the argument is absent, which selects the non-stage endpoint in loadData.
     */
    private int frompage;
    private String child_stage_id;
    /**
     * Holds the server's Total, the row count over all pages, and is used to derive isMore.
     */
    private int total;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.activity_answer_more, container, false);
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
            // The arguments are read before loadData because loadData reads frompage and
            // child_stage_id.
            Bundle bundle = getArguments();
            if (bundle != null) {

                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getInt("frompage");
                }

                if (bundle.containsKey("child_stage_id")) {
                    child_stage_id = bundle.getString("child_stage_id");
                }

            }
            lvGuest = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            // teacherList is created once here. guestResultHandle fills it in place and then
            // passes it to updateData.
            teacherList = new ArrayList<Teacher>();
            teacherGrowListViewAdapter = new TeacherGrowListViewAdapter(context, teacherList);
            lvGuest.setAdapter(teacherGrowListViewAdapter);
            pageNo = 1;
            loadData();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    // position is used directly as an index into teacherList. The id is sent under
                    // the key raidersid.
                    bundle.putString("raidersid", teacherList.get(position).getTeacherid());
                    enterPage(TeacherDetailActivity.class, bundle);
                }
            });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // 下拉刷新
                        LogUtil.i(TAG, "上拉刷新");
                        // Page 1 makes guestResultHandle clear the list before adding rows, so a
                        // pull-down replaces the list rather than appending to it.
                        pageNo = 1;// 重置页数为1
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // 上拉加载
                        LogUtil.i(TAG, "下拉更多");
                        if (isMore) {
                            pageNo++;// 更新下一页
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // Message 104 is still sent when no request is made, so the refresh
                            // indicator stops.
                            handler.sendEmptyMessage(104);
                        }

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    private void loadData() {
        // 加载服务端数据
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        // Each page asks for 20 rows.
        params.addQueryStringParameter("pageRows", String.valueOf(20));
        // Only the value 2 selects this endpoint and adds child_stage_id. Every other value,
        // including the default 0, takes the else branch.
        if (frompage == 2) {
            params.addQueryStringParameter("child_stage_id", child_stage_id);
            http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/findAdvisorListByStageId.do", params, new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));
        } else {
            // 父母提问
            http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/findQuestionListByStageId.do?", params, new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));
        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_GUEST_RESULT_HANDLE:
                        guestResult = (Map<String, Object>) msg.obj;
                        if (guestResult != null) {
                            LogUtil.i(TAG, guestResult.toString());
                        }
                        guestResultHandle();
                        break;
                    // Ends the pull-to-refresh animation. Both pull listeners and
                    // guestResultHandle post this value.
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

    };

    private void guestResultHandle() {
        try {
            // This is posted first so the animation ends whatever happens next, including an
            // exception in the parsing below.
            handler.sendEmptyMessage(104);
            if (guestResult != null && !"".equals(guestResult)) {
                if ("1".equals(guestResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) guestResult.get("data");
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNo == 1) {
                        if (teacherList != null && teacherList.size() > 0) {
                            teacherList.clear();
                        }
                    }
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->");
                    // With Total 0 the empty view shows the no-data text and image, and the loop
                    // then adds nothing.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.guest_no_data, R.drawable.no_data);
                    }
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
                    for (int n = 0; n < rows.size(); n++) {
                        Map<String, Object> map = rows.get(n);
                        Teacher teacher = new Teacher();
                        teacher.setTeacherid(StringUtils.toString(map.get("userid")));
                        teacher.setNickname(StringUtils.toString(map.get("nickname")));
                        teacher.setIcon(StringUtils.toString(map.get("icon")));
                        teacher.setSignature(StringUtils.toString(map.get("jbrz")));
                        teacher.setIsGuest(StringUtils.toString(map.get("isjb")));
                        teacherList.add(teacher);
                    }
                    // 当前页数据
                    LogUtil.i(TAG, "当前页数据条数：" + teacherList.size());
                    // 判断页数数据是否已经加载完
                    isMore = teacherList.size() >= total ? false : true;
                    teacherGrowListViewAdapter.updateData(teacherList);
                } else {
                    // Stepping back lets the next pull-up ask for the same page again. pageNo
                    // never drops below 1.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null result shows the no-network image and leaves the current rows in place.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

}
