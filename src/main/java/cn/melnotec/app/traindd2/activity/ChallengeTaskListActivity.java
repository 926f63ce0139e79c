/*
 * Loads a club's challenge task list from the server and shows it in a pull-to-refresh list;
 * tapping a row opens TaskListActivity for that task. setData reads the Club from the launch
 * bundle, sets up the list and adapter and starts the first request. loadData sends a GET with the
 * club id, and the handler treats message 1 as the response, with the parsed map in obj.
 * taskListResultHandle turns that map into ChallengeTaskEntity rows. Message 104 ends the refresh
 * animation and is sent after each result and on pull-up, which reloads nothing. taskList is
 * shared with the adapter and rebuilt in place on each load.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChallengeTaskEntity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Custom;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChallengeTaskListAdapter;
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
 * 挑战高能关
 */
@SuppressWarnings({"ConstantConditions", "FieldCanBeLocal", "ResultOfMethodCallIgnored"})
public class ChallengeTaskListActivity extends BaseBackActivity {

    private static final String TAG = "ChallengeTaskListActivity";

    @ViewInject(R.id.btn_left)
    private Button btn_left;// 返回按钮
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;// 标题


    // Message code given to the request callback; the handler's case for it expects the response
    // map in msg.obj.
    private static final int REQUEST_TASK_LIST_RESULT_HANDLE = 1;
    private Bundle bundle;
    private Club clubInfo;
    private String clubsid;// 俱乐部ID
    private List<ChallengeTaskEntity> taskList;
    private ChallengeTaskListAdapter taskListAdapter;
    // Last response map, set by the handler just before taskListResultHandle reads it; null when
    // the message carried none.
    private Map<String,Object> taskListResult;
    /**
     * 列表的总数据
     */
    private int Total;

    /**
     * 列表控件
     */
    private ListView lvTask;
    private ListViewEmptyUtils listViewEmptyUtils;// 空显示
    /**
     * 支持下拉刷新的列表
     */
    @ViewInject(R.id.lv_challenge_task_list)
    private PullToRefreshListView pullToRefreshListView;


    // Created on the activity's thread, so the result handling and view updates it triggers run on
    // the UI thread.
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //加载列表
                case REQUEST_TASK_LIST_RESULT_HANDLE:
                    taskListResult = (Map<String, Object>) msg.obj;
                    if(taskListResult != null){
                        LogUtil.i(TAG, taskListResult.toString());
                    }
                    // Case 1 has no break and falls through into case 104, so every result also
                    // ends the refresh indicator.
                    taskListResultHandle();
                    // 继续执行下面的刷新完成
                case 104:
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_task_list);
        // The adapter, the empty view and toasts all use this application context rather than the
        // activity.
        context = ChallengeTaskListActivity.this.getApplicationContext();
        init();
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        try {
            LogUtil.i(TAG, "tv_title是否为空：" + (tv_title == null));
            tv_title.setText("挑战高能关");
            // If there is no initValues bundle, or it lacks "clubinfo", the getClubId call below
            // throws. The catch then skips the rest of setup, which leaves lvTask unset.
            bundle = getIntent().getBundleExtra("initValues");
            if (bundle.containsKey("clubinfo")) {
                clubInfo = (Club) bundle.getSerializable("clubinfo");
            }
            // 俱乐部ID
            clubsid = clubInfo.getClubId();
            lvTask = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            // The adapter holds this same list; taskListResultHandle clears and refills it before
            // calling updateData.
            taskList = new ArrayList<ChallengeTaskEntity>();
            taskListAdapter = new ChallengeTaskListAdapter(context, taskList);
            lvTask.setAdapter(taskListAdapter);
            // Shows the refreshing state for the first load. The refresh listener is only attached
            // later in addListeners, so loadData is called directly below.
            pullToRefreshListView.setRefreshing(false);
            loadData();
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
            // position indexes taskList directly. The target page receives the club as "clubInfo"
            // and the task id as "taskid".
            lvTask.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("clubInfo",clubInfo);
                    bundle.putString("taskid",taskList.get(position).getTaskId());
                    enterPage(TaskListActivity.class,bundle);
                }
            });
            //创建Listview上拉下拉事件
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        handler.sendEmptyMessage(104);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(){
        HttpUtils http = new HttpUtils();
        // Cached responses for this GET expire after 1000 ms, so a second pull-down within that
        // time may be answered from the cache.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // clubsid must be set first; setData does this before its call here.
        params.addQueryStringParameter("clubsid",clubsid);
        http.send(HttpRequest.HttpMethod.GET, "http://service.example/clubs/findClubsDaoshitaskList.do", params, new MyHttpRequestCallBack(handler, REQUEST_TASK_LIST_RESULT_HANDLE));
    }

    /**Http挑战任务列表请求结果处理*/
    private void taskListResultHandle(){
        try {
            // Ends the refresh indicator first, so every return path below, failures included,
            // clears it.
            handler.sendEmptyMessage(104);
            // A missing response shows the no-network image and leaves the current rows in place.
            if(taskListResult == null || "".equals(taskListResult)){
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                return;
            }
            // code等于1的时候代表请求成功
            if ("1".equals(taskListResult.get("code"))) {
                // Success requires code to be the String "1", since String.equals returns false
                // for a numeric 1. data must be a map with "Total" and, when Total is not zero, a
                // "Rows" list.
                Map<String, Object> data = (Map<String, Object>) taskListResult.get("data");
                // Clearing before parsing makes each pull-down replace the rows rather than add to
                // them.
                taskList.clear();
                Total = StringUtils.toInt(data.get("Total"));
                LogUtil.i(TAG, Total + "<--->Total");
                // 总数据为0时，提示没有数据
                if (Total == 0) {
                    // Pushes the now empty list so rows from an earlier load disappear before the
                    // no-data view is set.
                    taskListAdapter.updateData(taskList);
                    listViewEmptyUtils.setEmptyTextAndImage(R.string.guest_no_data,
                            R.drawable.no_data);
                    return;
                }
                // Each row map yields one entity from taskid, title, content and guanka. Each
                // entry of its "ranklst" carries a "properties" map giving nickname, icon and
                // ucode for one Custom. Example: a row whose ranklst has three entries produces an
                // entity with three ranked users, in server order.
                List mRows = (List) data.get("Rows");
                for(int i=0; i<mRows.size(); i++){
                    Map<String, Object> challenge = (Map<String, Object>) mRows.get(i);
                    ChallengeTaskEntity entity = new ChallengeTaskEntity();
                    entity.setTaskId(StringUtils.toString(challenge.get("taskid")));
                    entity.setTitle(StringUtils.toString(challenge.get("title")));
                    entity.setContent(StringUtils.toString(challenge.get("content")));
                    entity.setGuanka(StringUtils.toString(challenge.get("guanka")));
                    List<Map<String, Object>> mRanklst = (List<Map<String, Object>>) challenge.get("ranklst");
                    List<Custom> clist = new ArrayList<Custom>();
                    for(int j=0; j<mRanklst.size(); j++){
                        Custom c = new Custom();
                        Map<String, Object> mProperties = (Map<String, Object>) mRanklst.get(j).get("properties");
                        c.setNickName(StringUtils.toString(mProperties.get("nickname")));
                        c.setIcon(StringUtils.toString(mProperties.get("icon")));
                        c.setUcode(StringUtils.toString(mProperties.get("ucode")));
                        clist.add(c);
                    }
                    // The cast holds because clist is created as an ArrayList just above.
                    entity.setRanklst((ArrayList<Custom>) clist);
                    taskList.add(entity);
                }
                LogUtil.i(TAG, "taskList.size() = "+taskList.size());
                taskListAdapter.updateData(taskList);
            }else{
                // On any other code the existing rows are kept and only a toast is shown.
                Tools.showInfo(context, "加载列表失败");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, so they are not handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
