/*
 * Shows a paged list of reviews for the objid passed in the "initValues" bundle. setData builds
 * the adapter over listComment and requests page 1; pull down reloads page 1, and pull up asks for
 * the next page while isMore is true. Each reply reaches handler through MyHttpRequestCallBack, is
 * stored in listResult, and listResultHandle turns it into Topic objects, updates the adapter and
 * recomputes isMore. pageNo is shared by the listeners, loadData and listResultHandle, and a
 * failed reply steps it back so the next pull-up retries the same page. Tapping a review opens
 * CommentDetailActivity with its fields.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShopingXinXiCommentsListAdapter;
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

/**
 * 点评列表
 */

public class ShopingXinXiCommentsListActivity extends BaseBackActivity {
	private static final String TAG = "ShopingXinXiCommentsListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.lv_index_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView listview;
	private boolean oprateLimitFlag = false;
	/** 当前页 */
	protected int pageNo;
	/** 是否加载更多 */
	private boolean isMore = false;
	private List<Topic> listComment;
	private ShopingXinXiCommentsListAdapter adapter;
	// 数据解析封装
	private Map<String, Object> listResult;
	/**
	 * Stays null when the bundle lacks the key, and is still passed as the objid query parameter.
	 */
	private String objid;
	// 空数据处理
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	/**
	 * Serves as the loadData flag and as the Message.what of the reply, so handler routes the
	 * reply by this value.
	 */
	public static final int REQUEST_DIAN_PING_LIST_HANDLEA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shoping_xin_xi_comments_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("objid")) {
					objid = bundle.getString("objid");
				}
			}
			tv_title.setText("点评");
			progressDialog = new DialogLoad(context);
			// Tied to the pull-to-refresh view; listResultHandle asks it for the empty-state text
			// and image when the server reports a total of 0.
			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			listview = pullToRefreshListView.getRefreshableView();
			// The adapter is given this same list, and listResultHandle changes it in place before
			// calling updateData.
			listComment = new ArrayList<Topic>();
			adapter = new ShopingXinXiCommentsListAdapter(context, listComment);
			listview.setAdapter(adapter);
			// 获取点评列表
			pageNo = 1;
			// pageNo is 1 here, so the request asks for the first page and the reply clears the
			// list before filling it.
			loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
			// Puts the list into its refreshing state; message 104, sent at the start of
			// listResultHandle, ends it.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			// 点评点击
			adapter.setOnItemClickListener(new ShopingXinXiCommentsListAdapter.OnItemClickListener() {

				@Override
				public void layoutClick(int position, Topic topic) {
					// The detail screen opens only when isSoFastClick() returns false; the bundle
					// copies the tapped topic's fields plus this screen's objid.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("id", topic.getId());
						bundle.putString("objtype", topic.getObjtype());
						bundle.putString("challucode", topic.getChalluserid());
						bundle.putString("gnickname", topic.getNickName());
						bundle.putString("content", topic.getContent());
						bundle.putString("createtime", topic.getCreatetime());
						bundle.putString("score", topic.getScore());
						bundle.putInt("star",
								StringUtils.toInt(topic.getStar()));
						bundle.putString("iszaned", topic.getIszaned());
						bundle.putInt("zannum",
								StringUtils.toInt(topic.getZannum()));
						bundle.putString("gicon", topic.getUicon());
						bundle.putString("objid", objid);
						bundle.putString("frompage", "1");
						// contentCount is set only for reviews that had replies, since
						// listResultHandle attaches a reply list only for a non-empty replaylst.
						if (topic.getDianpingComment() != null) {
							bundle.putInt("contentCount", topic
									.getDianpingComment().size());
						}
						// Started for a result with request code 4097.
						enterPageForResult(CommentDetailActivity.class, bundle,
								4097);
					}
				}
			});

			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Resetting pageNo to 1 makes listResultHandle clear the old rows
								// before adding the new ones.
								pageNo = 1;
								loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 上拉加载更多
							try {
								// isMore stays false until a successful reply, so an early pull-up
								// only shows the no-more toast and sends 104 to stop the spinner.
								if (isMore) {
									pageNo++;
									loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
								} else {
									Tools.showInfo(context, R.string.no_more);
									handler.sendEmptyMessage(104);
								}
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_DIAN_PING_LIST_HANDLEA:
			// 点评列表获取
			params.addQueryStringParameter("objtype", "23");
			params.addQueryStringParameter("zandetype", "21");
			params.addQueryStringParameter("objid", objid);
			// Users without a ucode are identified by the device MAC address instead, so exactly
			// one of the two parameters is sent.
			if (StringUtils.isEmpty(biz.getUcode())) {
				params.addQueryStringParameter("phonemac",
						StringUtils.getMacAddress(context));
			} else {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("pageNo", pageNo + "");
			params.addQueryStringParameter("pageRows", "20");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params,
					new MyHttpRequestCallBack(handler,
							REQUEST_DIAN_PING_LIST_HANDLEA));
			break;
		default:
			break;
		}
	}

	/**
	 * Created on the activity's thread, so replies and message 104 run on the UI thread; 101 and
	 * 102 show and hide the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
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
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				case REQUEST_DIAN_PING_LIST_HANDLEA:
					// 点评列表
					listResult = (Map<String, Object>) msg.obj;
					if (listResult != null) {
						LogUtil.i(TAG, "点评列表数据:" + listResult.toString());
					}
					listResultHandle();

					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	@SuppressWarnings("unchecked")
	protected void listResultHandle() {
		try {
			// Sent first so the pull-to-refresh spinner ends on success, on a server error and on
			// a null reply alike.
			handler.sendEmptyMessage(104);
			if (listResult != null && !"".equals(listResult)) {
				// Only a code equal to the String "1" counts as success; any other value steps
				// pageNo back and shows a load error.
				if ("1".equals(listResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) listResult
							.get("data");
					// Total is compared with the number of rows accumulated so far, so it stands
					// for the size of the whole list, not of this page.
					int total = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, total + "<--->Total");
					// A total of 0 only swaps in the empty-state text and image; the loop over
					// Rows still runs.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage(
								"还没有人点评哦！", R.drawable.no_data);
					}
					// 刷新第一页时丢弃旧数据
					if (pageNo == 1) {
						listComment.clear();
					}
					// Rows is taken as a list of row maps, and each row becomes one Topic appended
					// to listComment.
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("Rows");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toString(item.get("istop")));
						topic.setClubsid(StringUtils.toString(item
								.get("clubsid")));
						topic.setScore(StringUtils.toString(item.get("score")));
						topic.setUserid(StringUtils.toString(item.get("userid")));
						topic.setCreatetime(StringUtils.toString(item
								.get("createtime")));
						topic.setId(StringUtils.toString(item.get("id")));
						topic.setIsjb(StringUtils.toString(item.get("isjb")));

						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item
								.get("replaylst");
						// Each reply sits under its replaylst entry's "properties" map, and only
						// nickname, content and createtime are kept; the reply list is attached to
						// the topic only when replaylst is non-empty.
						if (replaylst != null && replaylst.size() > 0) {
							for (int i = 0; i < replaylst.size(); i++) {
								Map<String, Object> maplist = (Map<String, Object>) replaylst
										.get(i).get("properties");
								Comment childcomment = new Comment();
								childcomment.setName(StringUtils.toString(maplist
										.get("nickname")));
								childcomment.setContent(StringUtils
										.toString(maplist.get("content")));
								childcomment.setCreateTime(StringUtils
										.toString(maplist.get("createtime")));
								childComments.add(childcomment);
							}
							topic.setDianpingComment(childComments);
						}

						topic.setTournament_id(StringUtils.toString(item
								.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(item.get("iszaned")));
						topic.setZannum(StringUtils.toInt(item.get("zannum"))
								+ "");
						topic.setReplays(StringUtils.toInt(item.get("replays"))
								+ "");
						topic.setChalluserid(StringUtils.toString(item
								.get("challuserid")));
						topic.setUicon(StringUtils.toString(item.get("uicon")));
						topic.setObjId(StringUtils.toString(item.get("objid")));
						topic.setObjtype(StringUtils
								.toString(item.get("objtype")));
						topic.setNickName(StringUtils.toString(item
								.get("nickname")));
						topic.setCucode(StringUtils.toString(item.get("cucode")));
						topic.setStar(StringUtils.toString(item.get("star")));
						topic.setIcon(StringUtils.toString(item.get("icon")));
						topic.setBname(StringUtils.toString(item.get("bname")));
						topic.setContent(StringUtils.toString(item
								.get("content")));
						topic.setGid(StringUtils.toString(item.get("gid")));
						topic.setFromapp(StringUtils.toString(item
								.get("fromapp")));
						topic.setGicon(StringUtils.toString(item.get("gicon")));

						listComment.add(topic);
					}
					// The whole accumulated list is passed, so the adapter shows every page loaded
					// so far.
					adapter.updateData(listComment);
					// Compares rows held so far with Total; e.g. with Total 45 and 20 rows per
					// page, page 1 gives 20 < 45 true, page 2 gives 40 < 45 true, and page 3 gives
					// 45 < 45 false, so further pull-ups only show the no-more toast.
					isMore = listComment.size() < total;
				} else {
					// Undoes the increment from onPullUpToRefresh so the next pull-up requests the
					// same page; e.g. a failed page 3 leaves pageNo at 2, and the next pull-up
					// asks for 3 again. Page 1 is never stepped below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载评论列表失败");
				}
			} else {
				// A null reply is treated as a network failure and rolls pageNo back the same way.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
