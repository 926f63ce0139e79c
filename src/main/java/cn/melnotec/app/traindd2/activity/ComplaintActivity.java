/*
 * Shows the complaint layout: onCreate runs init, setData and addListeners in that order and
 * passes any exception from these steps to ExceptionUtil.handle.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 *
 * 投诉页面
 *
 */
public class ComplaintActivity extends BaseBackActivity {
    public static final String TAG = "ComplaintActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate is inside the try, so an exception there is also caught, and the steps
        // after it are skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_complaint);
            init();
            setData();
            addListeners();
        }catch (Exception e){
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
