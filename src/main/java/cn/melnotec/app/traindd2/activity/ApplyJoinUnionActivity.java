/*
 * Lets the user ask to join an alliance, either alone or on behalf of one of their own clubs,
 * along with a message. setData starts in single-person mode, builds the club popup and starts
 * loading page 1 of the user's clubs. The popup then pages through more clubs with
 * pull-to-refresh. loadData sends both network calls, and each reply comes back through the
 * handler under its request code, where the two result handlers update the list or close the
 * screen. applyType and clubid are shared by the mode selectors, the popup's item click and the
 * apply request, so the request always uses the mode chosen last.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectClubForJoinUnionListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApplyJoinUnionActivity extends BaseBackActivity{
    private static final String TAG = "ApplyJoinUnionActivity";

    /**
     * These request codes double as Handler message codes, so they must not clash with 101, 102
     * and 104, which the handler uses for the loading dialog and pull-to-refresh.
     */
    private static final int REQUEST_CLUB_LIST_HANDLE = 1;
    private static final int REQUEST_APPLY_HANDLE = 2;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.et_input)
    private TextView et_input;

    @ViewInject(R.id.ll_single_man)
    private LinearLayout ll_single_man;
    @ViewInject(R.id.ll_select_club)
    private LinearLayout ll_select_club;
    @ViewInject(R.id.iv_single_man)
    private ImageView iv_single_man;
    @ViewInject(R.id.iv_select_club)
    private ImageView iv_select_club;



    /**
     * alliance_id comes from the launching Intent. clubid is "" in single-person mode and the
     * chosen club's id otherwise. content is the message text, URL-encoded when it has emoji.
     */
    private String alliance_id, clubid, content;
    private int applyType;
    private Map<String, Object> myAbilityTeamResult, applyResult;
    /** 我的能力团Listview */
    private ListView lvMyAbilityTeam;
    /** 我的能力团列表 */
    private List<Club> dataMyAbilityTeam;
    /** 我的能力团Adapter */
    private SelectClubForJoinUnionListAdapter clubListAdapter;
    /**
     * Set while an apply request is in flight so repeated taps on the send button do not post
     * twice. It is cleared by applyResultHandle, or at once when the input is empty.
     */
    private boolean operateLimitFlag = false;
    private LayoutInflater inflater;
    private DialogLoad progressDialog;
    private PopupWindow popupWindow;
    private View parentActivity;
    private PullToRefreshListView lv_clubs_list;
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * pageNo moves up on pull-up and drops back by one when a later page fails, so the next
     * pull-up asks for the same page again. isMore is worked out again after each successful page.
     */
    private int pageNo = 1;//页码
    private boolean isMore = false;//是否有更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_apply_join_union);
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
            // The caller passes its values in a Bundle under "initValues"; without it, alliance_id
            // stays null.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("alliance_id")) {
                alliance_id = bundle.getString("alliance_id");
            }
            tv_title.setText("申请加入");
            // The dialog, inflater and adapter must exist before initTypePopupwindow, which
            // inflates with inflater and attaches clubListAdapter to the list.
            progressDialog = new DialogLoad(context);
            inflater = LayoutInflater.from(context);
            operateLimitFlag = false;
            // 2: apply as a single person
            applyType = 2;
            clubid = "";
            iv_single_man.setImageResource(R.drawable.register_checkbox_true);
            iv_select_club.setImageResource(R.drawable.register_checkbox_false);
            dataMyAbilityTeam = new ArrayList<Club>();
            clubListAdapter = new SelectClubForJoinUnionListAdapter(context,
                    dataMyAbilityTeam, clubid);
            initTypePopupwindow();
            pageNo = 1;
            // Shows the loading dialog before the first club page is requested;
            // MyAbilityTeamResultHandle dismisses it when the reply arrives.
            handler.sendEmptyMessage(101);
            loadData(REQUEST_CLUB_LIST_HANDLE);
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
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSoFastClick drops quick repeat taps before the in-flight flag is checked.
                    if (isSoFastClick()) {
                        return;
                    }
                    if (operateLimitFlag) {
                        return;
                    }
                    operateLimitFlag = true;
                    content = et_input.getText().toString();
                    if (StringUtils.isEmpty(content)) {
                        Toast.makeText(getApplicationContext(), "请输入文字", Toast.LENGTH_SHORT).show();
                        operateLimitFlag = false;
                        return;
                    }else if (containsEmoji(content)) {
                        content = URLEncoder.encode(content);
                    }
                    loadData(REQUEST_APPLY_HANDLE);
                }
            });
            // Switching back to single-person mode drops any chosen club, so the request will not
            // carry clubsid.
            ll_single_man.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        applyType = 2;
                        clubid = "";
                        iv_single_man.setImageResource(R.drawable.register_checkbox_true);
                        iv_select_club.setImageResource(R.drawable.register_checkbox_false);
                    }

                }
            });
            ll_select_club.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        openTypePopupwindow();
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            // Cached responses expire after 1000 ms, so a pull-down refresh fetches fresh data
            // rather than a cached page.
            http.configCurrentHttpCacheExpiry(1000 * 1);
            RequestParams params = RequestUtils.getRequestParams();
            String url = "";
            switch (flag) {
                case REQUEST_CLUB_LIST_HANDLE:
                    // Fixed filters plus the user's ucode; pages hold 20 rows, which the isMore
                    // check in MyAbilityTeamResultHandle compares against Total.
                    params.addQueryStringParameter("isbusiness", "0");
                    params.addQueryStringParameter("opttype", "2");
                    params.addQueryStringParameter("userOwn", "1");
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                    params.addQueryStringParameter("pageRows", String.valueOf(20));
                    url = "http://api.example/clubs/findClubsList.do";
                    http.send(HttpRequest.HttpMethod.GET,
                            url, params,
                            new MyHttpRequestCallBack(handler,
                                    REQUEST_CLUB_LIST_HANDLE));
                    break;
                case REQUEST_APPLY_HANDLE:
                    // Only the apply request shows the dialog here; club list requests rely on the
                    // 101 sent from setData or on the pull-to-refresh indicator.
                    handler.sendEmptyMessage(101);
                    url = RequestConstant.REQUEST_UNION_JOIN_URL;
                    params.addQueryStringParameter("alliance_id", alliance_id);
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    // 1: apply with a club, 2: apply as a single person
                    if (applyType == 1) {
                        // type goes in the body and clubsid in the query string; an applyType
                        // other than 1 or 2 sends no type at all.
                        params.addBodyParameter("type", applyType + "");
                        params.addQueryStringParameter("clubsid", clubid);
                    }else if (applyType == 2) {
                        params.addBodyParameter("type", applyType + "");
                    }
                    params.addBodyParameter("content", content);
                    params.addQueryStringParameter("fromapp", "1");
                    http.send(HttpRequest.HttpMethod.POST,
                            url, params,
                            new MyHttpRequestCallBack(handler,
                                    REQUEST_APPLY_HANDLE));
                    LogUtil.i(TAG,
                            Tools.getRequstUrl(params, url));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_CLUB_LIST_HANDLE:
                        myAbilityTeamResult = (Map<String, Object>) msg.obj;
                        if (myAbilityTeamResult != null) {
                            LogUtil.i(TAG,"能力团列表："+myAbilityTeamResult.toString());
                        }
                        MyAbilityTeamResultHandle();
                        break;
                    case REQUEST_APPLY_HANDLE:
                        applyResult = (Map<String, Object>) msg.obj;
                        if (applyResult != null) {
                            LogUtil.i(TAG, "发送结果：" + applyResult.toString());
                        }
                        applyResultHandle();
                        break;
                    case 101:
                        // show loading dialog
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        // dismiss loading dialog
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:
                        // finish pull-to-refresh
                        lv_clubs_list.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

        }
    };

    /**
     * 申办加入结果处理
     */
    private void applyResultHandle() {
        try {
            // Cleared first so the user can send again after a failure.
            operateLimitFlag = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (applyResult != null && !"".equals(applyResult)) {
                // Only code "200" counts as success. The activity then returns result code 4100 to
                // its caller and closes; any other code keeps the screen open with the text
                // intact.
                if ("200".equals(applyResult.get("code"))) {
                    Tools.showInfo(context, "发送成功！");
                    setResult(4100);
                    finish();
                } else {
                    Tools.showInfo(context, "发送失败！");
                }
            } else {
                Tools.showInfo(context, "网络不给力哦！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 处理我的能力团返回结果
     */
    @SuppressWarnings("unchecked")
    protected void MyAbilityTeamResultHandle() {
        try {
            // Ends any pull-to-refresh in progress, whether the load worked or not.
            handler.sendEmptyMessage(104);
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (myAbilityTeamResult != null && !"".equals(myAbilityTeamResult)) {
                // The club list uses "1" as its success code, unlike the apply request's "200".
                if ("1".equals(myAbilityTeamResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) myAbilityTeamResult
                            .get("data");
                    // A first-page load replaces the list; later pages append to it.
                    if (pageNo == 1) {
                        if (dataMyAbilityTeam != null && dataMyAbilityTeam.size() > 0) {
                            dataMyAbilityTeam.clear();
                        }
                    }

                    // Total is the server-side count across all pages; when it is 0, the empty
                    // view shows a prompt to create a club.
                    int total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("您还没有创建任何能力团哦！快去创建吧！", R.drawable.no_data);
                    }

                    List<Map<String, Object>> clubList = (List<Map<String, Object>>) data.get("Rows");

                    for (int i = 0; i < clubList.size(); i++) {
                        Map<String, Object> clubMap = clubList.get(i);
                        Club club = new Club();
                        club.setClubId(StringUtils.toString(clubMap.get("id")));
                        club.setClubName(StringUtils.toString(clubMap
                                .get("name")));
                        club.setClubIcon(StringUtils.toString(clubMap
                                .get("icon")));
                        club.setMemberNum(StringUtils.toString(clubMap
                                .get("membernum")));
                        club.setDescript(StringUtils.toString(clubMap
                                .get("descript")));
                        club.setCitycode(StringUtils.toString(clubMap
                                .get("citycode")));
                        club.setTallScore(StringUtils.toString(clubMap
                                .get("taskscore")));
                        club.setCitynames(StringUtils.toString(clubMap
                                .get("citynames")));
                        club.setIdentitys(StringUtils.toString(clubMap
                                .get("identitys")));
                        club.setSchool_id(StringUtils.toString(clubMap
                                .get("school_id")));
                        dataMyAbilityTeam.add(club);
                    }

                    LogUtil.i(TAG,"当前页数据条数："+dataMyAbilityTeam.size());

                    int size = dataMyAbilityTeam.size();

                    // Example: with Total 45 and 20 rows a page, the sizes run 20, 40, 45, so
                    // isMore is true after pages 1 and 2 and false after page 3.
                    isMore = (size >= total) ? false : true;
                    // Passing clubid lets the adapter mark the club that is currently chosen.
                    clubListAdapter.updateData(dataMyAbilityTeam,clubid);

                } else {
                    // Undoes the pageNo++ of the failed pull-up so the same page is tried again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }

            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null result means the request gave no data, so the empty view switches to the
                // no-network image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Must run after inflater and clubListAdapter exist. It creates lv_clubs_list and
     * listViewEmptyUtils, which the result handler and message 104 need.
     */
    private void initTypePopupwindow() {
        View contentView = inflater.inflate(
                R.layout.pop_apply_jion_union_type_popupwndow, null);
        lv_clubs_list = (PullToRefreshListView) contentView.findViewById(R.id.lv_clubs_list);

        lvMyAbilityTeam = lv_clubs_list.getRefreshableView();
        listViewEmptyUtils = new ListViewEmptyUtils(context, lv_clubs_list);

        lvMyAbilityTeam.setAdapter(clubListAdapter);
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        parentActivity = findViewById(R.id.apply_join_union_activity);
        popupWindow.setFocusable(true);
        // A background drawable lets the focusable popup close on an outside touch or the back
        // key, which fires the dismiss listener below.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        lv_clubs_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    // Pull-down always starts again at page 1.
                    pageNo = 1;
                    loadData(REQUEST_CLUB_LIST_HANDLE);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    if (isMore) {
                        pageNo++;
                        loadData(REQUEST_CLUB_LIST_HANDLE);
                    } else {

                        Tools.showInfo(context, R.string.no_more);
                        // Still ends the refresh animation, since no request will come back to
                        // send 104.
                        handler.sendEmptyMessage(104);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        });

        clubListAdapter.setOnItemClickListener(new SelectClubForJoinUnionListAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View v, int position, Club club) {
                popupWindow.dismiss();
                // Picking a club switches to club mode and stores its id for the apply request.
                applyType = 1;
                clubid = club.getClubId();
                LogUtil.i(TAG, "clubid------------:" + clubid);
                iv_single_man.setImageResource(R.drawable.register_checkbox_false);
                iv_select_club.setImageResource(R.drawable.register_checkbox_true);
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brings back the full opacity that openTypePopupwindow lowered.
                backgroundAlpha(ApplyJoinUnionActivity.this, 1f);
            }
        });
    }

    private void openTypePopupwindow() {
        // Dims the screen behind the popup; the popup's dismiss listener sets it back to 1.
        backgroundAlpha(this, 0.5f);// 透明度
        popupWindow.showAtLocation(parentActivity, Gravity.BOTTOM, 0,
                0);
    }


    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the alpha of the given activity's whole window and adds FLAG_DIM_BEHIND on every
        // call.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that queued dialog or list updates do not run against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
