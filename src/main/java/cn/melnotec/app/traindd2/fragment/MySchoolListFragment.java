/*
 * Base for a paged pull-to-refresh list. The subclass supplies the adapter over `items`, sends the
 * request using `callBack()`, and turns each row into an item. Replies come back to `handler` as
 * code 1 and go to `listResultHandle`, which ends the refresh, rolls back the page on failure,
 * clears on page 1, appends rows, updates `isMore` and notifies the adapter. Code 104 just ends
 * the refresh indicator.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 学校页（Myschool_track）的一页分页列表（本校社区 myschool_track2、本校荣誉 myschool_honor2）：
 * arguments 里 "id" 是学校 id；下拉取第 1 页，上拉在还有时取下一页。子类给出适配器、请求与行的读法。
 */
public abstract class MySchoolListFragment<T> extends BaseFragment {
	/**
	 * Reply code used by `callBack()`. Subclass requests must go through that callback to reach
	 * `listResultHandle`.
	 */
	private static final int FLAG_REQUEST_LIST_HANDLE = 1;

	@ViewInject(R.id.lv_listview) private PullToRefreshListView pullList;
	private ListViewEmptyUtils listViewEmptyUtils;
	private BaseAdapter adapter;
	/**
	 * Shared with the subclass adapter. Page 1 replaces the contents and later pages append.
	 */
	protected List<T> items = new ArrayList<T>();
	protected String schoolId;
	/**
	 * Protected so the subclass `loadData` reads it. It is rolled back when a later page fails.
	 */
	protected int pageNo = 1;
	private boolean isMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_myschool_list, container, false);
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
			if (getArguments() != null) {
				schoolId = getArguments().getString("id");
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			adapter = newAdapter();
			pullList.getRefreshableView().setAdapter(adapter);
			pageNo = 1;
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With nothing more to load, no reply will come, so 104 is posted here to close
				// the indicator.
				if (isMore) {
					pageNo++;
					loadData();
				} else {
					Tools.showInfo(context, R.string.no_more);
					handler.sendEmptyMessage(104);
				}
			}
		});
	}

	/** 列表适配器（列的是 items） */
	protected abstract BaseAdapter newAdapter();

	/** 取学校 schoolId 的第 pageNo 页（每页 20 条），回复交给 callBack() */
	protected abstract void loadData();

	/** 回复 data.Rows 的一行 */
	protected abstract T toItem(Map<String, Object> row);

	/** 列表空时的提示 */
	protected abstract String emptyText();

	protected MyHttpRequestCallBack callBack() {
		return new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_HANDLE);
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_LIST_HANDLE:
						listResultHandle((Map<String, Object>) msg.obj);
						break;
					case 104:
						pullList.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false also lets the `Handler`'s own `handleMessage` run, which is empty by
			// default.
			return false;
		}
	});

	private void listResultHandle(Map<String, Object> result) {
		// Posted first so the indicator stops on every outcome.
		handler.sendEmptyMessage(104);
		// Example: page 3 fails, `pageNo` drops to 2, and the next pull-up asks for 3 again. Page
		// 1 never goes below 1.
		if ((result == null || !"1".equals(result.get("code"))) && pageNo > 1) {
			pageNo--;
		}
		if (result == null) {
			listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			return;
		}
		if (!"1".equals(result.get("code"))) {
			listViewEmptyUtils.setEmptyTextAndImage("加载失败", R.drawable.no_data);
			return;
		}
		Map<String, Object> data = (Map<String, Object>) result.get("data");
		if (pageNo == 1) {
			items.clear();
		}
		int total = StringUtils.toInt(data.get("Total"));
		List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
		// A missing Rows adds nothing, but Total still updates `isMore`.
		if (rows != null) {
			for (Map<String, Object> item : rows) {
				items.add(toItem(item));
			}
		}
		// Example with Total 45 and 20 per page: 20, then 40, then 45, and only the last leaves
		// `isMore` false.
		isMore = items.size() < total;
		// The empty hint appears only when nothing is listed.
		if (items.size() == 0) {
			listViewEmptyUtils.setEmptyTextAndImage(emptyText(), R.drawable.no_data);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
