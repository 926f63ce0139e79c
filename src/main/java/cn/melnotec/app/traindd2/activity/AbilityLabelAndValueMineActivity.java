/*
 * Loads and shows a list of ability labels with their values, either for the current user or for
 * one ability club. onCreate runs setData, which reads "frompage" and "clubsid" from the
 * "initValues" bundle, binds an adapter to an empty list and calls loadData. loadData sends a GET
 * request whose callback is tied to the handler, so the response comes back on the main thread as
 * message REAULT_ABILITY_LABLE_AND_VALUE_HANDLE. abilityLableResultHandle then parses the
 * response, refills the shared list and shows or hides the empty hint. Messages 101 and 102 show
 * and hide the shared progress dialog around the request.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityLableAndValueAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 能力标签页面
 * <p>
 * 包括个人中心能力标签界面、能力团详情页能力标签界面
 */

public class AbilityLabelAndValueMineActivity extends BaseBackActivity {
    private static final String TAG = "AbilityLabelAndValueMineActivity";

    /**
     * Created in setData before loadData queues message 101, because the handler dereferences it
     * when showing or dismissing.
     */
    private DialogLoad progressDialog; // 等待提示框
    /**
     * Written by the handler and read by abilityLableResultHandle; null means no response arrived.
     */
    private Map<String, Object> abilityLableResult; // 能力标签请求结果

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.list_ability)
    private GridView list_ability;

    @ViewInject(R.id.no_ability) // 空能力标签提示
    private TextView no_ability;

    /**
     * Bound once to lableList, which is cleared and refilled in place rather than replaced.
     */
    private AbilityLableAndValueAdapter lableAndValueAdapter; // 能力标签适配器
    private List<CanAble> lableList; // 当前页能力标签数据集合

    /**
     * Any value other than "1" or "2" makes loadData send no request.
     */
    private String frompage; // 启动该界面的页面：1,个人中心能力标签界面；2,能力团详情页能力标签界面
    /**
     * Only sent when frompage is "2"; stays null if the bundle lacks the key.
     */
    private String clubsid; // 能力团id

    /**
     * 请求标识
     */
    private static final int REAULT_ABILITY_LABLE_AND_VALUE_HANDLE = 0X001; // 能力标签界面请求后handle标识

    /**
     * Created during activity construction, so it handles messages on the main thread and can
     * touch views and the dialog directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                case REAULT_ABILITY_LABLE_AND_VALUE_HANDLE:// 能力标签界面
                    abilityLableResult = (Map<String, Object>) msg.obj;
                    if (abilityLableResult != null) {
                        LogUtil.i(TAG, "abilityLableResult" + abilityLableResult.toString());
                    }
                    // Runs for every response, including null, so the null case can show the
                    // network hint.
                    abilityLableResultHandle();
                    break;
                // Show and hide requests for the dialog; the isShowing checks make a repeated 101
                // or 102 harmless.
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

                default:
                    break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ability_lable_and_value_mine);
            // init() runs before setData and addListeners because both use the view fields.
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
            tv_title.setText("能力标签");
            // Hidden until a parsed response proves the list is empty.
            no_ability.setVisibility(View.GONE);
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("frompage")) {
                    this.frompage = bundle.getString("frompage");
                    LogUtil.i(TAG, "frompage---------------------" + frompage);
                }

                if (bundle.containsKey("clubsid")) {
                    this.clubsid = bundle.getString("clubsid");
                    LogUtil.i(TAG, "clubsid---------------------" + clubsid);
                }
            }
            progressDialog = new DialogLoad(context);
            // 加载能力标签列表
            lableList = new ArrayList<CanAble>();
            lableAndValueAdapter = new AbilityLableAndValueAdapter(context, lableList);
            list_ability.setAdapter(lableAndValueAdapter);
            // 加载数据
            loadData(frompage);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // 左侧返回按钮的点击事件
                    finish();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     * 
     * @param frompage
     *            加载页面标识：1,个人中心能力标签界面请求数据；2,能力团详情页能力标签界面请求数据
     */
    private void loadData(String frompage) {
        // Queued rather than shown directly, so the dialog appears once the main thread processes
        // the queue.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // Cache entries for this request expire after 1000 ms, so repeated visits refetch almost
        // at once.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // 根据frompage判断是加载能力团详情页能力标签界面数据还是个人中心能力标签界面数据
        switch (frompage) {
        case "1":// 个人中心能力标签界面请求数据
            LogUtil.i(TAG, "个人中心能力标签界面请求数据");
            params.addQueryStringParameter("ucode", biz.getUcode());
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ABILITY_LABLE_VALUE_MINE_URL, params,
                    new MyHttpRequestCallBack(handler, REAULT_ABILITY_LABLE_AND_VALUE_HANDLE));
            break;
        case "2":// 能力团详情页能力标签界面请求数据
            LogUtil.i(TAG, "能力团详情页能力标签界面请求数据");
            params.addQueryStringParameter("clubsid", clubsid);
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ABILITY_LABLE_VALUE_CLUB_URL, params,
                    new MyHttpRequestCallBack(handler, REAULT_ABILITY_LABLE_AND_VALUE_HANDLE));
            break;
        default:
            break;
        }
    }

    /**
     * 能力标签请求结果数据处理
     * 
     */
    @SuppressWarnings("unchecked")
    private void abilityLableResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            // A response whose "code" is not the string "200" shows the load-failure hint; a null
            // response shows the network hint.
            if (abilityLableResult != null && !"".equals(abilityLableResult)) {
                if ("200".equals(abilityLableResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) abilityLableResult.get("data");
                    // Clearing the response map here does not affect parsing, because data was
                    // already taken into a local variable.
                    if (lableList != null && lableList.size() > 0) {
                        lableList.clear();
                        abilityLableResult.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("abilityList");
                    // Each entry becomes one CanAble; for example, two entries with ability_value
                    // 3 and 5 give values "3" and "5", converted through toInt and back to text.
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        CanAble lablsable = new CanAble();
                        lablsable.setLabel_name(StringUtils.toString(map.get("ability_label")));
                        lablsable.setLable_value(StringUtils.toInt(map.get("ability_value")) + "");
                        lableList.add(lablsable);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + lableList.size());
                    // The empty hint is shown only when the parsed list has no entries.
                    if (lableList != null && lableList.size() <= 0) {
                        no_ability.setVisibility(View.VISIBLE);
                    } else {
                        no_ability.setVisibility(View.GONE);
                    }
                    // Passes the same list instance the adapter was built with, so the adapter
                    // redraws from the refilled data.
                    lableAndValueAdapter.updateData(lableList);
                } else {
                    Tools.showInfo(context, "加载数据失败");
                }
            } else {
                Tools.showInfo(context, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        handler.removeCallbacksAndMessages(null);
    }
}
