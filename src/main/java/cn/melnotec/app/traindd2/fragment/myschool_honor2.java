package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.HonorsReward;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyHonorRewardAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 本校荣誉（Myschool_track 的第二页）：本校获得的荣誉，每行荣誉图标、名称与说明。
 * arguments 里 "id" 是学校 id；荣誉列表接口按 school_id 分页取，每页 20 条。
 */
public class myschool_honor2 extends BaseFragment {
	private static final String TAG = "myschool_honor2";
	private static final int FLAG_REQUEST_LIST_HANDLE = 1;

	@ViewInject(R.id.lv_listview) private PullToRefreshListView pullList;
	private ListViewEmptyUtils listViewEmptyUtils;
	private MyHonorRewardAdapter adapter;
	private List<HonorsReward> honors = new ArrayList<HonorsReward>();
	private String schoolId;
	private int pageNo = 1;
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
			adapter = new MyHonorRewardAdapter(honors, context);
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

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("school_id", schoolId);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_HONOR_LIST));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_HONOR_LIST, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_HANDLE));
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
			return false;
		}
	});

	private void listResultHandle(Map<String, Object> result) {
		handler.sendEmptyMessage(104);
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
			honors.clear();
		}
		int total = StringUtils.toInt(data.get("Total"));
		List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
		if (rows != null) {
			for (Map<String, Object> item : rows) {
				HonorsReward honor = new HonorsReward();
				honor.setRewardname(StringUtils.toString(item.get("name")));
				honor.setRewardrual(StringUtils.toString(item.get("descript")));
				honor.setImgurl(StringUtils.toString(item.get("icon")));
				honors.add(honor);
			}
		}
		isMore = honors.size() < total;
		if (honors.size() == 0) {
			listViewEmptyUtils.setEmptyTextAndImage("本校还没有荣誉哦", R.drawable.no_data);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
