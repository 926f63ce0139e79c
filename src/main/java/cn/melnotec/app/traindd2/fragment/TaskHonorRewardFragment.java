/*
 * Shows a pull-to-refresh list whose rows all come from a TaskRewardMothAdapter. The adapter is
 * given fixed constructor values and no data is loaded here. No refresh or click listeners are
 * registered.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskRewardMothAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *
 * 类描述: <p>任务荣誉奖励列表</p>.
 */
public class TaskHonorRewardFragment extends BaseFragment {
    @ViewInject(R.id.list_honor_reward)
    private PullToRefreshListView freshview;
    private ListView lists;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView=inflater.inflate(R.layout.task_honor_reward_fragment, container,false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 描述：赋值控件
     */
    @Override
    protected void setData() {
        // The adapter is attached to the inner ListView of the pull-to-refresh wrapper that init
        // injects into freshview.
        lists=freshview.getRefreshableView();
        // The adapter is created with 1 and 3 and no list, so any rows it shows come from the
        // adapter's own code.
        lists.setAdapter(new TaskRewardMothAdapter(context, 1, 3));
    }

    @Override
    protected void addListeners() {

    }
}
