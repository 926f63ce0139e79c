/*
 * Shows a paged, pull-to-refresh list of review entries for the object named in the "initValues"
 * bundle. setData reads objtype, objid, frompage and named, binds the adapter to listComment and
 * requests page 1. loadData picks query parameters and endpoint by frompage and sends a GET whose
 * callback posts a message to handler. The handler stores the response in listResult and calls
 * listResultHandle, which turns rows into Topic objects, appends them and sets isMore. Pull-down,
 * the popup choices and a 4102 result from the detail page reset pageNo to 1 and reload, while
 * pull-up advances pageNo only while isMore holds; pageNo, order and objtype are read when the
 * request is built, so they must be set before loadData runs.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CommentListAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.PopWinPublish;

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
 * 类：点评列表页
 */
public class CommentList2Activity extends BaseBackActivity {
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.lv_index_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListViewEmptyUtils listViewEmptyUtils;
	private CommentListAdapter adapter;
	private DialogLoad progressDialog;
	private ListView listview;
	private PopWinPublish popWinPublish;
	private boolean oprateLimitFlag = false;
	private String objtype;
	private String objid;
	/**
	 * Sent only for frompage "3", "4" and "5"; the "1" and "2" branches always send "1" whatever
	 * this holds.
	 */
	private String order;
	/**
	 * Chooses the query parameters, the endpoint, the right button label and the popup labels; a
	 * value outside "1".."5" adds no page-specific parameters and uses the second endpoint.
	 */
	private String frompage;
	private String named;
	private Topic topicItemClick;
	private List<Topic> listComment;
	private static final String TAG = "CommentList2Activity";
	/**
	 * Last response handed over by the handler; null means the request gave no data and is treated
	 * as a network failure.
	 */
	private Map<String, Object> listResult;
	/**
	 * Serves both as the loadData flag and as the handler message code, so it must not clash with
	 * 101, 102 or 104.
	 */
	public static final int REQUEST_DIAN_PING_LIST_HANDLEA = 0x001;
	/**
	 * One-based; reset to 1 for a fresh load and stepped back when a later page fails.
	 */
	protected int pageNo;// 当前页
	/**
	 * True while fewer items are held than the server's reported total; gates pull-up paging.
	 */
	private boolean isMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_comment_list2);
			init();
			setData();// 位数据控件赋值
			addListeners();// 为控件添加事件监听
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// With no bundle every field stays null, so the label falls back to 排序 and no
			// page-specific parameters are sent.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("objtype")) {
					objtype = bundle.getString("objtype");// 对象类型
				}
				if (bundle.containsKey("objid")) {
					objid = bundle.getString("objid");// 对象id
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
				}
				if (bundle.containsKey("named")) {
					named = bundle.getString("named");
				}
			}
			tv_title.setText("点评列表页");
			if("1".equals(frompage)){
				btn_right.setText("筛选");
			}else{
				btn_right.setText("排序");
			}
			btn_right.setBackgroundDrawable(null);
			btn_right.setVisibility(View.VISIBLE);
			order = "1";// 排序: 1按时间|0按热度 默认按时间
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			listview = pullToRefreshListView.getRefreshableView();
			listComment = new ArrayList<Topic>();
			adapter = new CommentListAdapter(context, listComment);
			listview.setAdapter(adapter);
			// Set before loadData because the request reads pageNo when it is built.
			pageNo = 1;
			loadData(REQUEST_DIAN_PING_LIST_HANDLEA);// 加载数据
			// Puts the list into its refreshing state; listResultHandle always sends 104, which
			// ends it when the response arrives.
			pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();// 关闭本页面
				}
			});
			// 右上角排序点击
			btn_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 显示pop窗口
					if (popWinPublish == null) {
						PopClickListener popClickListener = new PopClickListener();
						if("1".equals(frompage)||"2".equals(frompage)){
							popWinPublish = new PopWinPublish(CommentList2Activity.this, popClickListener, DensityUtil.dip2px(context, 100),
									DensityUtil.dip2px(context, 71), "团员", "能力团");
						}else{
							popWinPublish = new PopWinPublish(CommentList2Activity.this, popClickListener, DensityUtil.dip2px(context, 100),
									DensityUtil.dip2px(context, 71), "按时间", "按热度");
						}
						// Closes the popup as soon as its content loses focus.
						popWinPublish.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus == false) {
									popWinPublish.dismiss();
								}
							}
						});
					}
					popWinPublish.setFocusable(true);
					// 获取位置坐标
					int[] location = new int[2];
					btn_right.getLocationOnScreen(location);
					LogUtil.i("tag", "withd:" + location[0] + "height:" + location[1]);
					// 显示popupwindow
					popWinPublish.showAtLocation(btn_right, Gravity.NO_GRAVITY, location[0] - DensityUtil.dip2px(context, 50),
							location[1] + btn_right.getHeight() + DensityUtil.dip2px(context, 5));
					popWinPublish.update();
				}
			});
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData(REQUEST_DIAN_PING_LIST_HANDLEA);// 加载数据
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Without more data, 104 is still sent so the pull-up indicator stops
						// instead of spinning.
						if (isMore) {
							pageNo++;
							loadData(REQUEST_DIAN_PING_LIST_HANDLEA);// 加载数据
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			adapter.setOnItemClickListener(new CommentListAdapter.OnItemClickListener() {
				public void zanClick(TextView view, int position, Topic topic) {
				}

				public void userIconClick(ImageView view, int position, Topic topic) {
				}

				public void layoutClick(LinearLayout view, int position, Topic topic) {
					// 防止多次点击
					if (!isSoFastClick()) {
						// Reads the item from listComment by position, so the list and the
						// adapter's data must stay in step.
						topicItemClick = listComment.get(position);
						Bundle bundle = new Bundle();
						bundle.putString("named", named);
						bundle.putString("id", topicItemClick.getId());
						bundle.putString("objtype", topicItemClick.getObjtype());
						bundle.putString("challucode", topicItemClick.getChalluserid());
						bundle.putString("gnickname", topicItemClick.getNickName());
						bundle.putString("content", topicItemClick.getContent());
						bundle.putString("createtime", topicItemClick.getCreatetime());
						bundle.putString("score", topicItemClick.getScore());
						bundle.putInt("star", StringUtils.toInt(topicItemClick.getStar()));
						bundle.putString("iszaned", topicItemClick.getIszaned());
						bundle.putInt("zannum", StringUtils.toInt(topicItemClick.getZannum()));
						bundle.putString("gicon", topicItemClick.getIcon());
						bundle.putString("objid", objid);// 对象ID
						// contentCount is only set when the entry has replies, matching
						// listResultHandle, which only attaches reply lists that are non-empty.
						if (topicItemClick.getDianpingComment() != null) {
							bundle.putInt("contentCount", topicItemClick.getDianpingComment().size());// 传递跟帖大小
						}
						// Request code 4097 is matched in onActivityResult, where result 4102
						// triggers a full reload.
						enterPageForResult(CommentDetailActivity.class, bundle, 4097);
					}
				}

				public void userReplyClick(TextView view, int position, Topic topic) {
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载点评列表数据
	 * 
	 * @param flag
	 *            请求类型
	 */
	private void loadData(final int flag) {
		HttpUtils http = new HttpUtils();
		// Identical GETs within 1000 ms may be answered from xUtils' cache instead of the network.
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		// 加载列表数据
		switch (flag) {
		case REQUEST_DIAN_PING_LIST_HANDLEA:
			// Only the "1" branch also sends objid as clubsid; "4" and "5" send fixed objtype
			// lists instead of the field.
			if ("1".equals(frompage)) {
				params.addQueryStringParameter("objtype", objtype);
				params.addQueryStringParameter("objid", objid);
				params.addQueryStringParameter("clubsid", objid);
				params.addQueryStringParameter("order", "1");
				params.addQueryStringParameter("zandetype", "21,22");
			} else if ("2".equals(frompage)) {
				params.addQueryStringParameter("objtype", objtype);
				params.addQueryStringParameter("objid", objid);
				params.addQueryStringParameter("order", "1");
				params.addQueryStringParameter("zandetype", "19,23");
			} else if ("3".equals(frompage)) {
				params.addQueryStringParameter("objtype", objtype);
				params.addQueryStringParameter("objid", objid);
				params.addQueryStringParameter("order", order);
				params.addQueryStringParameter("zandetype", "20");
			} else if ("4".equals(frompage)) {
				params.addQueryStringParameter("objtype", "17,27");
				params.addQueryStringParameter("objid", objid);
				params.addQueryStringParameter("order", order);
				params.addQueryStringParameter("zandetype", "26,32");
			} else if ("5".equals(frompage)) {
				params.addQueryStringParameter("objtype", "31,33");
				params.addQueryStringParameter("objid", objid);
				params.addQueryStringParameter("order", order);
				params.addQueryStringParameter("zandetype", "39,42");
			}
			// ucode is added only when non-empty.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			// Fixed page size of 20; together with the returned Total it decides isMore.
			params.addQueryStringParameter("pageRows", String.valueOf(20));
			// "4" and "5" use one list endpoint, every other frompage the other.
			if ("4".equals(frompage)||"5".equals(frompage)) {
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_DIAN_PING_LIST_HANDLEA));
			} else {
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findGuestReviewList.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_DIAN_PING_LIST_HANDLEA));
			}
			break;
		default:
			break;
		}
	}

	// 加载列表数据
	@SuppressWarnings("unchecked")
	private void listResultHandle() {
		try {
			// The refresh indicator is ended first so it stops whatever the outcome.
			handler.sendEmptyMessage(104);
			if (progressDialog != null) {
				// Closes the loading dialog that a popup choice opened with message 101.
				handler.sendEmptyMessage(102);
			}
			if (listResult != null && !"".equals(listResult)) {
				// 调用接口成功
				if ("1".equals(listResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) listResult.get("data");
					// 当前页等于1并且之前有数据的时候清空数据
					if (1 == pageNo && null != listComment && listComment.size() > 0) {
						listComment.clear();
					}
					// 总记录数
					int total = StringUtils.toInt(data.get("Total"));
					// Sets the empty-list text and image so an empty result shows a message.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("还没有人点评哦！", R.drawable.no_data);
					}
					// 当前页数据实体
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// 遍历集合
					for (int i = 0; i < list.size(); i++) {
						// 当前对象
						Map<String, Object> map = list.get(i);
						// 定义局部变量
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toString(map.get("istop")));
						topic.setClubsid(StringUtils.toString(map.get("clubsid")));
						topic.setScore(StringUtils.toString(map.get("score")));
						topic.setUserid(StringUtils.toString(map.get("userid")));
						topic.setCreatetime(StringUtils.toString(map.get("createtime")));
						topic.setId(StringUtils.toString(map.get("id")));
						topic.setIsjb(StringUtils.toString(map.get("isjb")));
						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) map.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int j = 0; j < replaylst.size(); j++) {
								Map<String, Object> item = replaylst.get(j);
								// Each reply's fields sit under its "properties" map, not at the
								// top level.
								item = (Map<String, Object>) item.get("properties");
								Comment cm = new Comment();
								cm.setName(StringUtils.toString(item.get("nickname")));
								cm.setContent(StringUtils.toString(item.get("content")));
								cm.setCreateTime(StringUtils.toString(item.get("createtime")));
								childComments.add(cm);
							}
							// The reply list is attached only when there is at least one reply.
							topic.setDianpingComment(childComments);
						}
						topic.setTournament_id(StringUtils.toString(map.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(map.get("iszaned")));
						// Count fields pass through toInt and back to text, so they are stored as
						// digits.
						topic.setZannum(StringUtils.toInt(map.get("zannum")) + "");
						topic.setReplays(StringUtils.toInt(map.get("replays")) + "");
						topic.setChalluserid(StringUtils.toString(map.get("challuserid")));
						topic.setUicon(StringUtils.toString(map.get("uicon")));
						topic.setObjId(StringUtils.toString(map.get("objid")));
						topic.setObjtype(StringUtils.toString(map.get("objtype")));
						topic.setNickName(StringUtils.toString(map.get("nickname")));
						topic.setCucode(StringUtils.toString(map.get("cucode")));
						topic.setStar(StringUtils.toString(map.get("star")));
						topic.setIcon(StringUtils.toString(map.get("icon")));
						topic.setBname(StringUtils.toString(map.get("bname")));
						topic.setContent(StringUtils.toString(map.get("content")));
						topic.setGid(StringUtils.toString(map.get("gid")));
						topic.setFromapp(StringUtils.toString(map.get("fromapp")));
						topic.setGicon(StringUtils.toString(map.get("gicon")));
						listComment.add(topic);
					}
					LogUtil.i(TAG, "当前页数据条数：" + listComment.size());
					// Example: Total 45, after page 1 holds 20 so isMore is true; after page 3 it
					// holds 45 and isMore turns false.
					isMore = listComment.size() < total ? true : false;
					adapter.updateData(listComment);
				} else {
					// Undoes the pull-up increment so the next pull-up asks for the same page
					// again; a failed page 3 leaves pageNo at 2.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载数据失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// 修改无数据时显示的图片
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Runs on the thread that created the activity, so the HTTP callback's results reach the views
	 * here; codes 101 and 102 show and hide the dialog, 104 ends refresh.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:// 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104:// 刷新完成
					pullToRefreshListView.onRefreshComplete();
					break;
				case REQUEST_DIAN_PING_LIST_HANDLEA:// 列表数据
					// The callback delivers the parsed response map as msg.obj.
					listResult = (Map<String, Object>) msg.obj;
					if (null != listResult) {
						LogUtil.i(TAG, "点评列表数据:" + listResult.toString());
					}
					listResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * layout_share is the first popup option and layout_copy the second; for frompage "1" and "2"
	 * they switch objtype and keep order "1", otherwise they set order to "1" or "0".
	 */
	class PopClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_share:
				popWinPublish.dismiss();
				if ("1".equals(frompage)) {
					objtype = "14";
					order = "1";
				} else if ("2".equals(frompage)) {
					objtype = "16";
					order = "1";
				} else {
					order = "1";
				}
				// Opens the loading dialog, closed again by message 102 once the response is
				// handled.
				handler.sendEmptyMessage(101);
				// Resets to the first page so the new objtype or order replaces the list instead
				// of appending.
				pageNo = 1;
				loadData(REQUEST_DIAN_PING_LIST_HANDLEA);// 加载数据
				break;
			case R.id.layout_copy:
				popWinPublish.dismiss();
				if ("1".equals(frompage)) {
					objtype = "15";
					order = "1";
				} else if ("2".equals(frompage)) {
					objtype = "12";
					order = "1";
				} else {
					order = "0";
				}
				handler.sendEmptyMessage(101);
				pageNo = 1;
				loadData(REQUEST_DIAN_PING_LIST_HANDLEA);// 加载数据
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is cleared before reloading, so it stays empty until the new page arrives.
		if (requestCode == 4097 && resultCode == 4102) {
			listComment.clear();// 清空列表
			pageNo = 1;// 默认第一页
			loadData(REQUEST_DIAN_PING_LIST_HANDLEA);// 加载数据
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除当前handler对应的所有消息
		handler.removeCallbacksAndMessages(null);
	}
}
