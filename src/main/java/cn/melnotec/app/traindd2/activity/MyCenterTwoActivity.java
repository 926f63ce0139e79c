/*
 * Hosts a single MyGrowUpOtherFragment in the frame layout. The "initValues" bundle from the
 * starting intent is passed on unchanged as the fragment's arguments. Of its contents, this
 * activity only reads "frompage", and only to log it.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

public class MyCenterTwoActivity extends BaseBackActivity {

    @ViewInject(R.id.fl)
    private FrameLayout fl;

    /**
     * Read only for logging here; the fragment gets the same value through its arguments.
     */
    private String frompage;//表明页面来源

    public static final String TAG = "MyCenterTwoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_my_center);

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
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getString("frompage");
                    LogUtil.i(TAG, "-------frompage:" + frompage);
                }
            }
            MyGrowUpOtherFragment fragment = new MyGrowUpOtherFragment();
            // When the intent has no "initValues", the bundle is null and the fragment is given
            // null arguments.
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace rather than add, so the frame holds one instance of this fragment after the
            // commit.
            ft.replace(R.id.fl, fragment).commit();

        } catch (Exception e) {

            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {

    }

    //退出此界面
    public void finishThis() {
        this.finish();
    }

    /**
     * 监听返回
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

}
