/*
 * Shows a paged, pull-to-refresh list of tournaments, with an optional clickable header image on
 * top. setData reads the launch extras, sets the title, builds the header and adapter, and
 * requests page 1. loadData sends a GET request whose callback is given the handler and
 * FLAG_REQUEST_ALLINFO_LIST, and the handler's matching case stores msg.obj as the result map and
 * calls bigGameListResultHandle. That method parses the rows into biggameinfos, which is the one
 * list the adapter shows, and sets isMore from the server total. Message 104 stops the refresh
 * indicator, and the pull listeners move pageNo up or back to 1 before each load.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BigGameRecommentAdapter;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BigGameRecommedListActivity extends BaseBackActivity {

    /**
     * Used both as the loadData flag and as msg.what for list responses, so the two must match for
     * a response to be handled.
     */
    private static final int FLAG_REQUEST_ALLINFO_LIST = 23;

    private static final String TAG = "BigGameRecommedListActivity";

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.lv_big_game_list)
    private PullToRefreshListView pullList;

    private LinearLayout llHeader;
    private ListView lvBigNameRecommend;
    private ListViewEmptyUtils listViewEmptyUtils;
    private List<BigGameInfo> biggameinfos;
    private BigGameRecommentAdapter biggamelistadapter;
    private Map<String, Object> bigGameListResult;
    private String iconFirst;
    private String titleTop;
    private String categorypcode;
    private String url;
    private String ids;
    private ImageView headerView;

    /**
     * Taken from the response's "Total" and compared with the rows held so far to decide isMore.
     */
    public int total;// 总数量

    /**
     * One-based page index: reset to 1 on pull-down, incremented on pull-up only when isMore is
     * true, and stepped back when a load fails.
     */
    private int pageNo = 1;

    private boolean isMore = false;// 是否还有更多
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the activity, and every response is handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_REQUEST_ALLINFO_LIST:
                    // A null result is not filtered out here; bigGameListResultHandle then skips
                    // parsing and steps pageNo back.
                    bigGameListResult = (Map<String, Object>) msg.obj;
                    if (bigGameListResult != null) {
                        LogUtil.i(TAG, bigGameListResult.toString());
                    }
                    bigGameListResultHandle();
                    break;
                // Sent after every list response and whenever a pull-up has nothing more to load,
                // so the indicator never stays spinning.
                case 104:// 结束刷新
                    pullList.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_big_game_list2);

        // setData must run before addListeners, because addListeners attaches a click listener to
        // headerView, which setData creates.
        init();
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        // Each key is optional; a missing key leaves its field null, and a null ids is still sent
        // as tournament_ids.
        Bundle initValuesBundle = this.getIntent().getBundleExtra("initValues");
        if (initValuesBundle != null) {
            if (initValuesBundle.containsKey("content")) {
                titleTop = (String) initValuesBundle.get("content");
                LogUtil.i(TAG, "titleTop--------------------" + titleTop);
            }
            if (initValuesBundle.containsKey("icon")) {
                iconFirst = (String) initValuesBundle.get("icon");
                LogUtil.i(TAG, "iconFirst--------------------" + iconFirst);
            }
            if (initValuesBundle.containsKey("url")) {
                url = (String) initValuesBundle.get("url");
                LogUtil.i(TAG, "url--------------------" + url);
            }
            if (initValuesBundle.containsKey("id")) {
                ids = (String) initValuesBundle.get("id");
                LogUtil.i(TAG, "ids--------------------" + ids);
            }
            if (initValuesBundle.containsKey("categorypcode")) {
                categorypcode = initValuesBundle.getString("categorypcode");
            }
        }

        // Falls back to a fixed title when the "content" extra is missing or empty.
        if (StringUtils.isNotEmpty(titleTop)) {
            tvTitle.setText(titleTop);
        } else {
            tvTitle.setText("赛事列表");
        }

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.course_default) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.course_default) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true).considerExifParams(true) // 缓存到磁盘，并按EXIF信息处理图片方向
                .build(); // 创建配置过的DisplayImageOption对象

        // The header is added before setAdapter below, because older Android versions reject
        // addHeaderView once an adapter is set.
        lvBigNameRecommend = pullList.getRefreshableView();
        llHeader = (LinearLayout) View.inflate(context,
                R.layout.view_recommend_header, null);
        headerView = (ImageView) llHeader.findViewById(R.id.iv_header);
        // The image is loaded and headerView is created even when the header is not added, so
        // addListeners can always attach its listener.
        imageLoader.displayImage(iconFirst, headerView, options);

        //判断是否需要显示展示图片
        if (url != null && !url.equals("http://")) {
            lvBigNameRecommend.addHeaderView(llHeader);
        }

        // 无数据界面显示
        listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
        // The same list object is cleared, filled and passed to updateData by the result handler,
        // so it must not be replaced.
        biggameinfos = new ArrayList<BigGameInfo>();
        biggamelistadapter = new BigGameRecommentAdapter(context, biggameinfos,
                2);
        lvBigNameRecommend.setAdapter(biggamelistadapter);

        // First request, with pageNo still at 1.
        loadData(FLAG_REQUEST_ALLINFO_LIST);

        setSwipeBackEnable(false);
    }

    @Override
    protected void addListeners() {

        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The browser page receives the screen title as its share title, together with the
                // header's url.
                bundle.putString("shareTitle", titleTop);
                enterBrowserPage(bundle, url);
            }
        });
        // 设置下啦刷新监听
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Going back to page 1 makes the result handler clear the list before adding rows,
                // so a pull-down replaces the list.
                pageNo = 1;
                loadData(FLAG_REQUEST_ALLINFO_LIST);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // With no more pages, no request is sent, so message 104 is sent here to end the
                // pull-up indicator.
                if (isMore) {
                    pageNo++;
                    loadData(FLAG_REQUEST_ALLINFO_LIST);
                } else {
                    Tools.showInfo(context, R.string.no_more);
                    handler.sendEmptyMessage(104);
                }
            }
        });
    }

    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            // Sets the HttpUtils response cache expiry to 5000 ms (1000 * 5).
            http.configCurrentHttpCacheExpiry(1000 * 5);
            RequestParams params;
            switch (flag) {
                case FLAG_REQUEST_ALLINFO_LIST:
                    params = RequestUtils.getRequestParams();
                    // The page size is fixed at 10 rows; ucode is added only when it is non-empty,
                    // and category_pcode is left out when it is empty or "0".
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                    params.addQueryStringParameter("tournament_ids", ids);
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("pageRows",
                            "10");
                    if (StringUtils.isNotEmpty(categorypcode) && !"0".equals(categorypcode)) {
                        params.addQueryStringParameter("category_pcode", categorypcode);
                    }
                    // The callback is handed the handler and the flag, so the response reaches
                    // handleMessage under FLAG_REQUEST_ALLINFO_LIST.
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/tournament/findTournamentTitleList.do",
                            params, new MyHttpRequestCallBack(handler,
                            FLAG_REQUEST_ALLINFO_LIST));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理赛事列表结果
     */
    @SuppressWarnings("unchecked")
    private void bigGameListResultHandle() {
        try {
            // Sent first, so the refresh indicator ends whether parsing succeeds or fails.
            handler.sendEmptyMessage(104);
            if (bigGameListResult != null && !"".equals(bigGameListResult)) {
                // Only the string "1" counts as success; any other code goes on to the page
                // rollback at the end.
                if ("1".equals(bigGameListResult.get("code"))) {// 处理大赛事列表
                    Map<String, Object> data = (Map<String, Object>) bigGameListResult
                            .get("data");
                    total = StringUtils.toInt(data.get("Total"));// 总数目
                    LogUtil.i(TAG, "总数目-----------------------" + total);
                    if (total == 0) {// 没有数据
                    }
                    List<Map<String, Object>> bigGameInfoList = (List<Map<String, Object>>) data
                            .get("Rows");
                    // On page 1 the old rows are dropped so the new ones replace them; later pages
                    // append.
                    if (pageNo == 1) {// 第一页清除数据
                        if (biggameinfos != null && biggameinfos.size() > 0) {
                            biggameinfos.clear();
                        }
                    }
                    // Each row map becomes a BigGameInfo field by field; note that
                    // "tournament_money" is stored through setTeam_money.
                    for (int i = 0; i < bigGameInfoList.size(); i++) {
                        Map<String, Object> biggameinfomap = bigGameInfoList
                                .get(i);
                        BigGameInfo bg = new BigGameInfo();
                        bg.setTid(StringUtils.toString(biggameinfomap.get("tid")));
                        bg.setTeam_money(StringUtils.toString(biggameinfomap
                                .get("tournament_money")));
                        bg.setScore(StringUtils.toString(biggameinfomap
                                .get("score")));
                        bg.setStart_time(StringUtils.toString(biggameinfomap
                                .get("start_time")));
                        bg.setTitleurl(StringUtils.toString(biggameinfomap.get("titleurl")));
                        bg.setEnd_time(StringUtils.toString(biggameinfomap
                                .get("end_time")));
                        bg.setIcon(StringUtils.toString(biggameinfomap
                                .get("icon")));
                        bg.setIsapply(StringUtils.toString(biggameinfomap
                                .get("isapply")));
                        bg.setSicon(StringUtils.toString(biggameinfomap
                                .get("sicon")));
                        bg.setVideo(StringUtils.toString(biggameinfomap
                                .get("video")));
                        biggameinfos.add(bg);
                    }
                    // 判断是否还有更多数据
                    if (biggameinfos.size() < total) {
                        isMore = true;
                    } else isMore = false;
                    biggamelistadapter.updateData(biggameinfos);
                    // Returning here skips the page rollback, which only applies to failed loads.
                    return;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        // The load did not succeed; step back so the next pull-up asks for this page again.
        if (pageNo > 1) {
            // Example: a pull-up from page 2 sets pageNo to 3; if that load fails, it goes back to
            // 2, so the next pull-up asks for 3 again. Page 1 is never stepped below 1.
            pageNo--;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued response or 104 message, so none is handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
