/*
 * Shows an invite code passed in through the "initValues" bundle. The user can copy the code to
 * the clipboard or share an invitation through ShareUtils. The share result returns as message 103
 * on handler; its arg1 selects a success, error or cancel toast, and the handler clears
 * operateLimitFlag, so only one share is in flight at a time. If the bundle lacks the "invitecode"
 * key, invitecode stays null for both the display and the copy button.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 邀请好友创建能力团
 */
public class InviteFriendCreateClubActivity extends BaseBackActivity {
    private static final String TAG = "InviteFriendCreateClubActivity"; //Debug Tag
    private String invitecode; //邀请码

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_code_copy)
    private TextView btn_code_copy;
    @ViewInject(R.id.btn_invite_now)
    private TextView btn_invite_now;
    @ViewInject(R.id.tv_code_show)
    private TextView tv_code_show;

    /**
     * Set when a share starts and cleared only by message 103 in handler; until that message
     * arrives, further taps on the invite button do nothing.
     */
    private boolean operateLimitFlag = false; //操作限制

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // arg1 carries the share outcome: 1 success, 2 error, 3 cancel. Any other
                    // value shows no toast, but the operation lock is still released.
                    case 103:
                        Platform plat = (Platform) msg.obj; //分享平台
                        operateLimitFlag = false;
                        switch (msg.arg1) {
                            case 1:
                                //成功
                                Tools.showInfo(context, "分享成功");
                                break;
                            case 2:
                                //失败
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:
                                //取消
                                Tools.showInfo(context, "分享取消");
                                break;
                        }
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
            setContentView(R.layout.activity_invite_friend_create_club);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 设置需要加载的数据
     */
    @Override
    protected void setData() {
        try {
            // The code is read from a nested bundle under "initValues", not from a top-level
            // intent extra.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null && bundle.containsKey("invitecode")) {
                invitecode = bundle.getString("invitecode");
                LogUtil.i(TAG, "invitecode------------------" + invitecode);
            }
            tv_title.setText(R.string.InviteFriendCreateClubActivity);
            tv_code_show.setText(invitecode);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 添加事件监听
     */
    @Override
    protected void addListeners() {
        try {
            //左上角按钮
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            //复制邀请码
            btn_code_copy.setOnClickListener(new View.OnClickListener() {
                // android.content.ClipboardManager exists only from API 11, which this annotation
                // declares for the click handler.
                @TargetApi(Build.VERSION_CODES.HONEYCOMB)
                @Override
                public void onClick(View v) {
                    ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    c.setText(invitecode);
                    // The clipboard is written whatever the code holds, but the confirmation toast
                    // appears only for a non-empty code.
                    if (StringUtils.isNotEmpty(invitecode)) {
                        Tools.showInfo(context, "复制成功");
                    }
                }
            });
            //邀请创建能力团(分享)
            btn_invite_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The flag is checked and set on the main thread inside the click, so double
                    // taps before the result cannot start a second share.
                    if (!operateLimitFlag) { //防止重复操作
                        operateLimitFlag = true;
                        String title = "Hey朋友，10元红包快接住..."; //分享标题
                        String text = "Hey朋友，点我创建能力团，立收10元奖学金红包......"; //分享内容
                        String icon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
                        String url ="";
                        LogUtil.i(TAG, "shareUrl-----------------" + url);
                        // handler is handed to ShareUtils, and its case 103 is the only place that
                        // releases operateLimitFlag.
                        ShareUtils.showShare(false, null, context, handler, title, text, icon, url, false);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
