/*
 * Lists every review of one order, identified by the "couponsid" passed in initValues, as a paged
 * pull-to-refresh list. loadData sends a GET for the current pageNo. On a
 * REQUEST_COMMENTS_LIST_HANDLE reply the handler stores Total, converts each row with toTopic and
 * appends it to comment_List, which the adapter reads directly. A pull-up loads another page only
 * while fewer reviews are held than Total. A tapped review opens order_details_comment_detail with
 * request code 4097; when that screen returns 4097, onActivityResult reloads from page 1 so the
 * like states shown in the list are fetched again.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.order_details_comment_adapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 见习订单的全部评价（TiXisDetailFragment 的“查看全部评价”），分页加载，点一条进评价详情。
 */
public class order_details_comment extends BaseBackActivity {
	private static final int REQUEST_COMMENTS_LIST_HANDLE = 1;
	private static final int PAGE_ROWS = 20;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.lv_comment_list)
	private PullToRefreshListView lv_comment_list;

	private String couponsid;
	private int pageNo = 1;
	/**
	 * Server-reported total number of reviews, updated on each successful reply; it stays 0 until
	 * the first reply and limits pull-up paging.
	 */
	private int total;
	/**
	 * Holds reviews as Topic objects built by toTopic; the adapter gets this same list and shows
	 * changes after notifyDataSetChanged.
	 */
	private List<Topic> comment_List = new ArrayList<Topic>();
	private order_details_comment_adapter commentAdapter;
	private ListViewEmptyUtils emptyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_order_details_comment);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null && bundle.containsKey("couponsid")) {
			couponsid = StringUtils.toString(bundle.getSerializable("couponsid"));
		}
		tv_title.setText("全部评价");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		commentAdapter = new order_details_comment_adapter(metrics.widthPixels, comment_List);
		// BOTH enables pull-down refresh and pull-up paging, which the OnRefreshListener2 in
		// addListeners handles separately.
		lv_comment_list.setMode(PullToRefreshBase.Mode.BOTH);
		// The adapter is set on the PullToRefreshListView, which passes it on to its inner
		// ListView.
		lv_comment_list.setAdapter(commentAdapter);
		emptyUtils = new ListViewEmptyUtils(context, lv_comment_list);
		loadData();
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: Total 25 with 20 reviews held loads page 2; once it brings 5 more, 25 <
				// 25 is false and no further request is sent.
				if (comment_List.size() < total) {
					pageNo++;
					loadData();
				} else {
					// No request is made, so nothing else would end the refresh; it is closed here
					// 100 ms later through the list's own message queue.
					lv_comment_list.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_comment_list.onRefreshComplete();
						}
					}, 100);
				}
			}
		});
		lv_comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表有一个头部，位置要减去头部数
				int index = position - ((ListView) parent).getHeaderViewsCount();
				// The range check ignores taps on the header or on any footer row, and
				// isSoFastClick ignores rapid repeat taps, so the detail screen opens only once.
				if (index >= 0 && index < comment_List.size() && !isSoFastClick()) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", (Serializable) comment_List.get(index));
					// frompage "1" makes the detail screen send like objtype 53, which matches the
					// zandetype used in loadData.
					bundle.putString("frompage", "1");
					enterPageForResult(order_details_comment_detail.class, bundle, 4097);
				}
			}
		});
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// ucode is included only for a logged-in user; the request goes out either way.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("objtype", "40");
		// objid is null when initValues had no couponsid.
		params.addQueryStringParameter("objid", couponsid);
		params.addQueryStringParameter("zandetype", "53");
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(PAGE_ROWS));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_COMMENTS_LIST_HANDLE));
	}

	/** 评价接口的一行转成 Topic（与 TiXisDetailFragment 读取的字段相同） */
	@SuppressWarnings("unchecked")
	static Topic toTopic(Map<String, Object> itemMap) {
		Topic comment = new Topic();
		comment.setId(StringUtils.toString(itemMap.get("id")));
		comment.setUserid(StringUtils.toString(itemMap.get("userid")));
		comment.setCucode(StringUtils.toString(itemMap.get("cucode")));
		comment.setNickName(StringUtils.toString(itemMap.get("nickname")));
		comment.setUicon(StringUtils.toString(itemMap.get("uicon")));
		comment.setStar(StringUtils.toString(itemMap.get("star")));
		comment.setScore(StringUtils.toString(itemMap.get("score")));
		comment.setContent(StringUtils.toString(itemMap.get("content")));
		comment.setCreatetime(StringUtils.toString(itemMap.get("createtime")));
		comment.setIszaned(StringUtils.toString(itemMap.get("iszaned")));
		comment.setZannum(StringUtils.toInt(itemMap.get("zannum")) + "");
		comment.setReplays(StringUtils.toInt(itemMap.get("replays")) + "");
		comment.setObjId(StringUtils.toString(itemMap.get("objid")));
		comment.setObjtype(StringUtils.toString(itemMap.get("objtype")));
		List<?> replaylst = (List<?>) itemMap.get("replaylst");
		if (replaylst != null && replaylst.size() > 0) {
			List<Comment> replies = new ArrayList<Comment>();
			for (Object o : replaylst) {
				Map<String, Object> p = (Map<String, Object>) ((Map<String, Object>) o).get("properties");
				Comment reply = new Comment();
				reply.setName(StringUtils.toString(p.get("nickname")));
				reply.setContent(StringUtils.toString(p.get("content")));
				reply.setCreateTime(StringUtils.toString(p.get("createtime")));
				replies.add(reply);
			}
			comment.setDianpingComment(replies);
		}
		return comment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 4097. The detail screen sets 4097 only after a like change succeeds,
		// so leaving it without a change does not reload the list.
		if (requestCode == 4097 && resultCode == 4097) {
			pageNo = 1;
			loadData();
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_COMMENTS_LIST_HANDLE) {
					// The indicator is closed before anything else, so it stops on success, on
					// failure and on a null result alike.
					lv_comment_list.onRefreshComplete();
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null && "1".equals(result.get("code"))) {
						Map<String, Object> data = (Map<String, Object>) result.get("data");
						total = StringUtils.toInt(data.get("Total"));
						// Clears only when a first page arrives, so a pull-down refresh keeps the
						// old reviews on screen until the new ones are ready.
						if (pageNo == 1) {
							comment_List.clear();
						}
						List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
						for (Map<String, Object> row : rows) {
							comment_List.add(toTopic(row));
						}
						commentAdapter.notifyDataSetChanged();
					} else if (pageNo > 1) {
						pageNo--;
					}
					// Checked after every reply, so a failed first load also shows the empty text.
					if (comment_List.isEmpty()) {
						emptyUtils.setEmptyText("暂无评价");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
}
