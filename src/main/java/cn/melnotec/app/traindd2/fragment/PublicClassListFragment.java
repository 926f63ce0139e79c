/*
 * Loads courses for an alliance, or for a set of course ids, into a pull-to-refresh grid and lets
 * the user open a course or send a like for it. onCreateView measures the screen width, finds the
 * grid, reads the arguments, builds the adapter over beanList and sends the list request, then
 * attaches the listeners. Both HTTP requests report back through one Handler by message code. The
 * Handler stores the response in a field and calls the matching result method, while message 100
 * only ends the refresh animation. A like result is applied to the image view saved at the most
 * recent like tap.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.seminar_layout_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.UnionPublicClassDetailActivity;
import cn.melnotec.app.traindd2.adapter.seminar_layout_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PublicClassListFragment extends BaseFragment {
    private ListViewEmptyUtils listViewEmptyUtils;
    seminar_layout_adapter adapter;
    PullToRefreshGridView gridView;
    Map<String, Object> hotTopicResult;
    Map<String, Object> zan_result;
    /**
     * Image view of the item whose like button was tapped last; zan_resultHanlde changes its
     * background when a like succeeds, so only the latest tap is updated.
     */
    ImageView zan_imgview;
    /**
     * Screen width in pixels, measured in onCreateView before setData so the adapter can be built
     * with it.
     */
    int width;
    /**
     * Dispatches on msg.what: 100 ends the pull-to-refresh animation, 200 carries the course-list
     * response and 300 the like response, each stored in a field before its result method reads
     * it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                gridView.onRefreshComplete();
            }
            if (msg.what == 200) {
                hotTopicResult = (Map<String, Object>) msg.obj;
                if (hotTopicResult != null)
                    LogUtil.i(TAG, hotTopicResult.toString());
                hotTopicResultHanlde();
            }
            if (msg.what == 300) {
                zan_result = (Map<String, Object>) msg.obj;
                if (zan_result != null)
                    LogUtil.i(TAG, zan_result.toString());
                zan_resultHanlde();
            }

            super.handleMessage(msg);
        }
    };
    String TAG = "PublicClassListFragment";
    /**
     * Handed to the adapter in setData; hotTopicResultHanlde appends rows to it and both click
     * callbacks index into it by position.
     */
    List<seminar_layout_entity.DataBean> beanList = new ArrayList<>();
    String alliance_id = "";
    String isbroadcast;
    String userisbroadcast;
    String isadministrator;
    /**
     * When equal to "1", requestDataHandle sends ids instead of alliance_id.
     */
    String frompage = "";
    String ids = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_public_class_list, container, false);
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            width = metric.widthPixels;
            // Order matters: iniview must find gridView before setData attaches the adapter, and
            // addListeners needs the adapter that setData creates.
            init();
            iniview();
            setData();
            addListeners();
        } catch (Exception e) {
            // An exception during setup is passed to ExceptionUtil and the inflated view is still
            // returned.
            ExceptionUtil.handle(e);
        }
        return thisView;
    }


    private void iniview() {
        gridView = (PullToRefreshGridView) thisView.findViewById(R.id.seminar_layout_gridview);
        listViewEmptyUtils = new ListViewEmptyUtils(context, gridView);
    }

    @Override
    protected void setData() {
        // Each argument is copied only when its key is present, so absent keys keep the field
        // defaults: "" for alliance_id, frompage and ids, null for the rest.
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey("alliance_id")) {
                alliance_id = bundle.getString("alliance_id");
            }
            if (bundle.containsKey("isbroadcast")) {
                isbroadcast = bundle.getString("isbroadcast");
            }

            if (bundle.containsKey("userisbroadcast")) {
                userisbroadcast = bundle.getString("userisbroadcast");
            }

            if (bundle.containsKey("isadministrator")) {
                isadministrator = bundle.getString("isadministrator");
            }
            if (bundle.containsKey("frompage")) {
                frompage = bundle.getString("frompage");
            }
            if (bundle.containsKey("ids")) {
                ids = bundle.getString("ids");
            }
        }

        adapter = new seminar_layout_adapter(context, width, beanList);
        gridView.setAdapter(adapter);
        // The first load is sent here; its response comes back through the handler as message 200.
        requestDataHandle(alliance_id);
    }

    @Override
    protected void addListeners() {
        // Both pull directions only post message 100, which ends the refresh animation without
        // sending a new request.
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                handler.sendEmptyMessage(100);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                handler.sendEmptyMessage(100);
            }
        });
        adapter.onclick(new seminar_layout_adapter.onclicklistener_a() {
            @Override
            public void spclick(int posion) {
                Bundle bundle = new Bundle();
                // The tapped bean's numeric ID is passed to the detail screen under the key
                // alliance_id.
                bundle.putString("alliance_id", beanList.get(posion).getID() + "");
                enterPage(UnionPublicClassDetailActivity.class, bundle);
            }

            @Override
            public void zan_click(int posion, ImageView imgview) {
                // Kept so the asynchronous like response (message 300) can update this item's
                // icon.
                zan_imgview = imgview;
                zan(beanList.get(posion).getID() + "");
            }
        });
    }

    /**
     * 请求服务器端，获取课程列表数据
     */
    public void requestDataHandle(String alliance_id) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // ucode is sent only when the user has a non-empty one.
        if (StringUtils.isNotEmpty(biz.getUcode())) {
            params.addBodyParameter("ucode", biz.getUcode());
        }
        // With frompage "1" the request is scoped by ids; otherwise by the alliance_id parameter,
        // which setData fills from the field of the same name.
        if (StringUtils.isNotEmpty(frompage) && "1".equals(frompage)) {
            params.addBodyParameter("ids", ids); // 课程Id
        } else {
            params.addBodyParameter("alliance_id", alliance_id);
        }

        LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_SEMINAR_READ_URL));
        // MyHttpRequestCallBack delivers the response to the handler as message 200.
        httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SEMINAR_READ_URL, params, new MyHttpRequestCallBack(handler, 200));
    }

    /**
     * 获取课程列表后数据处理
     */
    public void hotTopicResultHanlde() {
        if (hotTopicResult != null && !"".equals(hotTopicResult)) {
            // Success here is the string code "200"; any other code shows an error toast and ends
            // the refresh.
            if ("200".equals(hotTopicResult.get("code"))) {
                List<Map<String, Object>> Lists = (List<Map<String, Object>>) hotTopicResult.get("data");
                // An empty data list leaves the adapter untouched and shows the empty-state text
                // and image.
                if (Lists.size() == 0) {
                    listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
                } else {
                    // Each row map is converted field by field with StringUtils.toInt or toString
                    // and appended, so rows from a later response are added after those already in
                    // beanList.
                    for (int i = 0; i < Lists.size(); i++) {
                        Map<String, Object> map = Lists.get(i);
                        seminar_layout_entity.DataBean bean = new seminar_layout_entity.DataBean();
                        bean.setISBROADCAST(StringUtils.toInt(map.get("ISBROADCAST")));
                        bean.setBROWSES(StringUtils.toInt(map.get("BROWSES")));
                        bean.setSHARES(StringUtils.toInt(map.get("SHARES")));
                        bean.setISZAN(StringUtils.toInt(map.get("ISZAN")));
                        bean.setZANNUM(StringUtils.toInt(map.get("ZANNUM")));
                        bean.setALLIANCE_ID(StringUtils.toInt(map.get("ALLIANCE_ID")));
                        bean.setCREATEID(StringUtils.toInt(map.get("CREATEID")));
                        bean.setID(StringUtils.toInt(map.get("ID")));
                        bean.setREVIEWS(StringUtils.toInt(map.get("REVIEWS")));
                        bean.setISDEL(StringUtils.toInt(map.get("ISDEL")));

                        bean.setVIDEOICON(StringUtils.toString(map.get("VIDEOICON")));
                        bean.setVIDEO(StringUtils.toString(map.get("VIDEO")));
                        bean.setDESCRIPT(StringUtils.toString(map.get("DESCRIPT")));
                        bean.setTITLE(StringUtils.toString(map.get("TITLE")));
                        beanList.add(bean);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                Tools.showInfo(context, "获取列表数据失败");
                handler.sendEmptyMessage(100);
            }
        } else {
            // A null response is reported as the network not working.
            Tools.showInfo(context, R.string.network_not_work);
            handler.sendEmptyMessage(100);
        }
    }

    public void zan(String objid) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // objid is the tapped course's ID; opttype and objtype are fixed values sent with every
        // like request.
        params.addBodyParameter("objid", objid);
        params.addBodyParameter("opttype", "0");
        params.addBodyParameter("objtype", "43");
        if (!StringUtils.isEmpty(biz.getUcode())) {
            // Unlike the list request, ucode goes into the query string here rather than the body.
            params.addQueryStringParameter("ucode", biz.getUcode());
        }
        LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
        // The response comes back as message 300.
        httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(handler, 300));
    }


    public void zan_resultHanlde() {
        if (zan_result != null && !zan_result.equals("")) {
            // A like succeeds on code "1", not the list's "200"; on success the stored image view
            // switches to the yellow like icon, and any other code leaves it unchanged.
            if ("1".equals(zan_result.get("code"))) {
                zan_imgview.setBackgroundResource(R.drawable.icon_zan_yellowup);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops handler messages still queued, so responses already posted are not handled after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
