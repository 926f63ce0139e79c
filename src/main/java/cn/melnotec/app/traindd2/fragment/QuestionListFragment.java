/*
 * Shows a paged list of questions in a pull-to-refresh ListView, either a filtered search list
 * (fromPage 1) or one user's questions. Arguments are parsed into filter fields, and loadData
 * sends a GET for the current pageNo. The response comes back through the handler to
 * questionlistResultHandle, which replaces or appends rows and recomputes isMore. Pull-down resets
 * to page 1 and pull-up advances pageNo while isMore holds; updateData sets isUpdate so the next
 * pull-up reloads with the new filters. Tapping a row opens the detail screen for result 4098,
 * after which onActivityResult swaps in the returned question, and result 4097 reloads.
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
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.QuestionDetailActivity;
import cn.melnotec.app.traindd2.adapter.QuestionListAdapter;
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

public class QuestionListFragment extends BaseFragment {
    private static final String TAG = "QuestionListFragment";

    @ViewInject(R.id.lv_course_and_activitys_list)
    private PullToRefreshListView pullList;

    private ListView listView;

    private ListViewEmptyUtils listViewEmptyUtils;

    @ViewInject(R.id.fl_loading_data)
    private View flLoading;

    private List<Question> questions;
    private QuestionListAdapter questionAdapter;

    private int fromPage;// 1=表示问答大厅搜索列表，其他=表示某用户的问题列表
    // 列表排序方式，-1表示不传
    private int order = -1;
    private String categorypcode;
    private String keyword;
    private String ucode;

    // 查询的页面
    protected int pageNo;
    /**
     * Row count reported by the server in data.Total; compared with the number of loaded questions
     * to set isMore.
     */
    private int total;
    private boolean isMore = false;// 是否更多，默认为false
    private boolean isUpdate = false;// 是否刷新设置中的数据，默认为false

    // 处理请求结果
    private Map<String, Object> questionlistResult;

    /**
     * Message code the HTTP callback uses for list responses; 104 is posted separately to end the
     * refresh animation when there is nothing more to load.
     */
    public static final int REQUEST_QUESTION_RESULT_HANDLE = 11;

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // Exceptions from result handling are caught here so a malformed response does not
            // escape the handler.
            try {
                switch (msg.what) {
                    case REQUEST_QUESTION_RESULT_HANDLE:// 问答列表
                        questionlistResult = (Map<String, Object>) msg.obj;
                        if (questionlistResult != null)
                            LogUtil.i(TAG, questionlistResult.toString());
                        questionlistResultHandle();
                        break;
                    case 104:// 取消刷新状态
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(
                    R.layout.fragment_course_and_activity_list, container, false);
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
            listView = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

            Bundle bundle = getArguments();
            // Without arguments the fragment acts as the search list (fromPage 1); with arguments
            // but no fromPage key, fromPage stays 0 and loadData takes the per-user branch.
            if (bundle == null) {
                fromPage = 1;
            }
            parseBundle(bundle);

            questions = new ArrayList<Question>();
            // The third argument tells the adapter whether ucode is empty.
            questionAdapter = new QuestionListAdapter(context, questions, StringUtils.isEmpty(ucode));
            listView.setAdapter(questionAdapter);

            // The first load starts at page 1 and shows the loading spinner until
            // questionlistResultHandle hides it.
            pageNo = 1;
            loadData();
            flLoading.setVisibility(View.VISIBLE);// 加载数据时的旋转进度条显示
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Merges new filters into the current ones (keys missing from the bundle keep their old
     * values), sets isUpdate and calls setRefreshing on the list; isUpdate makes the next pull-up
     * reload page 1 instead of fetching the next page.
     */
    public void updateData(Bundle bundle) {
        parseBundle(bundle);
        isUpdate = true;
        pullList.setRefreshing(false);
    }

    /**
     * 解析参数
     */
    private void parseBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("fromPage")) {
                fromPage = bundle.getInt("fromPage");
            }

            if (bundle.containsKey("order")) {
                order = bundle.getInt("order");
            }
            if (bundle.containsKey("keyword")) {
                keyword = (String) bundle.get("keyword");
            }
            if (bundle.containsKey("categorypcode")) {
                categorypcode = (String) bundle.get("categorypcode");
            }

            if (bundle.containsKey("ucode")) {
                ucode = (String) bundle.get("ucode");
            }
        }
        LogUtil.i(TAG, String.valueOf(bundle));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 reloads from page 1, which replaces the list.
        if (resultCode == 4097) {
            pageNo = 1;
            loadData();
        } else if (resultCode == 4098) {// 更新某条数据时
            if (data != null) {
                Bundle bundle = data.getBundleExtra("initValues");
                // The detail screen returns the position it was opened with and the updated
                // question, and the entry at that position is replaced in place.
                if (bundle.containsKey("position")
                        && bundle.containsKey("question")) {
                    int position = bundle.getInt("position");
                    Question question = (Question) bundle
                            .getSerializable("question");
                    if (question != null) {
                        // position must still be within questions, which holds as long as the list
                        // has not shrunk since the detail screen was opened.
                        questions.set(position, question);
                        questionAdapter.updateData(questions);
                    }
                }
            }
        }
    }

    @Override
    protected void addListeners() {
        try {
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // A pull-down always restarts at page 1 and clears any pending isUpdate.
                        isUpdate = false;
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(
                        PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // Pull-up order: a pending filter update reloads page 1. Otherwise the
                        // next page is fetched only while isMore is true; if not, the user is told
                        // there is no more and message 104 ends the animation.
                        if (isUpdate) {
                            pageNo = 1;
                            loadData();
                            isUpdate = false;
                        } else {
                            if (isMore) {
                                pageNo++;
                                loadData();
                            } else {
                                Tools.showInfo(context, R.string.no_more);
                                handler.sendEmptyMessage(104);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Bundle bundle = new Bundle();
                    // The position is sent with request code 4098 so onActivityResult can replace
                    // this row when the detail screen returns.
                    bundle.putInt("position", position);
                    bundle.putString("questionid",
                            questions.get(position).getId());
                    enterPageForResult(QuestionDetailActivity.class, bundle,
                            4098);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 向服务器端发请求数据
     */
    private void loadData() {
        try {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configCurrentHttpCacheExpiry(5 * 1000);
            RequestParams params = RequestUtils.getRequestParams();
            // pageNo is 1-based, since setData and the refresh handlers reset it to 1; the page
            // size of 20 also sets the step in which isMore advances.
            params.addQueryStringParameter("pageNo", pageNo + "");
            params.addQueryStringParameter("PageRows", "20");
            // fromPage 1 sends only the filters that are set: categorypcode and keyword when
            // non-empty, order when not -1. Any other fromPage sends ucode alone. Both use the
            // same URL and report back as message 11.
            if (fromPage == 1) {// 表示问题列表
                if (!StringUtils.isEmpty(categorypcode)) {
                    params.addQueryStringParameter("categorypcode", categorypcode);
                }
                if (order != -1) {
                    params.addQueryStringParameter("order", order + "");
                }
                if (!StringUtils.isEmpty(keyword)) {
                    params.addQueryStringParameter("keyword", keyword);
                }
                httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_QUESTION_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_QUESTION_RESULT_HANDLE));
            } else {// 表示某用户的问题列表
                params.addQueryStringParameter("ucode", ucode);
                httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_QUESTION_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_QUESTION_RESULT_HANDLE));
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 数据请求完成后处理结果
     */
    @SuppressWarnings("unchecked")
    private void questionlistResultHandle() {
        try {
            // 停止刷新
            pullList.onRefreshComplete();
            flLoading.setVisibility(View.GONE);// 取消加载数据时的旋转进度条显示
            // Both loading indicators are already cleared for every outcome. A null response goes
            // to the else branch, while a non-null one with a code other than "1" leaves the list
            // as it was.
            if (questionlistResult != null
                    && !"".equals(questionlistResult)) {
                if ("1".equals(questionlistResult.get("code"))) {
                    // Only page 1 clears the list, so later pages append and a reload replaces.
                    if (pageNo == 1) {
                        if (questions != null) {
                            questions.clear();
                        }
                    }

                    Map<String, Object> dataMap = (Map<String, Object>) questionlistResult
                            .get("data");
                    total = StringUtils.toInt(dataMap.get("Total"));

                    // With no results the empty view depends on context: fromPage 1 shows only the
                    // no-data image, while a user list shows a "mine" text when ucode matches the
                    // signed-in user's ucode and a "theirs" text otherwise.
                    if (total == 0) {
                        if (fromPage == 1) {
                            listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
                        } else {
                            if (biz.getUcode().equals(ucode)) {
                                listViewEmptyUtils.setEmptyTextAndImage(
                                        R.string.my_question_no, R.drawable.no_data);
                            } else {
                                listViewEmptyUtils.setEmptyTextAndImage(
                                        R.string.his_question_no, R.drawable.no_data);
                            }
                        }
                    }

                    List<Map<String, Object>> Lists = (List<Map<String, Object>>) dataMap.get("Rows");
                    for (int i = 0; i < Lists.size(); i++) {
                        Map<String, Object> map = Lists.get(i);
                        Question question = new Question();
                        question.setId(StringUtils.toString(map.get("id")));
                        question.setTitle(StringUtils.toString(map.get("title")));
                        question.setContent(StringUtils.toString(map.get("content")));
                        question.setStartTime(StringUtils.toString(map.get("createtime")));
                        // Counts pass through toInt and are stored as strings.
                        question.setAnswerNum(StringUtils.toInt(map.get("answers")) + "");
                        question.setBrowseNum(StringUtils.toInt(map.get("browses")) + "");
                        question.setNickname(StringUtils.toString(map.get("nickname")));
                        question.setIsResolve(StringUtils.toString(map.get("iscaina")));
                        question.setCreateid(StringUtils.toString(map.get("createid")));
                        question.setCreateUcode(StringUtils.toString(map.get("createucode")));

                        // 图片
                        List<String> icons = StringUtils.splitByComma(StringUtils.toString(map.get("icon")));
                        List<String> sicons = StringUtils.splitByComma(StringUtils.toString(map.get("sicon")));
                        if (icons != null) {
                            List<Picture> lists = new ArrayList<>();
                            for (int j = 0; j < icons.size(); j++) {
                                Picture picture = new Picture();
                                picture.setIcon(icons.get(j));
                                if (sicons != null && sicons.size() > j) {
                                    picture.setSicon(sicons.get(j));
                                }
                                lists.add(picture);
                            }
                            question.setLists(lists);
                        }

                        questions.add(question);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + questions.size());
                    // isMore compares the accumulated count with Total: with Total 45 and pages of
                    // 20, the count is 20 and then 40 (more), then 45 (no more).
                    isMore = questions.size() < total;
                    questionAdapter.updateData(questions);
                }
            } else {
                // On failure the page counter is rolled back so the next pull-up asks for the same
                // page again; for example, a failed page 3 sets pageNo back to 2, and the next
                // pull-up advances it to 3.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
