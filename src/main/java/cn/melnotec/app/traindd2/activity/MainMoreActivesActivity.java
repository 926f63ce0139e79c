/*
 * Shows the hot activities screen: an AcitivesFragment placed in the fl container, which gets the
 * launching intent's "initValues" bundle as its arguments. setData picks the heading from
 * frompage. "1" uses the title passed in, "2" uses the fixed hot-activities text, and any other
 * value leaves the layout's heading in place. activeids and title are read only when the bundle
 * contains activeids. The back button finishes the activity, and setup exceptions go to
 * ExceptionUtil.handle.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.AcitivesFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: MainMoreActivesActivity
 * @Description: 热门活动
 */
public class MainMoreActivesActivity extends BaseBackActivity {
    public static final String TAG = "MainMoreActivesActivity";

    //标题
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    private String activeids;
    private String frompage;

    private String title;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    // 活动列表fragment容器
    @ViewInject(R.id.fl)
    private FrameLayout fl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // This layout must provide the tv_title, btn_left and fl views injected above.
            setContentView(R.layout.activity_excellent_works);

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
            Bundle bundle = getIntent().getBundleExtra("initValues");
            frompage = bundle.getString("frompage");
            // title is read only together with activeids, so without activeids it stays null.
            if (null != bundle && bundle.containsKey("activeids")) {
                activeids = bundle.getString("activeids");
                title = bundle.getString("title");
                LogUtil.i(TAG, "--------------activeids:" + activeids + "--------------frompage:" + frompage + "--------------title:" + title);
            }
            // frompage "1" with no activeids in the bundle sets the heading to null.
            if ("1".equals(frompage)) {
                tv_title.setText(title);
            } else if ("2".equals(frompage)) {
                tv_title.setText("热门活动");
            }
            AcitivesFragment fragment = new AcitivesFragment();
            // The fragment reads activeids and its other keys from this same bundle.
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.fl, fragment).commit();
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
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
