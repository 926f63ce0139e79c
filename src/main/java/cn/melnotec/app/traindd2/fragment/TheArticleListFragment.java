/*
 * Shows a paged list of knowledge articles whose query is chosen by the frompage argument: by
 * allianceid, by hisUcode, or a title search on keyword. setData reads the arguments, builds the
 * adapter over the shared unionknowledges list and posts page 1; pull-down reloads from page 1 and
 * pull-up asks for the next page while isMore holds. Responses reach the handler under
 * REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE, which stores them in listResult and calls
 * listResultHandle to replace or extend the list, set the empty view and recompute isMore. Tapping
 * an item, unless isSoFastClick reports a too-fast click, opens Union_knowledge_detail with that
 * item.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.UnionKnowledge;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.Union_knowledge_detail;
import cn.melnotec.app.traindd2.adapter.Union_knowledge_adapter;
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

/**
 * 类描述:   知识
 */

    public class TheArticleListFragment  extends BaseFragment {

    private static final String TAG = "TheArticleListFragment";

    /**
     * "1", "2" or "3" select the filter built in loadData; any other value, or none, sends only
     * the paging fields.
     */
    private String frompage;
    private String allianceid;
    private String hisUcode;
    private String keyword;
    /**
     * One-based page sent as currentPage; reset to 1 on reload, raised on pull-up, lowered again
     * when that page fails.
     */
    private int pageNo = 1;
    /**
     * True while fewer items are held than the server's Total; pull-up requests another page only
     * when set.
     */
    private boolean isMore = false;
    private Map<String, Object> listResult;
    private PullToRefreshListView pullList;
    private ListView lv_listview;
    /**
     * Same list instance the adapter was built with; page 1 clears it and later pages append to
     * it.
     */
    private List<UnionKnowledge> unionknowledges;
    private Union_knowledge_adapter adapter;
    /**
     * Both the only request kind in loadData's switch and the handler code its response returns
     * under.
     */
    private static final int REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE =1;
    private ListViewEmptyUtils listViewEmptyUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_the_article_list_layout, container, false);
            init();
            initView();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    private void initView() {
        try{
            // pullList is looked up here because setData uses it right after.
            pullList = (PullToRefreshListView) thisView.findViewById(R.id.Union_knowledge_list);
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 赋予数据
     */
    @Override
    protected void setData() {
        try{
            // Each argument is read only if its key is present; absent keys leave the field
            // unchanged.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getString("frompage");
                }
                if (bundle.containsKey("allianceid")) {
                    allianceid = bundle.getString("allianceid");
                }
                if (bundle.containsKey("hisUcode")) {
                    hisUcode = bundle.getString("hisUcode");
                }
                if (bundle.containsKey("keyword")) {
                    keyword = bundle.getString("keyword");
                }

            }
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            lv_listview = pullList.getRefreshableView();
            unionknowledges = new ArrayList<>();
            adapter = new Union_knowledge_adapter(context, unionknowledges);
            lv_listview.setAdapter(adapter);
            pageNo=1;
            // The first load starts at page 1 so listResultHandle clears before filling.
            loadData(REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE);
            // Puts the list into its refreshing state; the 104 message sent by listResultHandle
            // ends it.
            pullList.setRefreshing(false);
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try{
            adapter.setOnItemClickListener(new Union_knowledge_adapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(UnionKnowledge unionKnowledge, int position) {
                        // The click is ignored when isSoFastClick reports it came too soon after
                        // the last one.
                        if (!isSoFastClick()) {
                            Bundle bundle = new Bundle();
                            // The tapped item is passed to the detail page under the key
                            // knowledge.
                            bundle.putSerializable("knowledge", unionKnowledge);
                            enterPage(Union_knowledge_detail.class, bundle);

                        }
                    }
            });
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Pull-down restarts at page 1 so the old items are cleared before new
                        // ones are added.
                        pageNo = 1;
                        loadData(REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // With no more data no request is sent, so 104 is posted here to stop the
                        // refreshing indicator.
                        if (isMore) {
                            pageNo++;
                            loadData(REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }

    }



    private void loadData(int requestFlag) {
        HttpUtils http = new HttpUtils();
        // Sets a 500 ms cache expiry for responses fetched with this HttpUtils.
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (requestFlag) {
            case REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE:
                // frompage "1" filters by alliance with type 0, "2" by user code with type 1, and
                // "3" by title keyword with no type.
                if("1".equals(frompage)){
                    params.addBodyParameter("allianceId", allianceid);
                    params.addBodyParameter("type", "0");
                }else if("2".equals(frompage)){
                    params.addBodyParameter("ucode", hisUcode);
                    params.addBodyParameter("type", "1");
                }else  if("3".equals(frompage)){
                    params.addBodyParameter("title", keyword);
                }
                params.addBodyParameter("currentPage", String.valueOf(pageNo));
                // Page size is fixed at 20; isMore depends on the server's Total, not on this
                // size.
                params.addBodyParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_UNION_KNOWLEDGE_LIST_GET_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE));
                // Logs the full request URL built from params.
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_UNION_KNOWLEDGE_LIST_GET_URL));
                break;
        }
    }

    private void listResultHandle() {
        try{
            handler.sendEmptyMessage(104);
            // Stops the pull indicator first, whatever the outcome.
            if (listResult != null && !"".equals(listResult)) {
                // Only the string "200" under code counts as success.
                if ("200".equals(listResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) listResult.get("data");
                    // Page 1 replaces the list; any later page appends.
                    if (pageNo == 1) {
                        if (unionknowledges != null && unionknowledges.size() > 0) {
                            unionknowledges.clear();
                        }
                    }
                    // With a missing data object the empty text is shown and isMore keeps its old
                    // value, but the adapter is still refreshed.
                    if(data != null) {
                        int total = Integer.valueOf(StringUtils.toInt(data.get("Total")));
                        // A zero Total only sets the empty-view text and image; any rows still get
                        // added.
                        if (total == 0) {
                            listViewEmptyUtils.setEmptyTextAndImage("没有数据哦", R.drawable.no_data);
                        }

                        List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Knowledgelist");
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> map = list.get(i);
                            UnionKnowledge unionKnowledge = new UnionKnowledge();
                            // ID and READNUM go through toInt and back to text, so both are always
                            // whole-number text.
                            unionKnowledge.setID("" + StringUtils.toInt(map.get("ID")));
                            unionKnowledge.setCONTENT(StringUtils.toString(map.get("CONTENT")));
                            unionKnowledge.setCreatetime(StringUtils.toString(map.get("createtime")));
                            unionKnowledge.setREADNUM("" + StringUtils.toInt(map.get("READNUM")));
                            unionKnowledge.setTITLE(StringUtils.toString(map.get("TITLE")));
                            unionknowledges.add(unionKnowledge);
                        }
                        // With Total 45: page 1 leaves 20 items (isMore true), page 2 leaves 40
                        // (true), page 3 leaves 45 (false).
                        isMore = unionknowledges.size() >= total ? false : true;
                    }else {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
                    }
                    adapter.updateData(unionknowledges);
                } else {
                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    listViewEmptyUtils.setEmptyTextAndImage( "加载列表失败", R.drawable.no_data);
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null response is shown as a network failure, with the same page rollback.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Handles REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE by storing the response and parsing it, and
     * 104 by ending the pull-to-refresh state.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_UNION_KNOWLEDGE_LIST_GET_HANDLE:
                        listResult = (Map<String, Object>) msg.obj;
                        if (listResult != null )
                            LogUtil.i(TAG, "知识列表：" + listResult.toString());
                        listResultHandle();
                        break;

                    //上拉下拉处理
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets Handler.handleMessage run after this callback; it does nothing
            // here.
            return false;
        }
    });



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears messages still queued so none reach pullList or the adapter after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
