/*
 * Shows a list of topics by hosting a TopicListFragment in fl_course_list, passing on the intent's
 * "initValues" bundle after reducing its "frompage" value to either 1 or 5. onCreate runs init,
 * setData and addListeners in order, so the fragment exists before the first onResume. Each
 * onResume asks the fragment to refresh through updateData(null). The left button closes the
 * screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.TopicListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 更多
 */
public class DetailMoreExperienceListActivity extends BaseBackActivity {

    private static final String TAG = "DetailMoreExperienceListActivity";

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.fl_course_list)
    private FrameLayout flCourseList;

    /**
     * The intent's bundle; setData writes the normalized frompage into it before handing it to the
     * fragment.
     */
    private Bundle initValues;

    private TopicListFragment topicListFragment;
    /**
     * Stays 0 when the bundle has no "frompage" key.
     */
    private int frompage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_search_list);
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
            tvTitle.setText(R.string.detail_more_experience_list_title);
            initValues = getIntent().getBundleExtra("initValues");
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            topicListFragment = new TopicListFragment();
            transaction.add(R.id.fl_course_list, topicListFragment);
            // initValues is used here without a null check; if the intent has no "initValues"
            // extra, the exception goes to ExceptionUtil.handle and the transaction is never
            // committed.
            if (initValues.containsKey("frompage")) {
                frompage = initValues.getInt("frompage");
            }
            // 1 is kept and every other value becomes 5; for example, 3 becomes 5, and a missing
            // key gives 0, which also becomes 5.
            if (frompage == 1) {
                initValues.putInt("frompage", 1);
            } else {
                initValues.putInt("frompage", 5);
            }
            // The same bundle object, now holding the normalized frompage, becomes the fragment's
            // arguments.
            topicListFragment.setArguments(initValues);
            transaction.commit();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, and passes null rather
        // than initValues.
        topicListFragment.updateData(null);
    }

    @Override
    protected void addListeners() {
        try {
            // The back button only finishes this activity.
            btnLeft.setOnClickListener(new View.OnClickListener() {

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
