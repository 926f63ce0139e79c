/*
 * Inflates the answer-list layout, takes the inner ListView of the pull-to-refresh list and wraps
 * that list in a ListViewEmptyUtils helper for empty-state display.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PublicFragment extends BaseFragment {
    private static final String TAG = "MyHonnorFragment";

    private ListView answerlistView;

    private ListViewEmptyUtils listViewEmptyUtils;

    @ViewInject(R.id.lv_answer_list)
    private PullToRefreshListView pullList;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_answer_list, container, false);
            init();
            // setData runs after init() and dereferences pullList; an exception in either step is
            // passed to ExceptionUtil and thisView is still returned.
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        // The try keeps an exception from getRefreshableView or the helper's construction from
        // propagating out of setData.
        try {
            answerlistView = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


    }

    @Override
    protected void addListeners() {

    }

    private void loadData() {
    }

    private void collectionResultHandle() {

    }
}
