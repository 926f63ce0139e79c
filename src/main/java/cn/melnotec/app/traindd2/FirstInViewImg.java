/*
 * Shows the first-run guide as a swipeable pager of three full-screen images and then opens
 * MainActivity. setData reads the version details passed in the launch intent, builds the pages
 * and looks up the pager and start button. addListeners then hooks those up. The start button
 * stays hidden until the last page is selected. Clicking it forwards the version details unchanged
 * to MainActivity.
 */
package cn.melnotec.app.traindd2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.activity.MainActivity;
import cn.melnotec.app.traindd2.adapter.ViewPagerFirstEnterAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;

import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次引导图片展示
 * 
 */
public class FirstInViewImg extends BaseBackActivity {
    private static final String TAG = "FirstInViewImg";

    private ViewPager viewPager;
    private Button btnStart;

    // 引导图片资源
    List<Integer> drawables;
    /** 接收的版本号 **/
    private int versioncode;
    /** 接收版本更新详情 **/
    private String app_version;
    /** 接收版本更新内容 **/
    private String app_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.first_in_view_img);
            init();
            // setData must run before addListeners, because it assigns viewPager and btnStart,
            // which the listeners are attached to.
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            // Keys that are absent leave versioncode at 0 and the two strings null, and those
            // defaults are forwarded as they are.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("versioncode")) {
                    versioncode = bundle.getInt("versioncode");
                    LogUtil.i(TAG, "导航页接收的版本号：" + versioncode);
                }
                if (bundle.containsKey("app_version")) {
                    app_version = bundle.getString("app_version");
                    LogUtil.i(TAG, "导航页接收的版本：" + app_version);
                }
                if (bundle.containsKey("app_content")) {
                    app_content = bundle.getString("app_content");
                    LogUtil.i(TAG, "导航页接收的版本更新内容：" + app_content);
                }
            }

            // drawables has to be filled before createView runs, since it builds one page per
            // entry; the list size is also the page count.
            drawables = new ArrayList<Integer>();
            drawables.add(R.drawable.a1);
            drawables.add(R.drawable.a2);
            drawables.add(R.drawable.a3);
            viewPager = (ViewPager) findViewById(R.id.vp_enter_first);
            ViewPagerFirstEnterAdapter adapter = new ViewPagerFirstEnterAdapter(viewPager, createView());
            viewPager.setAdapter(adapter);
            btnStart = (Button) findViewById(R.id.startBtn);
            // The button starts hidden; onPageSelected shows it on the last page only.
            btnStart.setVisibility(View.GONE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private List<View> createView() {
        // 创建页卡的集合
        List<View> views = new ArrayList<View>();
        // Each image gets its own LinearLayout page filling the pager, with a CENTER_CROP
        // ImageView filling that layout.
        for (int i = 0; i < drawables.size(); i++) {
            // 设置根布局属性
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // 创建子视图对象
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // The drawable scheme wraps the resource id as a string so the image loader reads the
            // image from app resources.
            imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawables.get(i))), image);
            layout.addView(image);
            views.add(layout);
        }
        return views;
    }

    @Override
    protected void addListeners() {
        try {
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    // The last index is size minus one; with three images the button appears only
                    // on page 2 and hides again when swiping back.
                    if (arg0 == drawables.size() - 1) {
                        btnStart.setVisibility(View.VISIBLE);
                    } else {
                        btnStart.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterActivity();
                }
            });
        } catch (Exception e) {
            // If setData failed before assigning the pager or button, the resulting exception
            // lands here and no listeners are set.
            ExceptionUtil.handle(e);
        }
    }

    public void enterActivity() {
        try {
            Intent intent = new Intent();
            // finish only schedules closing, so the following startActivity still runs, and the
            // guide is not left on the back stack.
            finish();
            intent.setClass(this, MainActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("versioncode", versioncode);
            bundle.putString("app_version", app_version);
            bundle.putString("app_content", app_content);
            intent.putExtra("initValues", bundle);
            startActivity(intent);
            // Replaces the default transition with a fade for the switch to MainActivity.
            overridePendingTransition(R.anim.enteralpha, R.anim.exitalpha);// 淡入淡出
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
