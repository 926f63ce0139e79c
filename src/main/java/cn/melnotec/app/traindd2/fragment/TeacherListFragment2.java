/*
 * Shows a paged, pull-to-refresh list of Guest rows from REQUEST_CLUB_GUEST_LIST_URL. setData
 * creates the list and adapter and requests the first page. The pull listeners change pageNo and
 * call loadData again. Every answer reaches guestResultHandle through handler, which parses the
 * rows into guestList and updates the adapter. pageNo, isMore and total are shared across these
 * steps: pulling up fetches more only while the list is shorter than total, and a failed answer
 * steps pageNo back. Tapping a row opens NewTeacherDetailActivity with that Guest's id.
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
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.NewTeacherDetailActivity;
import cn.melnotec.app.traindd2.adapter.GuestListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
public class TeacherListFragment2 extends BaseFragment {
    protected static final String TAG = "TeacherListFragment2";

    @ViewInject(R.id.lv_teacher_list)
    private PullToRefreshListView pullList;
    private ListView lvGuest;
    private List<Guest> guestList;
    private GuestListViewAdapter guestAdapter;
    /**
     * Counts pages from 1. It is raised before a request and lowered again if that request fails.
     */
    private int pageNo = 1;
    /**
     * Stays false until a successful page reports fewer loaded rows than Total.
     */
    private boolean isMore = false;
    private Map<String, Object> guestResult;
    private ListViewEmptyUtils listViewEmptyUtils;
    private int total;
    /**
     * Used both as the loadData selector and as msg.what for the answer, so one value drives
     * request and response.
     */
    private static final int REQUEST_GUEST_RESULT_HANDLE = 1;// 加载贵宾


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_teacher_list, container, false);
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
            lvGuest = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            // guestList is created once here. guestResultHandle fills it in place and then passes
            // it to updateData.
            guestList = new ArrayList<Guest>();
            guestAdapter = new GuestListViewAdapter(context, guestList);
            lvGuest.setAdapter(guestAdapter);
            loadData(REQUEST_GUEST_RESULT_HANDLE);
            // Puts the view into its refreshing state without scrolling to the header. Message 104
            // from guestResultHandle ends it.
            pullList.setRefreshing(false);
            // loadData has already built its parameters from pageNo, so this line only affects
            // later requests. On a new fragment pageNo is already 1.
            pageNo = 1;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position is used directly as an index into guestList. The id is sent under the
                // key guestid.
                bundle.putString("guestid", guestList.get(position).getId());
                enterPage(NewTeacherDetailActivity.class, bundle);
            }
        });

        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // 下拉刷新
                    pageNo = 1;// 重置页数为1
                    // Page 1 makes guestResultHandle clear the list first, so a pull-down replaces
                    // the rows rather than appending to them.
                    loadData(REQUEST_GUEST_RESULT_HANDLE);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // 上拉加载
                    if (isMore) {
                        pageNo++;// 更新下一页
                        loadData(REQUEST_GUEST_RESULT_HANDLE);
                    } else {
                        Tools.showInfo(context, R.string.no_more);
                        // Message 104 is sent even though no request is made, so the refresh
                        // indicator stops.
                        handler.sendEmptyMessage(104);
                    }

                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        });
    }

    /**
     * Only REQUEST_GUEST_RESULT_HANDLE is handled here. Any other flag sends no request and never
     * ends the refresh animation.
     */
    private void loadData(int flag) {
        // 加载服务端数据
        HttpUtils http = new HttpUtils();
        // Sets the cache expiry of this HttpUtils instance to 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_GUEST_RESULT_HANDLE:
                params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                // Each page asks for 20 rows. isMore comes from Total, not from this page size.
                params.addQueryStringParameter("pageRows", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_GUEST_LIST_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));
                break;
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

    protected void guestResultHandle() {
        try {
            // This is posted first so the animation stops whatever the outcome, including an
            // exception while parsing.
            handler.sendEmptyMessage(104);
            if (guestResult != null && !"".equals(guestResult)) {
                // equals compares against the String "1", so only a code parsed as that exact
                // string counts as success.
                if ("1".equals(guestResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) guestResult.get("data");
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNo == 1) {
                        if (guestList != null && guestList.size() > 0) {
                            guestList.clear();
                        }
                    }
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    // With Total 0 the empty view shows the no-data text and image.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.guest_no_data, R.drawable.no_data);
                    }
                    // A missing data or Rows entry throws an exception, which the catch below
                    // handles. If page 1 was being loaded, the list may already be cleared by
                    // then.
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
                    for (int n = 0; n < rows.size(); n++) {
                        Map<String, Object> map = rows.get(n);
                        Guest guest = new Guest();
                        guest.setId(StringUtils.toString(map.get("id")));
                        guest.setIcon(StringUtils.toString(map.get("icon")));
                        guest.setName(StringUtils.toString(map.get("name")));
                        guest.setContent(StringUtils.toString(map.get("descript")));
                        guest.setUcode(StringUtils.toString(map.get("userid")));
                        guestList.add(guest);
                    }
                    // 当前页数据
                    LogUtil.i(TAG, "当前页数据条数：" + guestList.size());
                    // 判断页数数据是否已经加载完
                    isMore = guestList.size() >= total ? false : true;
                    guestAdapter.updateData(guestList);
                } else {
                    // Stepping back makes the next pull-up ask for the same page again. Page 1 is
                    // never stepped below.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null result shows the no-network image and keeps the rows already shown.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

}
