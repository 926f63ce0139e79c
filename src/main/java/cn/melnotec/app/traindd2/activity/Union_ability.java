/*
 * Shows a blank screen from the activity_union_ability layout. The base init runs first, then
 * initView, setData and addListeners in that order, but none of them load data or register
 * listeners.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

public class Union_ability extends BaseBackActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_union_ability);
        init();
        initView();
        setData();
        addListeners();
    }

    private void initView() {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void addListeners() {

    }
}
