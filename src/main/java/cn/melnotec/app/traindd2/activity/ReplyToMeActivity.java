/*
 * Shows a paged, pull-to-refresh list of Topic posts for the current user. onCreate runs setData,
 * which builds the adapter and requests page 1, and then addListeners, which attaches the refresh
 * gestures and item clicks to that adapter. Each request is an xUtils GET whose
 * MyHttpRequestCallBack posts the parsed map back to the handler under FLAG_REQUEST_COMMENTS_LIST.
 * The handler stores the map in commentsResult, and commentsResultHandle turns it into Topic rows.
 * The fields pageNo, isMore and comments hold the paging state between requests.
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
import cn.melnotec.app.traindd2.adapter.ReplyToMeAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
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

public class ReplyToMeActivity extends BaseBackActivity {
	public final static String TAG = "ReplyToMeActivity";
	private DialogLoad progressDialog;
	/**
	 * Row count the server reports in data.Total, compared with the loaded list size to decide
	 * whether another page exists.
	 */
	private int total;
	public final static int FLAG_REQUEST_COMMENTS_LIST= 1;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title; 
	@ViewInject(R.id.btn_left)
	private Button btn_left; 
	@ViewInject(R.id.lv_comments_list)
	private PullToRefreshListView pullList;
	private ListView listViewComments;
	private List<Topic> comments;
	/**
	 * 1-based page to request: reset to 1 on pull-down, raised on pull-up, and lowered again when
	 * a load fails.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer rows are loaded than total; pull-up requests another page only when this is
	 * set.
	 */
	private boolean isMore = false;
	private ReplyToMeAdapter adapter;
	private Map<String,Object> commentsResult;
	private ListViewEmptyUtils listViewEmptyUtils;
	private boolean oprateLimitFlag = false;
	/**
	 * The callback runs on the thread that created the handler (the main thread for this field),
	 * so it may touch views; returning false also lets the Handler's own handleMessage run.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_COMMENTS_LIST:
					commentsResult = (Map<String, Object>) msg.obj;
					if (commentsResult != null) {
						LogUtil.i(TAG, "commentsResult:" + commentsResult.toString());
					}
					commentsResultHandle();
					break;
				// 101 and 102 show and dismiss the load dialog, each guarded so that a repeated
				// message does nothing.
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// 104 ends the pull-to-refresh spinner; it is sent after every result and when
				// pull-up has nothing more to fetch.
				case 104:
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_reply_to_me);
			init();
			// setData must run before addListeners, because addListeners registers the item
			// listener on the adapter that setData creates.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void setData() {
		try {
			tv_title.setText(R.string.ReplyToMeActivity);
			setSwipeBackEnable(false);
			getIntent().getBundleExtra("initValues");
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);
			listViewComments = pullList.getRefreshableView();
			comments = new ArrayList<Topic>();
			// The adapter is given the same comments list that commentsResultHandle later clears
			// and fills.
			adapter = new ReplyToMeAdapter(context,comments);
			listViewComments.setAdapter(adapter);
			pageNo = 1;
			this.loadData(FLAG_REQUEST_COMMENTS_LIST);
			// Shows the refreshing state without the scroll animation while page 1 loads.
			pullList.setRefreshing(false);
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
					ReplyToMeActivity.this.finish();
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData(FLAG_REQUEST_COMMENTS_LIST);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Example with total 45 and 20 rows per page: after two pages 40 rows are
						// loaded, so isMore is true and page 3 is requested; after page 3 there
						// are 45 rows, and later pull-ups only show the no-more message.
						if (ReplyToMeActivity.this.isMore) {
							pageNo++;
							loadData(FLAG_REQUEST_COMMENTS_LIST);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request will answer here, so the spinner has to be stopped
							// explicitly.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			adapter.setOnItemClickListener(new ReplyToMeAdapter.OnItemClickListener() {
				@Override
				public void itemClick(int position, Topic topic) {
					Tools.showInfo(context, "单条点击");
					Bundle bundle = new Bundle();
					bundle.putString("theme_id", topic.getTheme_id());
					enterPage(AbilityCommunity_detail.class, bundle);
				}

				@Override
				public void itemToSheQu(int position, Topic topic) {
				}

				@Override
				public void itemReply(int position, Topic topic) {
					Tools.showInfo(context, "回复");
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets the xUtils cache expiry for this GET to 500 ms, so an identical request repeated
		// within that window may be answered from the cache.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Fixed page size of 20 rows; isMore depends on the server total, not on this number.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/theme/findThemePostList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_COMMENTS_LIST));
	
	}
	private void commentsResultHandle() {
		try {
			oprateLimitFlag = false ;
			// Sent first so the spinner stops on success, server error and missing result alike.
			handler.sendEmptyMessage(104);
			if (commentsResult != null && !"".equals(commentsResult)) {
				// Only code "1" counts as success; any other code is handled as a failed page.
				if ("1".equals(commentsResult.get("code"))) {
					Map<String,Object> data = (Map<String, Object>) commentsResult.get("data");;
					// Page 1 replaces the list instead of appending to it, so a pull-down refresh
					// does not duplicate rows.
					if(pageNo == 1){
						if(comments !=null && comments.size()>0)
						comments.clear();
					}
					total = StringUtils.toInt(data.get("Total") );
					// A zero total only sets the empty-view text and image; the Rows loop still
					// runs.
					if(total==0){
						listViewEmptyUtils.setEmptyTextAndImage(R.string.my_club_no, R.drawable.no_data);
					}
					List list  = (List) data.get("Rows");
					for(int i=0;i<list.size();i++){
						// Each row is a map, and every field is copied into a new Topic through
						// StringUtils.toString.
						Map<String, Object> obj = (Map<String, Object>) list.get(i);
							Topic topic = new Topic();
							topic.setIsTop(StringUtils.toString(obj.get("istop")));
							topic.setIcon(StringUtils.toString(obj.get("icon")));
							topic.setTnum(StringUtils.toString(obj.get("tnum")));
							topic.setNickName(StringUtils.toString(obj.get("nickname")));
							topic.setMlevel(StringUtils.toString(obj.get("mlevel")));
							topic.setSicon(StringUtils.toString(obj.get("sicon")));
							topic.setCreate_userid(StringUtils.toString(obj.get("create_userid")));
							// 主题ID
							topic.setId(StringUtils.toString(obj.get("id")));
							topic.setTheme_id(StringUtils.toString(obj.get("theme_id")));
							// 主题内容
							topic.setContent(StringUtils.toString(obj.get("content")));
							topic.setTitle(StringUtils.toString(obj.get("title")));
							topic.setIs_show(StringUtils.toString(obj.get("is_show")));
							topic.setAddress(StringUtils.toString(obj.get("address")));
							topic.setGid(StringUtils.toString(obj.get("gid")));
							topic.setCreate_time(StringUtils.toString(obj.get("create_time")));
							topic.setIszaned(StringUtils.toString(obj.get("iszaned")));
							topic.setUicon(StringUtils.toString(obj.get("uicon")));
							topic.setTaskscore(StringUtils.toString(obj.get("taskscore")));
							//   评论人数
							topic.setReview_num(StringUtils.toString(obj.get("review_num")));
							//  点赞人数
							topic.setZannum(StringUtils.toString(obj.get("zan_num")));
							//    浏览次数
							topic.setBrowseNum(StringUtils.toString(obj.get("browse_num")));
							topic.setFromapp(StringUtils.toString(obj.get("fromapp")));
							topic.setUsicon(StringUtils.toString(obj.get("usicon")));
							topic.setUcode(StringUtils.toString(obj.get("ucode")));
							comments.add(topic);
					}
					LogUtil.i(TAG, "当前页数据条数：" + comments.size());
					// Rows accumulate across pages, so the running size is what gets compared; for
					// example, total 45 with 40 rows loaded keeps isMore true.
					isMore = comments.size() >= total ? false : true;
					adapter.updateData(comments);
				} else {
					// Undoes the pageNo++ from pull-up so the next pull-up asks for the same page
					// again; a failed page 3, for example, sets pageNo back to 2.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载数据失败");
				}
			} else {
				// A null result arrives here, with the same page rollback as a server error but
				// showing the no-network empty image.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that a late response cannot update the views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}
}
