/*
 * Shows the system message list layout and calls init, setData and addListeners in turn. The last
 * two are empty here, so this class loads nothing and attaches no listeners, and any exception in
 * onCreate is passed to ExceptionUtil.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 系统消息-消息列表
 */
public class MessageFromSystemListActivity extends BaseBackActivity {
    public static final String TAG = "MessageFromSystemListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_message_from_system_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {}

    @Override
    protected void addListeners() {}
}
