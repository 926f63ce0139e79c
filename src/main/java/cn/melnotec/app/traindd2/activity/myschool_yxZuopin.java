/*
 * Shows one school's outstanding works as a paged pull-to-refresh grid. setData reads the school
 * id, binds the adapter to topicList and loads page 1, and the pull gestures adjust pageNo before
 * calling loadData. Replies arrive as FLAG_REQUEST_LIST_HANDLE messages on the handler.
 * listResultHandle turns each row into a Topic, appends it and recomputes isMore from Total.
 * Failures and an empty result are reported with toasts rather than an empty-state view. Message
 * 104 ends the refresh animation after every reply, and also when a pull-up finds no more pages.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.myschool_yxZuopin_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 本校优秀作品（全部）：学校首页"作品更多"打开，initValues 里 "id" 是学校 id。
 * 与学校首页同一个接口（图片、视频、话题）分页取，两列网格。
 */
public class myschool_yxZuopin extends BaseBackActivity {
	private static final String TAG = "myschool_yxZuopin";
	private static final int FLAG_REQUEST_LIST_HANDLE = 1;

	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.tv_title) private TextView tv_title;
	@ViewInject(R.id.gv_zuopin) private PullToRefreshGridView pullGrid;

	private myschool_yxZuopin_adapter adapter;
	/**
	 * Backing list handed to the adapter in setData; it is cleared and refilled in place and never
	 * replaced.
	 */
	private List<Topic> topicList = new ArrayList<Topic>();
	private String schoolId;
	private int pageNo = 1;
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_myschool_yxzuopin);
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
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				schoolId = bundle.getString("id");
			}
			tv_title.setText("优秀作品");
			DisplayMetrics metric = getResources().getDisplayMetrics();
			adapter = new myschool_yxZuopin_adapter(this, topicList, metric.widthPixels, this, "all");
			GridView gridView = pullGrid.getRefreshableView();
			gridView.setAdapter(adapter);
			pageNo = 1;
			// No setRefreshing call is made here, so the first load shows no refresh header.
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			pullGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
					pageNo = 1;
					loadData();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
					if (isMore) {
						pageNo++;
						loadData();
					} else {
						Tools.showInfo(context, R.string.no_more);
						// Closes the pull-up indicator through the same message a reply would
						// send, since no request is made.
						handler.sendEmptyMessage(104);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Paging here uses currentPage and showCount in the body rather than pageNo and pageRows,
		// and the device MAC address goes along as phonemac.
		params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
		// Several object types are requested in one comma-separated value, so a single page can
		// mix them.
		params.addBodyParameter("objtype", "12,13,3");
		params.addBodyParameter("currentPage", String.valueOf(pageNo));
		params.addBodyParameter("school_id", schoolId);
		params.addBodyParameter("showCount", String.valueOf(20));
		LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL, params,
				new MyHttpRequestCallBack(handler, FLAG_REQUEST_LIST_HANDLE));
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
						pullGrid.onRefreshComplete();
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
			// Rolls back the pull-up increment so the next pull-up retries the failed page; page 1
			// stays at 1.
			if (pageNo > 1) {
				pageNo--;
			}
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		// Success here is the String "200", not the "1" that the other lists check for.
		if (!"200".equals(result.get("code"))) {
			if (pageNo > 1) {
				pageNo--;
			}
			Tools.showInfo(context, "加载失败");
			return;
		}
		Map<String, Object> data = (Map<String, Object>) result.get("data");
		// Clears only when a first page arrives, so pull-up pages append to what is already shown.
		if (pageNo == 1) {
			topicList.clear();
		}
		int total = StringUtils.toInt(data.get("Total"));
		List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("videoOrImageList");
		if (list != null) {
			for (Map<String, Object> item : list) {
				Topic topic = new Topic();
				String icon = StringUtils.toString(item.get("icon"));
				// Only the first of several comma-separated icon values is kept, so "a.jpg,b.jpg"
				// becomes "a.jpg"; a value without a comma is used as is.
				if (icon.contains(",")) {
					icon = icon.split(",")[0];
				}
				topic.setIvcon(icon);
				topic.setObjtype(StringUtils.toInt(item.get("objtype")) + "");
				topic.setObjId(StringUtils.toInt(item.get("objid")) + "");
				topic.setId(StringUtils.toInt(item.get("id")) + "");
				topic.setUcode(StringUtils.toString(item.get("user_ucode")));
				topic.setNickName(StringUtils.toString(item.get("user_name")));
				topic.setTitle(StringUtils.toString(item.get("title")));
				topic.setContent(StringUtils.toString(item.get("content")));
				topic.setCreatetime(StringUtils.toString(item.get("createtime")));
				topic.setAgreeNum(StringUtils.toInt(item.get("zan_num")) + "");
				topic.setBrowseNum(StringUtils.toInt(item.get("browse_num")) + "");
				topic.setVideo(StringUtils.toString(item.get("video")));
				topic.setVideoIcon(StringUtils.toString(item.get("videoicon")));
				topicList.add(topic);
			}
		}
		// Example: Total 30 with 20 items after page 1 sets isMore; page 2 adds 10, 30 < 30 is
		// false, and the next pull-up stops requesting.
		isMore = topicList.size() < total;
		// The grid has no empty-state view here, so an empty result is reported only by a toast.
		if (topicList.size() == 0) {
			Tools.showInfo(context, "本校还没有作品哦");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the queued messages so none are handled after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}
}
