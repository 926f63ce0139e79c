/*
 * Shows a pull-to-refresh list of recommended club leaders that is fetched with a single GET
 * request. setData builds the shared dataGet list and the adapter, then starts the first loadData.
 * The request result comes back through handler, which stores the response map in
 * resultRecommendList and calls resultRecommendListHandle to rebuild dataGet and switch between
 * the list and the empty view. Pulling down repeats the request, pulling up only ends the refresh,
 * and tapping a user icon opens that user's page. Message 104 ends the refresh animation, and 101
 * and 102 show or hide the loading dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubLeaderRecommendAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The context field and enterPage used below come from BaseBackActivity.
 */
public class ClubLeaderRecommendActivity2 extends BaseBackActivity{
    public final static String TAG="ClubLeaderRecommendActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.lv_pull)
    private PullToRefreshScrollView lv_pull;
    @ViewInject(R.id.lv_list)
    private NoScrollListView lv_list;
    @ViewInject(R.id.sv_nodata_show)
    private ScrollView sv_nodata_show;

    private ScrollView scrollView;
    private DialogLoad progressDialog;
    private boolean oprateLimitFlag = false;
    private ClubLeaderRecommendAdapter adapter;
    private List<Club> dataGet;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // setData must run before addListeners, because addListeners attaches a listener to
            // the adapter that setData creates; in the reverse order adapter would still be null
            // there.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_club_leader_recommend_2);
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
            // The title is optional: it is read only when the initValues bundle exists and holds a
            // title key, otherwise the fixed default below is shown.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
            }
            if (StringUtils.isNotEmpty(title)) {
                tv_title.setText(title);
            } else {
                tv_title.setText("团长推荐");
            }
            progressDialog = new DialogLoad(context);
            scrollView = lv_pull.getRefreshableView();
            // The adapter keeps this same list; resultRecommendListHandle fills this instance in
            // place and then passes it to updateData, so the list must not be replaced by a new
            // one later.
            dataGet = new ArrayList<Club>();
            adapter = new ClubLeaderRecommendAdapter(context, dataGet, "0");
            lv_list.setAdapter(adapter);
            // The first load happens here, before any pull gesture.
            loadData(REQUEST_RECOMMEND_LIST_HANDLEA, null);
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
            // 刷新
            lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // Empties the shared list before the reload, so the old rows are not kept
                        // if the new request fails.
                        dataGet.clear();
                        loadData(REQUEST_RECOMMEND_LIST_HANDLEA, null);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        // The list has no paging, so a pull-up only shows the no-more notice and
                        // sends 104 to end the refresh state.
                        Tools.showInfo(context, R.string.no_more);
                        handler.sendEmptyMessage(104);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            adapter.setOnItemClickListener(new ClubLeaderRecommendAdapter.OnItemClickListener() {
                @Override
                public void userIconOnClickListener(int index, Club data) {
                    //点击个人主页
                    Bundle bundle1 = new Bundle();
                    // The tapped row's ucode is the only value passed to HisCenterActivity.
                    bundle1.putString("ucode", data.getUcode());
                    enterPage(HisCenterActivity.class, bundle1);
                }

                @Override
                public void itemChange(int index, Club data) {
                }

                @Override
                public void itemDelate(int index, Club data) {
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The activity is built on the main thread, so this Handler uses the main looper and the view
     * and dialog calls in handleMessage run on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_RECOMMEND_LIST_HANDLEA:
                        // A null obj is kept as is, and resultRecommendListHandle treats it as a
                        // network failure.
                        resultRecommendList = (Map<String, Object>) msg.obj;
                        if(resultRecommendList != null){
                            LogUtil.i(TAG,"推荐列表："+resultRecommendList.toString());
                        }
                        resultRecommendListHandle();
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 104:
                        lv_pull.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void loadData(int sign, String str) {
        HttpUtils http = new HttpUtils();
        // Sets a short cache expiry of 1000 for this HttpUtils instance, so repeated pulls do not
        // reuse an older cached GET response for long.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (sign) {
            case REQUEST_RECOMMEND_LIST_HANDLEA:
                // The callback gets the handler and the request code, and the handler's case for
                // that code casts msg.obj to the response map.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MAIN_CLUB_RECOMMED_LIST_URL, params, new MyHttpRequestCallBack(handler,
                        REQUEST_RECOMMEND_LIST_HANDLEA));
                break;
        }
    }
    /**
     * The same code ties together loadData, the callback and the handler switch.
     */
    public static final int REQUEST_RECOMMEND_LIST_HANDLEA = 0x01;
    /**
     * This field is written by handler just before resultRecommendListHandle reads it.
     */
    private Map<String,Object> resultRecommendList;
    private void resultRecommendListHandle(){
        try{
            // The refresh is ended first, so the spinner stops on every outcome: success, an empty
            // list, a failed code or a null result.
            handler.sendEmptyMessage(104);
            if(resultRecommendList != null && !"".equals(resultRecommendList)){
                // Only a code value equal to the string "200" counts as success.
                if("200".equals(resultRecommendList.get("code"))){
                    // A second clear means each successful response replaces the rows instead of
                    // appending to them, even when no pull-down came first.
                    if(dataGet != null && dataGet.size() > 0){
                        dataGet.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) resultRecommendList.get("data");
                    for(int i=0; i<list.size(); i++){
                        Map<String,Object> map1 = list.get(i);
                        Club data = new Club();
                        data.setUcode(StringUtils.toString(map1.get("ucode")));
                        data.setContent(StringUtils.toString(map1.get("content")));
                        data.setAbility_content(StringUtils.toString(map1.get("ability_content")));
                        data.setClubIcon(StringUtils.toString(map1.get("icon")));
                        // ruserid and userid are stored as the string form of the int that
                        // StringUtils.toInt returns, while star stays an int.
                        data.setRuserid(StringUtils.toInt(map1.get("ruserid")) + "");
                        data.setNickName(StringUtils.toString(map1.get("nickname")));
                        data.setAddress(StringUtils.toString(map1.get("address")));
                        data.setStar(StringUtils.toInt(map1.get("star")));
                        data.setUserId(StringUtils.toInt(map1.get("userid")) + "");
                        data.setAbility_label(StringUtils.toString(map1.get("ability_label")));
                        dataGet.add(data);
                    }
                    LogUtil.i(TAG,"当前页数据条数："+dataGet.size());

                    // The list and the empty view are always toggled as a pair, so exactly one of
                    // them is visible after a successful response, including when it has zero
                    // rows.
                    if(dataGet.size()>0){
                        lv_pull.setVisibility(View.VISIBLE);
                        sv_nodata_show.setVisibility(View.GONE);
                    }else{
                        sv_nodata_show.setVisibility(View.VISIBLE);
                        lv_pull.setVisibility(View.GONE);
                    }

                    adapter.updateData(dataGet);
                }else{
                    // A response with any other code shows the empty view and a load-failure
                    // notice, and leaves dataGet as it was.
                    sv_nodata_show.setVisibility(View.VISIBLE);
                    lv_pull.setVisibility(View.GONE);
                    Tools.showInfo(context, "加载列表失败");
                }

            }else{
                // A null map is reported as a network problem.
                sv_nodata_show.setVisibility(View.VISIBLE);
                lv_pull.setVisibility(View.GONE);
                Tools.showInfo(context, "请检查网络");
            }
        }catch(Exception e){
            ExceptionUtil.handle(e);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued refresh or dialog messages, so they are not handled after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
