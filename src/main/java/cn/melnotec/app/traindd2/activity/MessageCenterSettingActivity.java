/*
 * Shows the message-centre settings layout and runs the base class setup hooks. setData and
 * addListeners are empty, so nothing is loaded or attached here, and any exception in onCreate
 * goes to ExceptionUtil.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 消息中心-消息中心消息的设置
 */
public class MessageCenterSettingActivity extends BaseBackActivity {
    public static final String TAG = "MessageCenterSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_message_center_setting);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void addListeners() {

    }
}
