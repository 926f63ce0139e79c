/*
 * Builds a list screen: it inflates its layout, takes the inner list from a pull-to-refresh widget
 * and attaches an adapter that starts with null data. No request is made and no listener is set.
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
import cn.melnotec.app.traindd2.adapter.honorListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyHonnorFragment extends BaseFragment {

	private static final String TAG = "MyHonnorFragment";
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	ListView honorlist;
	private ListView answerlistView;
	private ListViewEmptyUtils listViewEmptyUtils;
	private String clubId;
	private honorListViewAdapter adapter;
	@ViewInject(R.id.list_honor_fragment)
	private PullToRefreshListView pullList;
	/**
	 * Its handleMessage is empty, so any message sent to it is dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.my_honor_fragment, container,
					false);
			// setData runs after init and after inflation, because it reads pullList.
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
		try {

			// The adapter goes on the ListView wrapped by the pull-to-refresh widget, not on the
			// widget.
			honorlist = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// The adapter begins with null in place of a list.
			adapter = new honorListViewAdapter(context, null);
			honorlist.setAdapter(adapter);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {

	}

}
