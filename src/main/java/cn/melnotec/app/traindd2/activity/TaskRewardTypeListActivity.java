/*
 * Shows a paged grid of award recipients fetched from a club-list endpoint, with the first entry
 * of page one shown apart as a header image. onCreate runs setData, which builds the adapter over
 * the shared ranks list and sends the first request; the pull-to-refresh listeners then reset or
 * advance pageNo and request again. Each GET is given the handler and FLAG_REQUEST_CLUB_LIST, and
 * the handler's branch for that flag stores the reply in clubResult and calls
 * clubResultResultHandle. That method turns the reply's Rows into Rank objects, recomputes isMore
 * from Total and refreshes the adapter, so pageNo, ranks, total and isMore are the state all these
 * paths share.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskRewardTypeGridViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskRewardTypeListActivity extends BaseBackActivity {
    private static final String TAG = "TaskRewardTypeListActivity";
    /**
     * What value passed to MyHttpRequestCallBack alongside the handler; the handler's switch
     * matches the same constant to route the club-list reply, so the two must stay equal.
     */
    private static final int FLAG_REQUEST_CLUB_LIST = 10;
    @ViewInject(R.id.scrollview_coupon_typeList)
    private PullToRefreshScrollView pullList;
    @ViewInject(R.id.no_sg)
    private NoScrollGridView gridview;
    @ViewInject(R.id.btn_left)
    private Button btnlf;
    @ViewInject(R.id.tv_title)
    private MarqueeView mqv;
    @ViewInject(R.id.iv_task_person_icon1)
    private ImageView iv_person_icon1;

    private ScrollView scrollView;
    private ListViewEmptyUtils listViewEmptyUtils;
    private TaskRewardTypeGridViewAdapter adapter;

    /**
     * One-based page requested next; the result parser steps it back by one when a later page
     * fails, so a new pull-up asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Total count reported by the server, compared with the accumulated list size to decide
     * whether another page exists.
     */
    private int total;
    private String clubId;
    private Map<String, Object> clubResult, shareResult;
    private DialogLoad progressDialog;//loading小圈
    private boolean isUpdate = false;
    /**
     * True while fewer rows are held than Total; pull-up only requests the next page when this is
     * set.
     */
    private boolean isMore = false;
    private Club clubInfo;
    /**
     * Shared list owned by this activity and handed to the adapter; each page's rows are appended
     * to it, and it is cleared only when page 1 is loaded.
     */
    private List<Rank> ranks;
    /**
     * Display options used for the header image; a missing, empty or failed URI falls back to
     * course_default.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_rewradtype_grid);
        init();
        setData();
        addListeners();

    }

    @Override
    protected void setData() {
        try {
            btnlf.setVisibility(View.INVISIBLE);
            mqv.setText("星河奖学金获得者");
            listViewEmptyUtils = new ListViewEmptyUtils(this.context, gridview);
            progressDialog = new DialogLoad(this.context);
            scrollView = pullList.getRefreshableView();
            ranks = new ArrayList<Rank>();
            // The adapter gets the same list instance that clubResultResultHandle fills, and
            // updateData is called with it after each reply.
            adapter = new TaskRewardTypeGridViewAdapter(context, ranks);
            gridview.setAdapter(adapter);
            pageNo = 1;

            // 使用DisplayImageOptions.Builder()创建DisplayImageOptions
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.course_default) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.course_default) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.course_default) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)       // 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)          // 设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                    .build();
            LogUtil.i(TAG,"可以确定了");
            // The first page is requested as soon as the views and the adapter exist.
            loadData();
        } catch (Exception e) {
            ExceptionUtil.handle(e);

        }
    }

    private void parseBundle(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("clubId")) {
                clubId = bundle.getString("clubId");
                LogUtil.i(TAG, "clubId----->" + clubId);
            }
            if (bundle.containsKey("clubInfo")) {
                clubInfo = (Club) bundle.getSerializable("clubInfo");
            }
        }
    }

    @Override
    protected void addListeners() {
        btnlf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        try {
            // OnRefreshListener2 gives separate callbacks for pulling down and pulling up, so
            // reload and paging can be handled differently.
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Pull-down always restarts from page 1; the result parser then clears the
                        // old rows before adding the new ones.
                        isUpdate = false;
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> pullToRefreshBase) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // A pending isUpdate reloads page 1 instead of paging; otherwise paging
                        // happens only while isMore reports rows left.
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
                                // With nothing more to load no request is sent, so message 104
                                // must end the pull animation here or it would keep spinning.
                                handler.sendEmptyMessage(104);
                            }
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

    /**
     * Runs on the thread that created the activity, so HTTP replies are parsed and views touched
     * only from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {

                // 101 and 102 show and hide the loading dialog, 104 ends the pull-to-refresh
                // animation, and FLAG_REQUEST_CLUB_LIST carries the reply map in msg.obj.
                switch (msg.what) {
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    case FLAG_REQUEST_CLUB_LIST:
                        LogUtil.i(TAG,"可以确定了3");
                        clubResult = (Map<String, Object>) msg.obj;
                        if (clubResult != null) {
                            LogUtil.i(TAG, "clubResult"
                                    + clubResult.toString());
                        }
                        clubResultResultHandle();
                        break;
                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void loadData(int flag) {
        switch (flag) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    /**
     * Builds a GET for the current pageNo with 20 rows per page; the reply is parsed later in
     * clubResultResultHandle, not in this method.
     */
    private void loadData() {
        LogUtil.i(TAG,"可以确定了1");
        HttpUtils http = new HttpUtils();
        // xUtils takes this expiry in milliseconds, so a cached reply for the same URL is reused
        // only within half a second.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        params.addQueryStringParameter("pageRows", "20");
        // clubid is sent only when a club id is set; otherwise the query has no club filter.
        if (!StringUtils.isEmpty(clubId)) {
            params.addQueryStringParameter("clubid", clubId);
        }
        // The server always gets a ucode, and "0" stands in when the user has none.
        if (StringUtils.isEmpty(biz.getUcode())) {
            params.addQueryStringParameter("ucode", "0");
        } else {
            params.addQueryStringParameter("ucode", biz.getUcode());
        }
        if (!StringUtils.isEmpty(biz.getCitycode())) {
            params.addQueryStringParameter("citycode", biz.getCitycode());
        }
        LogUtil.i(TAG,"可以确定了2");
        params.addQueryStringParameter("opttype", "2");
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/clubs/findClubsList.do",
                params, new MyHttpRequestCallBack
                        (handler,
                                FLAG_REQUEST_CLUB_LIST));

    }


    private void clubResultResultHandle() {
        try {
            // Sent first, so the pull animation ends on every outcome below, including the catch
            // path.
            handler.sendEmptyMessage(104);
            if (clubResult == null || "".equals(clubResult)) {
                // A null reply means the request failed, so a page count bumped by pull-up is
                // rolled back; for example, a failed page 3 leaves pageNo at 2, and the next
                // pull-up asks for 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils
                        .setEmptyImage(R.drawable.no_network);
            } else {
                // Only code "1" counts as success; any other code is treated like a failed page
                // and the user gets a toast.
                if ("1".equals(this.clubResult.get("code"))) {
                    Map<String, Object> resultInfo = (Map<String, Object>) this.clubResult
                            .get("data");
                    // Page 1 replaces the list; higher pages append, so the grid grows page by
                    // page.
                    if (pageNo == 1) {
                        if (this.ranks != null && this.ranks.size() > 0) {
                            this.ranks.clear();
                        }
                    }
                    // Total == 0 swaps the empty view to the no-data text and image, but the rows
                    // loop below still runs on whatever Rows holds.
                    this.total = StringUtils.toInt(resultInfo.get("Total"));
                    if(total == 0){
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.club_list_no_data,R.drawable.no_data);
                    }
                    List<Map<String, Object>> Rows = (List<Map<String, Object>>) resultInfo
                            .get("Rows");
                    // Copies id, name and icon of each row into a new Rank; a missing Rows key
                    // would throw and fall into the catch below.
                    for (int i = 0; i < Rows.size(); i++) {
                        Map<String, Object> rownMap = Rows.get(i);
                        Rank user = new Rank();
                        user.setUserId(StringUtils.toString(rownMap
                                .get("id")));
                        user.setUserName(StringUtils.toString(rownMap
                                .get("name")));
                        user.setUserIcon(StringUtils.toString(rownMap
                                .get("icon")));
                        this.ranks.add(user);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + this.ranks.size());
                    // Checked before the header entry is removed; for example, Total 45 with 20
                    // rows after page 1 gives 20 < 45, so pull-up will fetch page 2.
                    isMore = this.ranks.size() < total ? true : false;
                    // the first entry is shown as the header icon, the rest go to the grid
                    if(pageNo == 1 && ranks.size() > 0){
                        imageLoader.displayImage(ranks.get(0).getUserIcon() ,iv_person_icon1, options);
                        // Removing the first entry after showing it keeps the header person out of
                        // the grid; on later pages nothing is removed, because the list is no
                        // longer cleared.
                        ranks.remove(ranks.get(0));
                        adapter.updateData(ranks);
                    }else {
                        adapter.updateData(this.ranks);
                    }
                } else {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载能力团列表失败");
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

}
