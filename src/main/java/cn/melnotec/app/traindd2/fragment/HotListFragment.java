/*
 * Displays the hot list in a RecyclerView laid out as a two-column vertical staggered grid, wired
 * up by setData during onCreateView; the adapter is created without data and addListeners
 * registers nothing.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.HotListRecycleViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

public class HotListFragment extends BaseFragment {

    @ViewInject(R.id.recycleView)
    private RecyclerView recycleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_main_page, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        // Two spans stacked vertically, so items of different heights fill both columns without
        // forcing aligned rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(staggeredGridLayoutManager);
        // The adapter takes no arguments, so any items it shows come from the adapter itself, not
        // from this fragment.
        HotListRecycleViewAdapter adapter=new HotListRecycleViewAdapter();
        recycleView.setAdapter(adapter);
    }

    @Override
    protected void addListeners() {

    }
}
