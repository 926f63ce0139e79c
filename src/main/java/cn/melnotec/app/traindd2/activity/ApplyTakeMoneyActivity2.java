/*
 * Lets a team request a withdrawal of team funds. setData reads the available amount, team id and
 * Club object from the intent's "initValues" bundle and prepares the loading dialog and
 * explanation popup. addListeners wires the amount cleanup, the immediate/delayed choice kept in
 * takeOutFlag, and the contributor picker, whose list comes back through onActivityResult into
 * club and the avatar strip. The confirm button checks the daily cap, the available balance and
 * the 5 to 10 contributor rule, then turnOut posts the request, and the handler shows or hides the
 * loading dialog and closes the screen with a toast taken from the reply.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * <p>Title:团队发起提现Activity</p>
 */
public class ApplyTakeMoneyActivity2 extends BaseBackActivity {

    private static final String TAG = "ApplyTakeMoneyActivity2";
    //申请团队资金的返回结果
    private static final int REAULT_SUBMIT_COMMMIT_APPLY_HANDLE = 1;
    //团队提现提现金额
    private Double draw_cash_amount;
    //团队ID号
    private String club_id;
    //团队信息
    private Club info;
    /**
     * Contributors chosen on the picker screen; it stays null until a picker result arrives, and
     * the confirm button demands between 5 and 10 entries.
     */
    private List<Club> club;
    @ViewInject(R.id.hs_user_icon)
    private HorizontalScrollView hs_user_icon;
    @ViewInject(R.id.linear_user_icon)
    private LinearLayout linear_user_icon;
    /**
     * One string per chosen contributor, the quoted user id and member number joined by a comma;
     * it is filled in onActivityResult and only logged.
     */
    String[] infoList;
    /**
     * Avatar views keyed by their index in club, so onActivityResult can remove the previous row
     * by looking up keys 0 to size-1 before adding new ones.
     */
    private HashMap<Integer, View> map = new HashMap<Integer, View>();
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    @ViewInject(R.id.tv_explain_toast)
    private TextView tv_explain_toast;
    /**
     * Dropdown popup built in setData and anchored under tv_explain_toast.
     */
    private PopupWindow popSearchType;

    @ViewInject(R.id.tv_explain)
    private TextView tv_explain;

    @ViewInject(R.id.cb_turn_out_now)
    private CheckBox cb_turn_out_now;

    @ViewInject(R.id.tv_turn_out_now)
    private TextView tv_turn_out_now;

    @ViewInject(R.id.cb_turn_out_wait)
    private CheckBox cb_turn_out_wait;

    @ViewInject(R.id.tv_turn_out_wait)
    private TextView tv_turn_out_wait;

    @ViewInject(R.id.et_turnout_scholarship)
    private EditText et_turnout_scholarship;

    @ViewInject(R.id.btn_turnout_sure)
    private Button btn_turnout_sure;

    /**
     * Last reply map handed over by the request callback; its "code" entry decides which toast is
     * shown.
     */
    private Map<String, Object> applyResult;
    private DialogLoad progressDialog;
    /**
     * "1" means paid out within a day under a daily cap set by team level, "2" means within seven
     * days with no amount cap; it is sent as isimmediately and read by getTurnOutMoney.
     */
    private String takeOutFlag;

    /**
     * Tapping this row opens the contributor picker with request code 4097.
     */
    @ViewInject(R.id.rel_add_member)
    private RelativeLayout rel_add_member;

    /**
     * Message 1 carries the server reply from MyHttpRequestCallBack, 101 shows the loading dialog
     * and 102 hides it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REAULT_SUBMIT_COMMMIT_APPLY_HANDLE://申请团队资金的返回结果

                        // The callback posts the reply as msg.obj, which is cast unchecked to a
                        // map.
                        applyResult = (Map<String, Object>) msg.obj;
                        if (applyResult != null && !"".equals(applyResult)) {
                            LogUtil.i(TAG, "提交网络数据请求" + applyResult.toString());
                            // Hides the dialog that turnOut showed with message 101 before the
                            // outcome is reported.
                            handler.sendEmptyMessage(102);
                            // Codes are compared as strings; any other code, including one stored
                            // as a non-string value, falls to the generic failure toast.
                            if ("200".equals(applyResult.get("code"))) {
                                Tools.showInfo(context, "申请成功");
                                finish();
                            } else if ("703".equals(applyResult.get("code"))) {
                                Tools.showInfo(context, applyResult.get("msg").toString());
                                finish();
                            } else {
                                Tools.showInfo(context, "提现失败");
                                finish();
                            }
                        }
                        break;

                    // Show and hide are both guarded by isShowing, so a repeated 101 or 102
                    // message changes nothing.
                    case 101:
                        /**
                         * 进行加载框
                         */
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;

                    case 102:
                        /**
                         * 进行加载完毕
                         */
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                // Errors while handling a message go to ExceptionUtil, so the handler keeps
                // receiving later messages.
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * 布局视图初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_take_money2);
        // The three steps run in this order; setData creates progressDialog and popSearchType,
        // which the listeners and the handler use later.
        try {
            //初始化视图
            init();
            //数据初始化
            setData();
            //加入监听
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 设置数据资源
     */
    @Override
    protected void setData() {
        try {
            tv_title.setText(R.string.ApplyTakeMoneyActivity);
            // Each extra is optional; a missing one leaves its field null, and a non-numeric
            // draw_cash_amount makes Double.valueOf throw, which the catch below handles by
            // skipping the rest of this setup.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("draw_cash_amount")) {
                    draw_cash_amount = Double.valueOf(bundle.getString("draw_cash_amount"));
                    LogUtil.i(TAG, "draw_cash_amount--------" + draw_cash_amount);
                }
                if (bundle.containsKey("club_id")) {
                    club_id = bundle.getString("club_id");
                    LogUtil.i(TAG, "club_id--------" + club_id);
                }
                if (bundle.containsKey("clubInfo")) {
                    info = (Club) bundle.getSerializable("clubInfo");
                    LogUtil.i(TAG, "clubInfo--------" + info);
                }
            }
            // It must exist before turnOut sends message 101, since the handler calls isShowing on
            // it.
            progressDialog = new DialogLoad(context);

            View popupView = LayoutInflater.from(context).inflate(R.layout.pupupwindow_apply_take_money_explain, null);
            // Popup width is a third of the screen width in pixels plus 30, passed through dip2px;
            // a 1080-pixel-wide screen gives dip2px(390).
            popSearchType = new PopupWindow(popupView, DensityUtil.dip2px(context, (getWindowManager().getDefaultDisplay().getWidth() / 3) + 30), ViewGroup.LayoutParams.WRAP_CONTENT);
            popSearchType.setFocusable(true);
            // A background drawable lets the focusable popup close when the user touches outside
            // it.
            popSearchType.setBackgroundDrawable(new BitmapDrawable());
            popSearchType.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // This watcher and the one added in addListeners both run on each edit of the amount
            // field.
            et_turnout_scholarship.addTextChangedListener(new EditChangedListener(context, et_turnout_scholarship, 8));
            // Immediate payout is the default, matching takeOutFlag "1".
            cb_turn_out_now.setChecked(true);
            cb_turn_out_wait.setChecked(false);
            takeOutFlag = "1";
            // The texts state the same caps that getTurnOutMoney enforces: 100 per day, 300 above
            // level 4, 500 above level 6.
            tv_turn_out_now.setText(Html.fromHtml("<font color='#666666'>预计</font><font color='red'>1天内</font><font color='#666666'>到账，每个团每日最多一次，" +
                    "每日限额100元（团级别大于4，每日提现限额提高至300元，团级别大于6，每日可提现限额提高至500元）</font>"));
            tv_turn_out_wait.setText(Html.fromHtml("<font color='#666666'>预计</font><font color='red'>7天内</font><font color='#666666'>到账，无限额（每个团每日最多一次）</font>"));

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加入监听
     */
    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });

            // Keeps the amount a plain decimal with at most two fractional digits; each setText
            // here fires this watcher again with the corrected text.
            et_turnout_scholarship.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (s.toString().contains(".")) {
                        // Example: "12.345" has 6-1-2=3 digits after the point, so it is cut to
                        // "12.34" and the cursor moves to the end.
                        if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                            s = s.toString().subSequence(0,
                                    s.toString().indexOf(".") + 3);
                            et_turnout_scholarship.setText(s);
                            et_turnout_scholarship.setSelection(s.length());
                        }
                    }
                    // A lone "." becomes "0." with the cursor placed after it.
                    if (s.toString().trim().substring(0).equals(".")) {
                        s = "0" + s;
                        et_turnout_scholarship.setText(s);
                        et_turnout_scholarship.setSelection(2);
                    }

                    // A leading zero may only be followed by a point: "05" is cut back to "0",
                    // while "0.5" is kept.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2).equals(".")) {
                            et_turnout_scholarship.setText(s.subSequence(0, 1));
                            et_turnout_scholarship.setSelection(1);

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Enabled only while the field has text; the click handler parses this text
                    // with Double.valueOf.
                    if (StringUtils.isNotEmpty(et_turnout_scholarship.getText().toString())) {
                        btn_turnout_sure.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity);
                        btn_turnout_sure.setEnabled(true);
                    } else {
                        btn_turnout_sure.setBackgroundResource(R.drawable.btn_take_cash_in_my_scholarship_activity1);
                        btn_turnout_sure.setEnabled(false);
                    }
                }
            });
            tv_explain_toast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shown only when not already visible, so a second tap does not reopen it.
                    if (popSearchType != null && !popSearchType.isShowing()) {
                        popSearchType.showAsDropDown(tv_explain_toast);
                    }
                }
            });
            tv_explain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    enterPage(GroupScholarshipExplainActivity.class);
                }
            });
            // The two options act as a pair: each tap sets takeOutFlag and clears the other box.
            cb_turn_out_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeOutFlag = "1";
                    cb_turn_out_wait.setChecked(false);
                }
            });
            // Tapping the description text selects the same option and checks its box explicitly.
            tv_turn_out_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeOutFlag = "1";
                    cb_turn_out_wait.setChecked(false);
                    cb_turn_out_now.setChecked(true);
                }
            });
            cb_turn_out_wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeOutFlag = "2";
                    cb_turn_out_now.setChecked(false);
                }
            });
            tv_turn_out_wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    takeOutFlag = "2";
                    cb_turn_out_now.setChecked(false);
                    cb_turn_out_wait.setChecked(true);
                }
            });
            rel_add_member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("clubInfo", info);
                    // Request code 4097 is the one onActivityResult handles; the current Club goes
                    // along under "clubInfo".
                    enterPageForResult(ClubIndexForResultActivity.class, bundle, 4097);
                }
            });
            btn_turnout_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checks run in order: double-tap guard, daily cap for the chosen option,
                    // available balance, then 5 to 10 contributors; the request is sent only when
                    // all of them pass.
                    if (!isSoFastClick()) {
                        if (getTurnOutMoney()) {
                            // The available balance must be above 1, otherwise the minimum-amount
                            // toast is shown; then the entered amount must not exceed it, so 60
                            // against 50.0 available shows the over-limit toast.
                            if (draw_cash_amount > 1) {
                                if (Double.valueOf(et_turnout_scholarship.getText().toString()) <= draw_cash_amount) {
                                    // A null club means no picker result has arrived yet.
                                    if (club == null || club.size() < 5 || club.size() > 10) {
                                        Tools.showInfo(context, "你必需选择5~10位贡献榜上的团员");
                                    } else {
                                        turnOut();
                                    }
                                } else {
                                    Tools.showInfo(context, "超出您可提现额度");
                                }
                            } else {
                                Tools.showInfo(context, "最低提现额度为1元");
                            }
                        } else {
                            Tools.showInfo(context, "超出您当日最大提取额度");
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 请求回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Old avatars are removed on every 4097 result, including one that comes back with no
        // data.
        if (requestCode == 4097) {
            for (int i = 0; i < map.size(); i++) {
                linear_user_icon.removeView(map.get(i));
            }
            map.clear();
            // With no data the strip is hidden, but club keeps its previous value.
            if (data != null) {
                hs_user_icon.setVisibility(View.VISIBLE);
                // The picker returns its list under "ClubInfo", with different capitalisation from
                // the "clubInfo" key sent to it.
                club = (List<Club>) data.getExtras().getSerializable("ClubInfo");//得到新Activity 关闭后返回的数据

                infoList = new String[club.size()];
                for (int i = 0; i < club.size(); i++) {
                    String url = club.get(i).getUsicon();
                    // Example: user 7 with member number 3 gives the text "7","3" with the quotes
                    // included.
                    infoList[i] = "\"" + club.get(i).getUserId() + "\"" + "," + "\"" + club.get(i).getMemberNum() + "\"";
                    ImageView img = new ImageView(context);
                    // Each avatar is a seventh of the screen width wide and 20 pixels taller; on a
                    // 1080-pixel screen that is 154 by 174.
                    img.setLayoutParams(new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() / 7, getWindowManager().getDefaultDisplay().getWidth() / 7 + 20));
                    img.setPadding(20, 20, 0, 20);
                    // Images are cached in memory and on disk, fall back to the default icon when
                    // the URL is empty or loading fails, and are drawn with rounded corners.
                    imageLoader.displayImage(url, img, new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.usericon_default)
                            .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
                            .considerExifParams(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 74.0f)))
                            .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build());

                    // Stored under its index so the next picker result can remove it.
                    map.put(i, img);
                    linear_user_icon.addView(img);

                }
                LogUtil.i(TAG, "2333" + Arrays.toString(infoList));
            } else {
                hs_user_icon.setVisibility(View.GONE);

            }

        }
    }

    /**
     * Builds the user_contributs parameter, a JSON array with one "userId,memberNum" string per
     * chosen contributor, for example ["7,3","12,5"]; club must be non-null.
     */
    public String handleJsonDesArray() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < club.size(); i++) {
            Club club1 = club.get(i);
            String desItem = club1.getUserId() + "," + club1.getMemberNum();

            jsonArray.put(desItem);
        }
        LogUtil.i(TAG, "上传文字json数组字符串" + jsonArray.toString());
        return jsonArray.toString();
    }

    /**
     * Shows the loading dialog, then posts the withdrawal asynchronously; the reply reaches the
     * handler as message 1 through MyHttpRequestCallBack.
     */
    private void turnOut() {
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // This client keeps cached HTTP responses for 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        params.addBodyParameter("clubs_id", club_id);
        // The amount is sent as the raw field text, which the watcher has already limited to two
        // decimals.
        params.addBodyParameter("amount", et_turnout_scholarship.getText().toString());
        params.addBodyParameter("user_contributs", handleJsonDesArray());
        params.addBodyParameter("isimmediately", takeOutFlag);
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_APPLY_CLUB_FUNDS_URL,
                params, new MyHttpRequestCallBack(handler, REAULT_SUBMIT_COMMMIT_APPLY_HANDLE));
        LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_APPLY_CLUB_FUNDS_URL));
    }

    /**
     * Checks the amount against the daily cap for immediate payout, chosen by team level: above 6
     * allows 500, above 4 up to 6 allows 300, 4 or below allows 100. Delayed payout (flag "2")
     * always passes. Example: level 5, immediate, 320 entered gives 300-320 < 0, so the result is
     * false. It reads info.getLevel(), so info must have come in the intent.
     */
    private boolean getTurnOutMoney() {

        boolean result = false;
        Double clubLevel = Double.valueOf(info.getLevel());
        if (clubLevel > 6 && takeOutFlag.equals("1")) {
            if (500 - Double.valueOf(et_turnout_scholarship.getText().toString()) >= 0) {
                result = true;
            }
        } else if (clubLevel > 4 && clubLevel <= 6 && takeOutFlag.equals("1")) {
            if (300 - Double.valueOf(et_turnout_scholarship.getText().toString()) >= 0) {
                result = true;
            }
        } else if (clubLevel <= 4 && takeOutFlag.equals("1")) {
            if (100 - Double.valueOf(et_turnout_scholarship.getText().toString()) >= 0) {
                result = true;
            }

        } else if (takeOutFlag.equals("2")) {
            result = true;

        }

        return result;
    }
}
