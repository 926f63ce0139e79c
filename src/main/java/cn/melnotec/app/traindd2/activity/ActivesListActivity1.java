/*
 * Shows a titled activities list by placing AcitivesFragment1 in the container and passing it the
 * launching intent's "initValues" bundle unchanged as its arguments. The title falls back to a
 * default when it is missing or empty, and the back button closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.AcitivesFragment1;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 活动列表页面
 */
public class ActivesListActivity1 extends BaseBackActivity {


    private static final String TAG = "ActivesListActivity1";

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    private String title;
    private String couponsid;
    @ViewInject(R.id.fl)
    private FrameLayout fl;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_actives_list1);

			// setData and addListeners use the injected views, so they run after the layout is set
			// and init has been called.
			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化标题和活动列表
	 */
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("title")) {
				title = bundle.getString("title");
				LogUtil.i(TAG, "--------------------------title:" + title);
			}
			// couponsid is only read and logged here; the fragment gets it through the same
			// bundle.
			if (bundle != null && bundle.containsKey("couponsid")) {
				couponsid = bundle.getString("couponsid");
				LogUtil.i(TAG, "--------------------------couponsid:" + couponsid);
			}

			// Falls back to the default club-activities title when none was supplied or it is
			// empty.
			if(StringUtils.isNotEmpty(title)){
				tv_title.setText(title);
			}else{
				tv_title.setText("社团活动");
			}

            AcitivesFragment1 fragment = new AcitivesFragment1();
            // The whole bundle, possibly null, becomes the fragment's arguments, so the fragment
            // sees title and couponsid as well.
            fragment.setArguments(bundle);
            FragmentManager fm = getSupportFragmentManager();
            fm.beginTransaction().replace(R.id.fl,fragment).commit();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 页面的点击事件
	 */
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ActivesListActivity1.this.finish();

				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}



    @Override
    public void onBackPressed() {
        // The base handling already closes the screen; finish is called as well.
        super.onBackPressed();
        finish();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
