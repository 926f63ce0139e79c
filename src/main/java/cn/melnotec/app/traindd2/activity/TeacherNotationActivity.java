/*
 * Lists teachers page by page and lets the user follow or unfollow each one. loadList sends a GET
 * with ucode, pageNo and 20 rows, and listResultHandle fills the shared teachers list the adapter
 * draws. A follow tap posts to the add or delete address, chosen from the row's current iscai. The
 * row is kept in notationTeacher so only one toggle is in flight, and notationResultHandle flips
 * it on success. Pull down reloads page 1; pull up loads the next page while isMore holds.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TopicTeacherNotationListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 关注老师: 攻略列表(TopicListFragment)的"关注老师"打开. 列出老师(头像, 昵称, 简介), 每行"关注"/"取消"
 * 切换是否关注; 关注了的老师的笔记出现在攻略列表的"老师笔记"里. 每页 20 条, 下拉刷新, 上拉更多.
 * RequestConstant 没有老师列表和关注的地址, 按 teachers 模块的 .do 写法取名(关注记在 attention 模块).
 */
public class TeacherNotationActivity extends BaseBackActivity {
	private static final String TAG = "TeacherNotationActivity";
	private static final String REQUEST_TEACHER_LIST_URL = RequestConstant.baseUrl + "teachers/findTeachersList.do";
	private static final String REQUEST_ADD_ATTENTION_URL = RequestConstant.baseUrl + "attention/addTeacherAttention.do";
	private static final String REQUEST_DEL_ATTENTION_URL = RequestConstant.baseUrl + "attention/delTeacherAttention.do";
	/**
	 * The what codes for the two requests; handler also uses 104, only to end the refresh
	 * animation.
	 */
	private static final int REQUEST_TEACHER_LIST_HANDLE = 1;
	private static final int REQUEST_NOTATION_HANDLE = 2;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.lv_teacher_list)
	private PullToRefreshListView pullList;

	private ListView lvTeacher;
	private ListViewEmptyUtils listViewEmptyUtils;
	private TopicTeacherNotationListViewAdapter adapter;
	private List<Topic> teachers = new ArrayList<Topic>();
	/**
	 * Page being requested, starting at 1. It is raised before a load-more request and stepped
	 * back if that request fails, so the same page can be asked for again.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer teachers are loaded than the server's Total; decides whether pull up
	 * requests another page.
	 */
	private boolean isMore = false;
	/** 正在切换关注的那一行; 回复成功才改它的状态 */
	private Topic notationTeacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_teacher_notation);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		tvTitle.setText("关注老师");
		lvTeacher = pullList.getRefreshableView();
		// BOTH enables pull down and pull up, which feed the two callbacks set in addListeners.
		pullList.setMode(PullToRefreshBase.Mode.BOTH);
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
		adapter = new TopicTeacherNotationListViewAdapter(context, teachers);
		lvTeacher.setAdapter(adapter);
		loadList();
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Back to page 1 so listResultHandle clears the list before adding the reply.
				pageNo = 1;
				loadList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (isMore) {
					pageNo++;
					loadList();
				} else {
					Tools.showInfo(context, R.string.no_more);
					// There is nothing to load, but the pull-up animation must still end. Message
					// 104 does this through handler, so it runs after this callback returns.
					handler.sendEmptyMessage(104);
				}
			}
		});
		adapter.setCustomItemClickListener(new TopicTeacherNotationListViewAdapter.ItemClickListener() {
			@Override
			public void notation(int position) {
				if (notationTeacher != null) {
					return;// 上一次切换还没有回复
				}
				// notationTeacher stays set until notationResultHandle clears it, which ignores
				// further taps in the meantime.
				notationTeacher = adapter.getItem(position);
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(100);
				RequestParams params = RequestUtils.getRequestParams();
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("teacherid", notationTeacher.getUserid());
				// The current state picks the address: a followed teacher, iscai 1 or 1.0, goes to
				// the delete address; any other value goes to the add address.
				http.send(HttpRequest.HttpMethod.POST,
						isNotated(notationTeacher) ? REQUEST_DEL_ATTENTION_URL : REQUEST_ADD_ATTENTION_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_NOTATION_HANDLE));
			}
		});
	}

	/** "1" 或 "1.0" 是已关注, 与列表行的显示一致 */
	private boolean isNotated(Topic teacher) {
		return "1".equals(teacher.getIsCai()) || "1.0".equals(teacher.getIsCai());
	}

	private void loadList() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Page size 20. With Total 45 the pages hold 20, 20 and 5 rows, and isMore turns false
		// once all 45 are loaded.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, REQUEST_TEACHER_LIST_URL, params,
				new MyHttpRequestCallBack(handler, REQUEST_TEACHER_LIST_HANDLE));
	}

	@SuppressWarnings("unchecked")
	private void listResultHandle(Map<String, Object> result) {
		// Ends the refresh animation first, whatever the outcome.
		pullList.onRefreshComplete();
		if (result == null) {
			// A failed load-more steps pageNo back, so the next pull up asks for the same page
			// again.
			if (pageNo > 1) {
				pageNo--;
			}
			listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			return;
		}
		// This endpoint reports success as code 1, not the 200 checked in TaskClubListActivity.
		if ("1".equals(result.get("code"))) {
			// Only page 1 clears the list and later pages append, so pull down replaces everything
			// and pull up extends it.
			if (pageNo == 1) {
				teachers.clear();
			}
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			int total = StringUtils.toInt(data.get("Total"));
			List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
			for (int i = 0; i < rows.size(); i++) {
				Map<String, Object> row = rows.get(i);
				Topic teacher = new Topic();
				teacher.setUserid(StringUtils.toString(row.get("userid")));
				teacher.setIcon(StringUtils.toString(row.get("icon")));
				teacher.setNickName(StringUtils.toString(row.get("nickname")));
				teacher.setTeacherdes(StringUtils.toString(row.get("jbrz")));
				teacher.setIsCai(StringUtils.toString(row.get("iscai")));
				teachers.add(teacher);
			}
			// Compared after appending: Total 45 with 40 loaded keeps isMore true, and 45 loaded
			// makes it false.
			isMore = teachers.size() < total;
			if (teachers.size() == 0) {
				listViewEmptyUtils.setEmptyTextAndImage("暂时没有老师", R.drawable.no_data);
			}
			adapter.updateData(teachers);
		} else {
			if (pageNo > 1) {
				pageNo--;
			}
			listViewEmptyUtils.setEmptyTextAndImage("加载失败", R.drawable.no_data);
		}
	}

	private void notationResultHandle(Map<String, Object> result) {
		// Read and cleared first, so a new toggle is allowed again whatever the reply turns out to
		// be.
		Topic teacher = notationTeacher;
		notationTeacher = null;
		if (result == null) {
			Tools.showInfo(context, R.string.network_not_work);
		} else if ("1".equals(result.get("code"))) {
			// Flips the state that was sent: a row marked 1 or 1.0 becomes 0 and anything else
			// becomes 1. The row is then redrawn from the new value.
			boolean notated = !isNotated(teacher);
			teacher.setIsCai(notated ? "1" : "0");
			adapter.notifyDataSetChanged();
			Tools.showInfo(context, notated ? "关注成功" : "已取消关注");
		} else {
			Tools.showInfo(context, "操作失败");
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Sent only by onPullUpToRefresh when there are no more pages.
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_TEACHER_LIST_HANDLE:
					if (msg.obj != null) {
						LogUtil.i(TAG, msg.obj.toString());
					}
					listResultHandle((Map<String, Object>) msg.obj);
					break;
				case REQUEST_NOTATION_HANDLE:
					notationResultHandle((Map<String, Object>) msg.obj);
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
