/*
 * Inflates activity_bindingmember through the base init, setData and addListeners sequence. Both
 * hooks are empty, so the screen only shows its layout, and any setup exception is passed to
 * ExceptionUtil.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

public class BindNumberActivity extends BaseBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bindingmember);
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
