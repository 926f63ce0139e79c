/*
 * Shows a user's ability target and a feed of recent items, loaded from two GET requests keyed by
 * the user's ucode. setData binds an adapter to gameList and starts the feed request first. Its
 * handler fills the feed and stores the target fields, and only when a province or job came back
 * does it show the target block and start the request for the people count. Both responses return
 * through one Handler as messages whose what is the request flag, and messages 101 and 102 show
 * and hide the loading dialog on the same queue. Returning from the target setting screen with
 * request code 4098 reloads everything.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityDetailDongTaiAdapter;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbilityDetailShowActivity extends BaseBackActivity {
    private static final String TAG = "AbilityDetailShowActivity";
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.ll_no_target)
    private LinearLayout ll_no_target;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_position)
    private TextView tv_position;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.btn_set_target)
    private Button btn_set_target;
    @ViewInject(R.id.ll_have_target)
    private LinearLayout ll_have_target;
    @ViewInject(R.id.tv_people_num)
    private TextView tv_people_num;
    @ViewInject(R.id.btn_change_target)
    private Button btn_change_target;
    @ViewInject(R.id.pb_progress)
    private ProgressBar pb_progress;
    @ViewInject(R.id.lv_dong_tai)
    private NoScrollListView lv_dong_tai;
    private String province, job, salary_from, salary_to, count;//（城市，职位，薪金范围(起)，薪金(止)，目标人数）
    private static final int REQUEST_TREE_MUBIAO_ONE_HANDLE = 1; //目标一
    private static final int REQUEST_TREE_MUBIAO_TWO_HANDLE = 2;//目标二
    /**
     * Last raw responses of the count and feed requests, stored by handleMessage and then read by
     * the matching result handler.
     */
    private Map<String, Object> resultOne, resultTwo;
    /**
     * The same list instance the adapter was built with; resultTwoHandler clears and refills it in
     * place rather than replacing it.
     */
    private List<BigGameInfo> gameList;
    private DialogLoad progressDialog;
    private AbilityDetailDongTaiAdapter dongTaiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData and addListeners touch the view fields, so they run only after setContentView
        // and init; any exception goes to ExceptionUtil instead of ending creation.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ability_detail_show_layout);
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
            tv_title.setText(R.string.AbilityDetailShowActivity);
            progressDialog = new DialogLoad(context);
            gameList = new ArrayList<BigGameInfo>();
            // 动态
            dongTaiAdapter = new AbilityDetailDongTaiAdapter(context, gameList);
            lv_dong_tai.setAdapter(dongTaiAdapter);
            // Only the feed request is started here; the count request waits until
            // resultTwoHandler finds a target, so the two calls always run in that order.
            loadData(REQUEST_TREE_MUBIAO_TWO_HANDLE);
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

            btn_set_target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // With no target the setting screen opens with frompage 1 and no values;
                        // the change button below sends 2 plus the current target fields so they
                        // can be prefilled. Both use request code 4098, which onActivityResult
                        // reloads on.
                        bundle.putString("frompage", "1");
                        enterPageForResult(AbilitySettingTargetActivity.class, bundle, 4098);
                    }
                }
            });
            btn_change_target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("province", province);
                        bundle.putString("job", job);
                        bundle.putString("salary_from", salary_from);
                        bundle.putString("salary_to", salary_to);
                        bundle.putString("frompage", "2");
                        enterPageForResult(AbilitySettingTargetActivity.class, bundle, 4098);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        // A new HttpUtils is built on each call, with a cache expiry of 500 set on it; both
        // requests are GETs that add only the user's ucode to the shared base params.
        final HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_TREE_MUBIAO_ONE_HANDLE://目标1
                params.addQueryStringParameter("ucode", biz.getUcode());
                // The callback gets the handler and this flag, and handleMessage switches on the
                // same constants, so a flag must match one of its cases to be handled.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TREE_MUBIAO_ONE_URL, params, new MyHttpRequestCallBack(handler, REQUEST_TREE_MUBIAO_ONE_HANDLE));
                break;
            case REQUEST_TREE_MUBIAO_TWO_HANDLE://目标2
                // Only the feed request raises the dialog; message 101 goes through the queue, so
                // the dialog shows after the current message finishes. Any other flag sends
                // nothing.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TREE_MUBIAO_TWO_URL, params, new MyHttpRequestCallBack(handler, REQUEST_TREE_MUBIAO_TWO_HANDLE));
                break;
        }

    }

    /**
     * Created at field initialisation, so it belongs to the thread that builds the activity and
     * runs results, dialog messages and view updates there. The casts of msg.obj to Map are
     * unchecked; a wrong type throws and ends in the catch. Returning false leaves the message to
     * the Handler's own handleMessage as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_TREE_MUBIAO_ONE_HANDLE: // 目标1
                        resultOne = (Map<String, Object>) msg.obj;
                        if (resultOne != null) {
                            LogUtil.i(TAG, "信息：" + resultOne.toString());
                        }
                        resultOneHandler();
                        break;
                    case REQUEST_TREE_MUBIAO_TWO_HANDLE: // 目标2
                        resultTwo = (Map<String, Object>) msg.obj;
                        if (resultTwo != null) {
                            LogUtil.i(TAG, "动态：" + resultTwo.toString());
                        }
                        resultTwoHandler();
                        break;
                    case 101: // 显示加载框
                        // The isShowing checks make repeated 101 or 102 messages harmless.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102: // 关闭加载框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    private void resultOneHandler() {
        try {
            // The dialog is closed through message 102 rather than directly, so the dismiss runs
            // after this handler returns.
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (resultOne != null && !"".equals(resultOne)) {
                // Only a String code equal to "200" counts as success; anything else, including a
                // numeric 200, takes the failure branch and shows 0.
                if ("200".equals(resultOne.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) resultOne.get("data");
                    // count is the decimal text of toInt's result, e.g. a data count of 12 gives
                    // "12"; a response without a data map throws here, and the catch leaves the
                    // count text unchanged.
                    count = (StringUtils.toInt(data.get("count")) + "");
                    if (StringUtils.isNotEmpty(count)) {
                        tv_people_num.setText(count);
                    } else {
                        tv_people_num.setText("0");
                    }
                } else {
                    tv_people_num.setText("0");
                    Tools.showInfo(context, "数据请求失败，请稍后再来");
                }
            } else {
                tv_people_num.setText("0");
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void resultTwoHandler() {
        try {
            if (resultTwo != null && !"".equals(resultTwo)) {
                if ("200".equals(resultTwo.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) resultTwo.get("data");
                    // Clearing before refilling keeps a reload, such as the one after returning
                    // from the setting screen, from duplicating entries in the shared list.
                    if (gameList != null && gameList.size() > 0) {
                        gameList.clear();
                    }
                    // When data is missing, province, job and the salary fields keep their values
                    // from the previous load, so the target branch below can still show an old
                    // target.
                    if (data != null) {
                        //目标1
                        province = StringUtils.toString(data.get("province"));
                        job = StringUtils.toString(data.get("job"));
                        // Salaries pass through toInt, so a value of 8 is stored as "8" and
                        // showTarget renders it as 8k.
                        salary_from = (StringUtils.toInt(data.get("salary_from")) + "");
                        salary_to = (StringUtils.toInt(data.get("salary_to")) + "");

                        //目标2
                        List<Map<String, Object>> tournamentList = (List<Map<String, Object>>) data.get("tournamentList");
                        // Tournament entries are added first and activity entries after them, so
                        // the list keeps that order; both kinds map the same keys into
                        // BigGameInfo.
                        if (tournamentList != null && tournamentList.size() > 0) {
                            for (int i = 0; i < tournamentList.size(); i++) {
                                Map<String, Object> game = tournamentList.get(i);
                                BigGameInfo bgi = new BigGameInfo();
                                bgi.setCreatetime(StringUtils.toString(game
                                        .get("createtime"))); // 报名时间
                                bgi.setTitle(StringUtils.toString(game.get("title"))); // 标题
                                bgi.setGuanka(StringUtils.toInt(game
                                        .get("guanka"))
                                        + ""); // 关卡值
                                bgi.setObjtype(StringUtils.toInt(game.get("objtype"))
                                        + ""); // 发布类型
                                bgi.setObjid(StringUtils.toInt(game.get("objid"))
                                        + "");// 发布标的id
                                bgi.setTid(StringUtils.toString(game
                                        .get("tournament_id"))); // 锦标赛Id
                                bgi.setClubId(StringUtils.toInt(game.get("clubsid")) + "");//战队id
                                bgi.setUserid(StringUtils.toInt(game.get("userid")) + "");
                                bgi.setGuankaname(StringUtils.toString(game
                                        .get("guankaname")));  // 关卡名称
                                gameList.add(bgi);
                            }
                        }


                        //目标3
                        List<Map<String, Object>> activityList = (List<Map<String, Object>>) data.get("activityList");
                        // Activity entries use the same key mapping as tournament entries, so the
                        // adapter treats both kinds alike.
                        if (activityList != null && activityList.size() > 0) {
                            for (int i = 0; i < activityList.size(); i++) {
                                Map<String, Object> activ = activityList.get(i);
                                BigGameInfo info = new BigGameInfo();
                                info.setCreatetime(StringUtils.toString(activ
                                        .get("createtime"))); // 报名时间
                                info.setTitle(StringUtils.toString(activ.get("title"))); // 活动名称
                                info.setGuanka(StringUtils.toInt(activ.get("guanka"))
                                        + ""); // 关卡值;
                                info.setObjtype(StringUtils.toInt(activ.get("objtype"))
                                        + ""); // 发布类型
                                info.setObjid(StringUtils.toInt(activ.get("objid"))
                                        + "");// 发布标的id
                                info.setTid(StringUtils.toString(activ
                                        .get("tournament_id"))); // 锦标赛Id
                                info.setClubId(StringUtils.toInt(activ.get("clubsid")) + "");
                                info.setUserid(StringUtils.toInt(activ.get("userid")) + "");
                                info.setGuankaname(StringUtils.toString(activ
                                        .get("guankaname")));  // 关卡名称
                                gameList.add(info);
                            }
                        }
                    }
                    //更新动态
                    dongTaiAdapter.updateData(gameList);
                    // A target counts as set when either province or job is non-empty. In that
                    // branch the dialog stays open, because only resultOneHandler closes it once
                    // the count arrives; every other branch closes it here.
                    if (StringUtils.isNotEmpty(province) || StringUtils.isNotEmpty(job)) {
                        ll_no_target.setVisibility(View.GONE);
                        ll_have_target.setVisibility(View.VISIBLE);
                        loadData(REQUEST_TREE_MUBIAO_ONE_HANDLE);
                        showTarget();
                    } else {
                        // 未设置目标显示
                        if (progressDialog != null && progressDialog.isShowing()) {
                            handler.sendEmptyMessage(102);
                        }
                        ll_no_target.setVisibility(View.VISIBLE);
                        ll_have_target.setVisibility(View.GONE);
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        handler.sendEmptyMessage(102);
                    }
                    Tools.showInfo(context, "动态请求失败，请稍后再来");
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    handler.sendEmptyMessage(102);
                }
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            // Closing the dialog in the catch keeps a failed parse from leaving it shown.
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Each field is overwritten only when non-empty, so otherwise the view keeps the text it had.
     * Salaries 8 and 15 give "8k-15k"; if either is empty, the fixed text "0k-00k" is shown.
     */
    private void showTarget() {
        if (StringUtils.isNotEmpty(province)) {
            tv_city.setText(province);
        }
        if (StringUtils.isNotEmpty(job)) {
            tv_position.setText(job);
        }
        if (StringUtils.isNotEmpty(salary_from)
                && StringUtils.isNotEmpty(salary_to)) {
            tv_money.setText(salary_from + "k" + "-" + salary_to + "k");
        } else {
            tv_money.setText("0k-00k");
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request code 4098 reloads the feed and target, whatever the result code
        // or returned data.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4098:
                loadData(REQUEST_TREE_MUBIAO_TWO_HANDLE);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback on the handler, so queued dialog
        // or result messages are not handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
