/*
 * Inflates its layout, runs the base init, finds the back image and pull-to-refresh list by id,
 * and then calls the setData and addListeners hooks in that order.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 *
 * 师生膜拜
 */

public class Students_mobai extends BaseBackActivity {
    ImageView imageView_back;
    PullToRefreshListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_students_mobai);
        init();
        initView();
        setData();
        addListeners();
    }

    /**
     * Must run after setContentView, because findViewById only finds views in the inflated layout.
     */
    private void initView(){
        imageView_back = (ImageView)findViewById(R.id.Students_mobai_back);
        listView = (PullToRefreshListView)findViewById(R.id.Students_mobai_listView);
    }
    @Override
    protected void setData() {
    }

    @Override
    protected void addListeners() {

    }
}
