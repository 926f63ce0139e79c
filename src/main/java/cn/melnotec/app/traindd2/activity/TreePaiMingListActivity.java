/*
 * Shows a paged user ranking in a pull-to-refresh list, plus a bar with the current user's own
 * rank. setData builds the list and its adapter over one shared List<User>, then sends two POST
 * requests to the same search endpoint. Each MyHttpRequestCallBack gets the handler and a flag,
 * and the handler sends each result by msg.what to listResultHandle or myResultHandle. Pull-down
 * resets pageNo to 1 and reloads; pull-up loads the next page only while isMore is true. Messages
 * 102 and 104 dismiss the loading dialog and end the refresh animation.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TreePaiMingListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TreePaiMingListActivity extends BaseBackActivity {

    private static final String TAG = "TreePaiMingListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_listview)
    private PullToRefreshListView pullList;
    private ListView lv_listview;
    /**
     * The page of the ranking list to request. It starts at 1, is raised by pull-up, and is
     * lowered again when that page fails to load.
     */
    private int pageNo = 1;
    /**
     * The same list instance is given to the adapter in setData; listResultHandle clears it for
     * page 1 and appends each later page to it.
     */
    private List<User> lists;
    private boolean isMore = false; // 是否有下一页
    private DialogLoad progressDialog;
    /**
     * The last decoded reply of each request, stored by the handler before the matching handle
     * method reads it; it may be null.
     */
    private Map<String, Object> listResult;
    private Map<String, Object> mylistResult;
    private TreePaiMingListAdapter listAdapter;
    /**
     * The request flags are also the msg.what of the replies, so they must differ from 101, 102
     * and 104, which the same switch handles.
     */
    private static final int FLAG_REQUEST_LIST_DATA_HANDLE = 1;
    private static final int FLAG_REQUEST_LIST_DATA_HANDLE_MY = 2;
    private ListViewEmptyUtils listViewEmptyUtils;
    @ViewInject(R.id.ImageView_icon)
    private ImageView ImageView_icon;
    @ViewInject(R.id.textView_Num)
    private TextView textView_Num;
    @ViewInject(R.id.ImageView_icon2)
    private ImageView ImageView_icon2;
    @ViewInject(R.id.TextView_Name)
    private TextView TextView_Name;
    @ViewInject(R.id.TextView_SeeNum)
    private TextView TextView_SeeNum;
    @ViewInject(R.id.TextView_LightingNum)
    private TextView TextView_LightingNum;
    @ViewInject(R.id.tv_school)
    private TextView tv_school;
    @ViewInject(R.id.ll_my_rank)
    private LinearLayout ll_my_rank;
    /**
     * Filled from the first row of the my-rank reply by myResultHandle and shown by showMyRank.
     */
    private String nickname;
    private String icon;
    private String light_num;
    private String myrank;
    private String school_name;
    private String worship_num;

    /**
     * The handler is created along with the activity on the main thread, so every case runs on the
     * UI thread and may touch views. Returning false also lets the Handler's own handleMessage
     * run, which a plain Handler leaves empty.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LIST_DATA_HANDLE:
                        listResult = (Map<String, Object>) msg.obj;
                        if (listResult != null) {
                            LogUtil.i(TAG, "列表：" + listResult.toString());
                        }
                        listResultHandle();
                        break;
                    case FLAG_REQUEST_LIST_DATA_HANDLE_MY:
                        mylistResult = (Map<String, Object>) msg.obj;
                        if (mylistResult != null) {
                            LogUtil.i(TAG, "我的排名：" + mylistResult.toString());
                        }
                        myResultHandle();
                        break;
                    // 101 shows the loading dialog and 102 dismisses it, each only when that
                    // changes its state; 104 ends the pull-to-refresh animation.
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
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_tree_pai_ming_list_layout);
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
            setSwipeBackEnable(false);
            getIntent().getBundleExtra("initValues");
            tv_title.setText("排名");
            // The empty-state helper wraps the pull list, so later failures and empty results can
            // set its image and text.
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            progressDialog = new DialogLoad(context);
            // The adapter goes on the ListView inside the pull list; pullList itself handles the
            // pull gestures.
            lv_listview = pullList.getRefreshableView();
            lists = new ArrayList<User>();
            listAdapter = new TreePaiMingListAdapter(context, lists);
            lv_listview.setAdapter(listAdapter);
            // Both requests go out together and may return in either order; they fill separate
            // parts of the screen, so neither waits for the other.
            pageNo = 1;
            loadData(FLAG_REQUEST_LIST_DATA_HANDLE);
            loadData(FLAG_REQUEST_LIST_DATA_HANDLE_MY);
            // Puts the list in its refreshing state while the first page loads; listResultHandle
            // ends it by sending 104.
            pullList.setRefreshing(false);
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
            // Tapping a row only shows an info message.
            listAdapter.setOnItemClickListener(new TreePaiMingListAdapter.OnItemClickListener() {

                @Override
                public void ItemClickListener(Club club, int position) {
                    Tools.showInfo(context, "答题吧");
                }
            });
            // pageNo is read when loadData(FLAG_REQUEST_LIST_DATA_HANDLE) builds the request, so it must be updated before the
            // call.
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Pull-down always restarts at page 1, which makes listResultHandle
                        // replace the old rows instead of appending to them.
                        pageNo = 1;
                        loadData(FLAG_REQUEST_LIST_DATA_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            // Pull-up asks for the next page, for example 2 to 3; listResultHandle
                            // lowers pageNo again if that page fails.
                            pageNo += 1;
                            loadData(FLAG_REQUEST_LIST_DATA_HANDLE);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // With no further page, no request is sent, so 104 is sent here to
                            // close the pull-up indicator, which would otherwise stay open.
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

    /**
     * Builds the POST body on top of RequestUtils' common parameters and sends it with a fresh
     * HttpUtils. The callback gets the same flag, so the handler can tell the two replies apart.
     * The user's ucode is added only when it is not empty.
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case FLAG_REQUEST_LIST_DATA_HANDLE:
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                params.addBodyParameter("sortType", "3");
                params.addBodyParameter("pageNo", "" + pageNo);
                params.addBodyParameter("pageRows", String.valueOf(20));
                LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_SEARCHE_USER));
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SEARCHE_USER, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_DATA_HANDLE));
                break;
            case FLAG_REQUEST_LIST_DATA_HANDLE_MY:
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                // The my-rank request always asks for page 1 with rankType 1, using the same
                // sortType as the list; myResultHandle reads only the first row of its reply.
                params.addBodyParameter("pageNo", "1");
                params.addBodyParameter("pageRows", String.valueOf(1000));
                params.addBodyParameter("rankType", "1");
                params.addBodyParameter("sortType", "3");
                LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_SEARCHE_USER));
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SEARCHE_USER, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_DATA_HANDLE_MY));
                break;
        }
    }

    /**
     * 功能描述:排名总接口
     */
    private void listResultHandle() {
        try {
            // 104 is sent before any check, so the refresh indicator closes on success, on
            // failure, and when a later step throws.
            handler.sendEmptyMessage(104);
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            Map<String, Object> data = null;
            // A null reply means there was no usable response. Undoing the page step keeps a
            // failed pull-up from skipping a page: a failed load of page 3 leaves pageNo at 2, so
            // the next pull-up asks for 3 again.
            if (listResult == null || "".equals(listResult)) {
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                if ("1".equals(listResult.get("code"))) {
                    data = (Map<String, Object>) listResult.get("data");
                    // Page 1 replaces the list, so a pull-down refresh does not stack its rows on
                    // the old ones; later pages append.
                    if (pageNo == 1 && lists != null && lists.size() > 0) {
                        lists.clear(); // 清空数组，只对下拉刷新数据
                    }
                    // Total is the server's count across all pages; it drives both the no-data
                    // state and isMore.
                    int total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦", R.drawable.no_data);
                    }
                    // If Rows is absent, list.size() throws and the catch below passes the
                    // exception to ExceptionUtil, leaving isMore and the adapter as they were.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");

                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> temp = list.get(i);
                        User user = new User();
                        user.setUserIcon(StringUtils.toString(temp.get("icon")));
                        user.setUserSex(StringUtils.toString(temp.get("sex")));
                        user.setSchool(StringUtils.toString(temp.get("school_name")));
                        user.setStatus(StringUtils.toString(temp.get("status")));
                        user.setNickname(StringUtils.toString(temp.get("nickname")));
                        user.setProfession(StringUtils.toString(temp.get("profession")));
                        user.setUserid(StringUtils.toString(temp.get("userid")));
                        user.setCategorynames(StringUtils.toString(temp.get("categorynames")));
                        user.setSicon(StringUtils.toString(temp.get("sicon")));
                        user.setIsmerchant(StringUtils.toString(temp.get("ismerchant")));
                        user.setSchool_id(StringUtils.toString(temp.get("school_id")));
                        user.setCitycode(StringUtils.toString(temp.get("citycode")));
                        user.setId(StringUtils.toString(temp.get("id")));
                        user.setRegip(StringUtils.toString(temp.get("regip")));
                        user.setCompany_name(StringUtils.toString(temp.get("company_name")));
                        user.setWorship_num(StringUtils.toString(temp.get("worship_num")));
                        user.setCategorypcode(StringUtils.toString(temp.get("categorypcode")));
                        user.setLight_num(StringUtils.toString(temp.get("light_num")));
                        user.setWorktime(StringUtils.toString(temp.get("worktime")));
                        user.setUserkey(StringUtils.toString(temp.get("userkey")));
                        user.setSignature(StringUtils.toString(temp.get("signature")));
                        user.setUcode(StringUtils.toString(temp.get("ucode")));
                        user.setMobile(StringUtils.toString(temp.get("mobile")));
                        // attentstart is converted to an int and back to text, so the stored value
                        // is always an integer string.
                        user.setAttentStart(StringUtils.toInt(temp.get("attentstart")) + "");
                        lists.add(user);
                    }

                    LogUtil.i(TAG, "当前页数据条数：" + list.size());
                    // isMore stays true while fewer rows are loaded than Total. With Total 45 and
                    // 20 rows per page, pages 1, 2 and 3 bring the list to 20, 40 and 45, giving
                    // true, true and then false.
                    isMore = lists.size() >= total ? false : true;
                    // The adapter is handed the same list instance it was created with, so this
                    // call shows the rows added above.
                    listAdapter.updateData(lists);
                } else {
                    // A reply whose code is not "1" is treated like a failed load: the page step
                    // is undone and the empty view shows a load error.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    listViewEmptyUtils.setEmptyTextAndImage("加载失败", R.drawable.no_data);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 功能描述:处理我的排名结果，无数据时隐藏我的排名栏
     */
    private void myResultHandle() {
        // The bar is shown only when the reply has code "1", at least one row and a non-empty
        // nickname. A null reply, any other code, no rows, or an exception hides it; an empty
        // nickname leaves its visibility unchanged.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (mylistResult == null || "".equals(mylistResult)) {
                ll_my_rank.setVisibility(View.GONE);
            } else {
                if ("1".equals(mylistResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) mylistResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    if (list != null && list.size() > 0) {
                        // Only the first row is read; the myrank taken from it decides the medal
                        // styling in showMyRank.
                        Map<String, Object> temp = list.get(0);
                        nickname = StringUtils.toString(temp.get("nickname"));
                        school_name = StringUtils.toString(temp.get("school_name"));
                        light_num = StringUtils.toString(temp.get("light_num"));
                        worship_num = StringUtils.toString(temp.get("worship_num"));
                        myrank = StringUtils.toString(temp.get("myrank"));
                        icon = StringUtils.toString(temp.get("icon"));
                        if (StringUtils.isNotEmpty(nickname)) {
                            showMyRank();
                        }
                    } else {
                        ll_my_rank.setVisibility(View.GONE);
                    }
                } else {
                    ll_my_rank.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            ll_my_rank.setVisibility(View.GONE);
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 功能描述:显示我的排名，前三名使用奖牌图标
     */
    private void showMyRank() {
        // Ranks "1" to "3", compared as text, get a medal picture, a black avatar background and a
        // rank colour. Any other value hides the medal and shows "NO." plus the raw rank in grey;
        // for example, myrank "17" gives "NO.17".
        ll_my_rank.setVisibility(View.VISIBLE);
        if ("1".equals(myrank)) {
            ImageView_icon.setVisibility(View.VISIBLE);
            ImageView_icon.setBackgroundResource(R.drawable.gold_mine1);
            ImageView_icon2.setBackgroundColor(Color.BLACK);
            textView_Num.setTextColor(0xFFFFCC33);
            textView_Num.setText("NO.1");
        } else if ("2".equals(myrank)) {
            ImageView_icon.setVisibility(View.VISIBLE);
            ImageView_icon.setBackgroundResource(R.drawable.gold_mine2);
            ImageView_icon2.setBackgroundColor(Color.BLACK);
            textView_Num.setTextColor(0xFFB4B4B4);
            textView_Num.setText("NO.2");
        } else if ("3".equals(myrank)) {
            ImageView_icon.setVisibility(View.VISIBLE);
            ImageView_icon.setBackgroundResource(R.drawable.gold_mine3);
            ImageView_icon2.setBackgroundColor(Color.BLACK);
            textView_Num.setTextColor(0xFFEC784B);
            textView_Num.setText("NO.3");
        } else {
            ImageView_icon.setVisibility(View.GONE);
            ImageView_icon2.setBackgroundResource(R.drawable.sc_error);
            textView_Num.setTextColor(0xFF909090);
            textView_Num.setText("NO." + myrank);
        }
        // The avatar loads into ImageView_icon2 over the background set above, cropped to a circle
        // with a 200 ms fade; usericon_default is shown if the load fails.
        Glide.with(context).load(StringUtils.getImgUrl(icon)).error(R.drawable.usericon_default).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(ImageView_icon2);
        TextView_Name.setText(nickname);
        tv_school.setText(school_name);
        TextView_LightingNum.setText(light_num);
        TextView_SeeNum.setText(worship_num);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the messages still queued for the handler, so their cases do not run against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
