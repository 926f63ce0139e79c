/*
 * Shows a practice-award grid in a pull-to-refresh view whose adapter is built only from the
 * screen width and the count 20. No data is requested, so both pull gestures simply end the
 * refresh animation through handler message 100. Unlike the sibling screens, onCreate does not
 * call init() before setting up the views.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MySchool_Practice_Award_adapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class MySchool_Practice_Award extends BaseBackActivity {
    PullToRefreshGridView my_Gridview;
    Button button_back;
    int width;
    MySchool_Practice_Award_adapter adapter;
    /**
     * Message 100 is the only code handled; it ends the pull-to-refresh animation.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //关闭刷新
            if (msg.what == 100) {
                my_Gridview.onRefreshComplete();
            }
            super.handleMessage(msg);
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_school__practice__award);
        // initview must run first so that setData and addListeners find the grid and the button.
        initview();
        setData();
        addListeners();
    }

    private void initview() {
        button_back = (Button) findViewById(R.id.MySchool_Practice_Award_back);
        my_Gridview = (PullToRefreshGridView) findViewById(R.id.MySchool_Practice_Award_ScrollView);
    }

    @Override
    protected void setData() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
        // The adapter takes the screen width and the count 20.
        adapter = new MySchool_Practice_Award_adapter(this, width, 20);
        my_Gridview.setAdapter(adapter);
    }

    @Override
    protected void addListeners() {
        button_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        my_Gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            //下啦刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // No reload happens; posting 100 just stops the spinner so the gesture does not
                // hang.
                handler.sendEmptyMessage(100);
            }

            //上啦加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                handler.sendEmptyMessage(100);
            }
        });
    }
}
