/*
 * Shows a paged, pull-to-refresh list of questions, optionally filtered by a keyword from the
 * fragment arguments. It also offers buttons to post a question or open one in detail.
 * getQuestion_List POSTs the current pageNo with 20 rows per page, and the callback posts the
 * reply to the handler as message 100. List_Result_handler then fills entityList and sends 150
 * (rows present) or 250 (empty or failed), both of which end the refresh. pageNo is advanced after
 * a successful parse rather than before a request, so pull-up just requests whatever pageNo
 * already holds. Returning from the detail page writes the new answer and follower counts into the
 * TextViews of the last tapped row.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ask_questions;
import cn.melnotec.app.traindd2.activity.problem_detail;
import cn.melnotec.app.traindd2.adapter.ZhiChangOldDriverAnswerFragment_adapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ZhiChangOldDriverAnswerFragment extends BaseFragment {
    private static final String TAG = "ZhiChangOldDriverAnswerFragment";
    /**
     * Declared here, this hides the thisView that BaseFragment subclasses otherwise inherit. The
     * view inflated below is stored only in this field.
     */
    View thisView;
    PullToRefreshListView listView;
    Button button_add;//发布问题
    ZhiChangOldDriverAnswerFragment_adapter adapter;
    //当前最新问题答案数
    TextView textView_answerNum;
    //当前最新问题关注数
    TextView textView_saveNum;

    /**
     * Holds the latest reply from the question-list request; the handler sets it before calling
     * List_Result_handler.
     */
    Map<String, Object> List_Result;


    private ListViewEmptyUtils listViewEmptyUtils;//用于显示没数据时的图片


    /**
     * Read from the "keyword" argument in setData; when empty, no keyword is sent.
     */
    private String keyword;

    /**
     * Message 100 carries the reply to parse. Message 150 ends the refresh and redraws the
     * adapter. Message 250 only ends the refresh.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                switch (message.what) {

                    case 100://获取答案列表
                        List_Result = (Map<String, Object>) message.obj;
                        if (List_Result != null) {
                            LogUtil.i(TAG, List_Result.toString());
                        }
                        List_Result_handler();
                        break;
                    case 150://有数据

                        listView.onRefreshComplete();
                        adapter.notifyDataSetChanged();

                        break;
                    case 250:

                        listView.onRefreshComplete();


                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

            return false;
        }
    });
    /**
     * Shared with the adapter and changed in place, so notifyDataSetChanged picks up new rows.
     */
    List<DriverAnswer_entity> entityList = new ArrayList<>();
    /**
     * The next page to request; List_Result_handler increments it only while rows remain.
     */
    int pageNo = 1;
    int total = 0;//总条数
    /**
     * Starts true, so the first pull-up requests page 1 again if no reply has arrived yet.
     */
    Boolean isMore = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            thisView = inflater.inflate(R.layout.fragment_zhi_chang_old_driver_answer, null);
            init();
            // Must run before setData, which sets the adapter on listView.
            initView();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


        return thisView;
    }

    private void initView() {
        listView = (PullToRefreshListView) thisView.findViewById(R.id.lv_old_driver_answer_list);//问题列表
        button_add = (Button) thisView.findViewById(R.id.button_add);//发布问题
        listViewEmptyUtils = new ListViewEmptyUtils(context, listView);
    }


    @Override
    protected void setData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("keyword");
        }

        adapter = new ZhiChangOldDriverAnswerFragment_adapter(getActivity(), entityList);
        listView.setAdapter(adapter);

        getQuestion_List();
    }


    @Override
    protected void addListeners() {
        button_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only users whose type equals "1" can open the posting page (request code 10);
                // everyone else gets a toast.
                if (biz.getUserType().equals("1")) {
                    enterPageForResult(ask_questions.class, 10);
                } else {
                    Toast.makeText(getActivity(), "只有普通用户可以出题", Toast.LENGTH_SHORT).show();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Kept so onActivityResult can update this row's counts without reloading the
                // list.
                textView_answerNum = (TextView) view.findViewById(R.id.Answer_Num);
                textView_saveNum = (TextView) view.findViewById(R.id.follow_Num);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", entityList.get(i));
                enterPageForResult(problem_detail.class, bundle, 15);

            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // With pageNo at 1, the parse clears the list before adding the fresh rows.
                pageNo = 1;
                getQuestion_List();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (isMore) {
                    // pageNo was already moved forward by the previous parse, so it is not
                    // incremented here.
                    getQuestion_List();
                } else {
                    listView.onRefreshComplete();
                    Toast.makeText(getActivity(), "没有更多", Toast.LENGTH_SHORT).show();

                }

            }


        });
    }

    public void getQuestion_List() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(2000);
        // 发起post请求时必须使用RequestParams.
        RequestParams params11 = RequestUtils.getRequestParams();

        // Parameters go in the POST body; the keyword is added only when it is not empty.
        if (StringUtils.isNotEmpty(keyword)) {//如果关键词不为空,则添加上关键词
            // 设置查找关键词
            params11.addBodyParameter("keyword", keyword);
        }
        //页码
        params11.addBodyParameter("currentPage", "" + pageNo);//页码
        //每页记录数
        params11.addBodyParameter("showCount", String.valueOf(20));
        LogUtil.i("http:", Tools.getRequstUrl(params11, RequestConstant.Request_ASK_LIST));

        // 发起请求
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.Request_ASK_LIST, params11, new MyHttpRequestCallBack(handler, 100));


    }


    public void List_Result_handler() {

        // A null reply or a code other than "200" shows the failure text in the empty view and
        // ends the refresh with 250.
        if (List_Result != null && !"".equals(List_Result)) {// 判断查询是否成功
            if ("200".equals(List_Result.get("code"))) {// 判断请求是否成功
                Map<String, Object> data_list = (Map<String, Object>) List_Result.get("data");

                // Only page 1 replaces the list; later pages are appended.
                if (pageNo == 1 && entityList != null && entityList.size() > 0) {
                    entityList.clear();
                }

                // Example: with total 45, page 1 leaves 20 rows, so isMore stays true and pageNo
                // becomes 2. After page 3 there are 45 rows, so isMore turns false and pageNo
                // stays at 3.
                total = StringUtils.toInt(data_list.get("total"));

                List dataList_Result = (List) data_list.get("list");
                // A missing "list" throws here. The exception reaches the handler's catch, so
                // neither 150 nor 250 is sent.
                for (int i = 0; i < dataList_Result.size(); i++) {
                    Map<String, Object> stringObjectMap = (Map<String, Object>) dataList_Result.get(i);

                    //保存数据
                    DriverAnswer_entity data = new DriverAnswer_entity();
                    data.setTitle(StringUtils.toString(stringObjectMap.get("title")));//题目
                    data.setContent(StringUtils.toString(stringObjectMap.get("content")));//简介
                    data.setCreatetime(StringUtils.toString(stringObjectMap.get("createtime")));//出题时间
                    data.setAnswerNum("" + StringUtils.toInt(stringObjectMap.get("answerNum")));//问题答案数
                    data.setAttentionNum("" + StringUtils.toInt(stringObjectMap.get("attentionNum")));//问题关注数
                    data.setQuestionid("" + StringUtils.toInt(stringObjectMap.get("questionid")));//问题ID
                    entityList.add(data);
                }


                if (entityList.size() < total) {
                    isMore = true;
                    pageNo++;
                } else {
                    isMore = false;
                }
                // An empty result, such as a keyword with no matches, shows the "no data" image
                // instead of rows.
                if (entityList.size() > 0) {
                    handler.sendEmptyMessage(150);
                } else {
                    listViewEmptyUtils.setEmptyTextAndImage("暂时没有数据", R.drawable.no_data);
                    handler.sendEmptyMessage(250);
                }


            } else {
                listViewEmptyUtils.setEmptyTextAndImage("加载失败", R.drawable.no_data);
                handler.sendEmptyMessage(250);
            }
        } else {
            listViewEmptyUtils.setEmptyTextAndImage("加载失败", R.drawable.no_data);
            handler.sendEmptyMessage(250);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After posting a question, the list reloads from page 1.
        if (requestCode == 10) {//发布问题后返回
            // 刷新数据
            pageNo = 1;
            getQuestion_List();
        }
        if (requestCode == 15) {//查看问题详情后返回时

            Bundle bundle = data.getExtras();
            // Writes the counts returned by the detail page into the row tapped most recently.
            textView_answerNum.setText(bundle.getString("replayNum") + "人参与回答");//当前问题的答案数
            textView_saveNum.setText(bundle.getString("saveNum") + "人关注问题");
        }


    }
}
