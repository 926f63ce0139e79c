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
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyAndHeCommentListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 本校社区（Myschool_track 的第一页）：本校学生发的帖子，每行发帖人、时间与标题/内容。
 * arguments 里 "id" 是学校 id。与联盟社区同一个接口（theme/findTheme.do），按 school_id 取，
 * orderby："0" 时间、"1" 热度、"2" 回复；每页 20 条。
 */
public class myschool_track2 extends BaseFragment {
	private static final String TAG = "myschool_track2";
	private static final String THEME_LIST_URL = "http://api.example/theme/findTheme.do";
	private static final int FLAG_REQUEST_LIST_HANDLE = 1;

	@ViewInject(R.id.lv_listview) private PullToRefreshListView pullList;
	private ListViewEmptyUtils listViewEmptyUtils;
	private MyAndHeCommentListViewAdapter adapter;
	private List<Comment> topics = new ArrayList<Comment>();
	private String schoolId;
	/** 当前学校 id，任务页上报行为时带上 */
	public static String id;
	private String orderby = "0";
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
				id = schoolId;
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			adapter = new MyAndHeCommentListViewAdapter(context, topics);
			pullList.getRefreshableView().setAdapter(adapter);
			loadData(orderby, "1");
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(orderby, "1");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isMore) {
					loadData(orderby, String.valueOf(pageNo + 1));
				} else {
					Tools.showInfo(context, R.string.no_more);
					handler.sendEmptyMessage(104);
				}
			}
		});
	}

	/**
	 * 按排序 orderby 取第 page 页。页面还没建好（biz 为空）时只记下排序，建好后按它取。
	 */
	public void loadData(String orderby, String page) {
		this.orderby = orderby;
		this.pageNo = StringUtils.toInt(page);
		if (biz == null) {
			return;
		}
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("pageNo", page);
		params.addBodyParameter("pageRows", String.valueOf(20));
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addBodyParameter("ucode", biz.getUcode());
		}
		params.addBodyParameter("school_id", schoolId);
		params.addBodyParameter("orderby", orderby);
		LogUtil.i(TAG, Tools.getRequstUrl(params, THEME_LIST_URL));
		http.send(HttpRequest.HttpMethod.POST, THEME_LIST_URL, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_HANDLE));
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
			topics.clear();
		}
		int total = StringUtils.toInt(data.get("Total"));
		List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
		if (rows != null) {
			for (Map<String, Object> item : rows) {
				Comment topic = new Comment();
				topic.setName(StringUtils.toString(item.get("nickname")));
				topic.setCreateTime(StringUtils.toString(item.get("createtime")));
				String title = StringUtils.toString(item.get("title"));
				topic.setContent(StringUtils.isNotEmpty(title) ? title : StringUtils.toString(item.get("content")));
				topic.setObjid(StringUtils.toString(item.get("id")));
				topics.add(topic);
			}
		}
		isMore = topics.size() < total;
		if (topics.size() == 0) {
			listViewEmptyUtils.setEmptyTextAndImage("本校还没有帖子哦", R.drawable.no_data);
		}
		adapter.updateData(topics);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
