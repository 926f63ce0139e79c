/*
 * Shows a withdrawal receipt from strings passed in the launching intent's "initValues" bundle and
 * lets the user share it. onCreate calls init, setData and addListeners in that order. setData
 * stores frompage and id in fields, and the share click reads them later. The value of frompage
 * ("1" or "2") decides which stored strings go into which text views and which share link is
 * built. The share result comes back to the handler as message 103 and is shown as a toast, and
 * onDestroy empties the handler's queue.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 提现凭证
 *
 */
public class PersonalCertificateActivity extends BaseBackActivity {

    private static final String TAG = "PersonalCertificateActivity";
    //标题
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    //提现时间
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    //提现昵称
    @ViewInject(R.id.tv_name_switch)
    private TextView tv_name_switch;
    @ViewInject(R.id.tv_nickname)
    private TextView tv_nickname;
    //帐号
    @ViewInject(R.id.tv_account)
    private TextView tv_account;
    //提现金额
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    //流水号
    @ViewInject(R.id.tv_float_number)
    private TextView tv_float_number;

    /**
     * Filled only from bundle keys that are present, so any missing key leaves its field null.
     */
    private String time,clubname,nickname,account,money,floatnumber,frompage,id;

    //左右按钮
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData must run before addListeners so the share click sees frompage and id. If any
        // step throws, the remaining steps are skipped and the exception goes to
        // ExceptionUtil.handle.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_personal_certificate);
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
            // If the bundle is absent, every field stays null, but the title and share button are
            // still set up below.
            Bundle initValues = getIntent().getBundleExtra("initValues");
            if (initValues != null) {
                if (initValues.containsKey("time")) {
                    time = initValues.getString("time");
                }
                if (initValues.containsKey("clubname")) {
                    clubname = initValues.getString("clubname");
                }
                if (initValues.containsKey("nickname")) {
                    nickname = initValues.getString("nickname");
                }
                if (initValues.containsKey("account")) {
                    account = initValues.getString("account");
                }
                if (initValues.containsKey("money")) {
                    money = initValues.getString("money");
                }
                if (initValues.containsKey("floatnumber")) {
                    floatnumber = initValues.getString("floatnumber");
                }
                if (initValues.containsKey("frompage")) {
                    frompage = initValues.getString("frompage");
                }
                if (initValues.containsKey("id")) {
                    id = initValues.getString("id");
                }
            }
            LogUtil.i(TAG,"frompage:"+frompage+"---------id:"+id);
            tv_title.setText(R.string.PersonalCertificateActivity);
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackgroundResource(R.drawable.btn_share3);
            // With frompage "1" the nickname view shows clubname and the account view shows
            // nickname; with "2" they show nickname and account. For example, money "50" is shown
            // as "50元（人民币）". Any other value, including null, leaves these views with their layout
            // text.
            if ("1".equals(frompage)) {
                tv_time.setText(time);
                tv_name_switch.setText("能力团提现昵称：");
                tv_nickname.setText(clubname);
                tv_account.setText(nickname);
                tv_money.setText(money+"元（人民币）");
                tv_float_number.setText(floatnumber);
            }else if ("2".equals(frompage)){
                tv_time.setText(time);
                tv_name_switch.setText("提现昵称：");
                tv_nickname.setText(nickname);
                tv_account.setText(account);
                tv_money.setText(money+"元（人民币）");
                tv_float_number.setText(floatnumber);
            }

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
                public void onClick(View view) {
                    // Local path of the cached asset image that is handed to the share call.
                    String shareChannel = StringUtils.getAssetsCacheFile(context, "img_certificate_share.png");
                    String shareOne = null;

                    // For any frompage other than "1" or "2", shareOne stays null and is passed on
                    // as null.
                    if ("1".equals(frompage)){
                        shareOne = RequestConstant.baseUrl + "index.php?c=clubs&m=issuing&id=" + id;
                    }else if ("2".equals(frompage)){
                        shareOne = RequestConstant.baseUrl + "index.php?c=members&m=my_issuing&id=" + id;
                    }
                    // The handler is passed in so the share outcome is delivered back as message
                    // 103.
                    ShareUtils.showShare(false, null, getApplicationContext(), handler, "奖学金提现成功", "我的能go奖学金提现成功，快来围观吧！", shareChannel, shareOne, true);
                    LogUtil.i(TAG,"shareurl------"+ shareOne);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so messages are
     * handled on the main thread and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 分享结果
                    case 103: {
                        // arg1 1, 2 and 3 mean success, error and cancel. Other values are
                        // ignored. Only success also reports to AnalysisTools with this receipt's
                        // id.
                        switch (msg.arg1) {
                            case 1: {
                                // 成功
                                Tools.showInfo(context, "分享成功");
                                AnalysisTools.shareSuccess(context, "38", id, biz.getUcode(), "");
                                break;
                            }
                            case 2: {// 失败
                                Tools.showInfo(context, "分享出错");
                                break;
                            }
                            case 3: {
                                Tools.showInfo(context, "分享取消");
                                break;
                            }
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued share messages so none reach the activity after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
