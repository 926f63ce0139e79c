/*
 * Shows a paged, pull-to-refresh list of reviews loaded from a remote list endpoint, and lets the
 * user re-sort it, like a review, reply to one, or open its pictures, author or detail page. Each
 * network call goes through xUtils with a MyHttpRequestCallBack that posts the parsed result to
 * the one handler under the request's constant, and the handler routes it to a result method that
 * updates shared fields and the adapter. pageNo, isMore and orderflag decide which page and order
 * are requested next, while comment and mPosition carry the targeted row from a click to its
 * result. operateLimitFlag holds back a second like or reply until the pending one returns.
 * onCreate must build the reply popup and the adapter before addListeners wires them.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter_two;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses context, biz, init, enterPage and enterPageForResult, none of which are declared in this
 * class.
 */
public class GameTaskCommentActivity2 extends BaseBackActivity {
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.lv_ptrl_list)
	private PullToRefreshListView lv_ptrl_list;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**
	 * Inner ListView of lv_ptrl_list, taken in setData; addListeners attaches to it, so setData
	 * has to run first.
	 */
	private ListView lvComment;
	private Button btnSend;
	private EditText etLeaveMessage;
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;
	public static final String TAG = "GameTaskCommentActivity2";
	/**
	 * Backing list handed to the adapter; the list handler appends to it and clears it on page 1,
	 * and the like handler replaces single rows in it.
	 */
	private List<Comment> listComment;
	private TaskTopicCommentListAdapter_two newCommentAdapter;
	/**
	 * Set by the sort popup: true for the option that clears orderflag, false for the one that
	 * sets it to "1".
	 */
	private boolean isNew = true;
	/**
	 * Adapter position of the row last liked; commentZanResultHandle writes the updated row back
	 * at this index.
	 */
	int mPosition;
	/**
	 * Row targeted by the pending like or reply; list parsing reuses this field as its loop
	 * variable, so after a load it holds the last parsed row.
	 */
	private Comment comment;
	private Map<String, Object> commentZanResult;
	/**
	 * True while fewer rows are loaded than the server's Total; pull-up only requests a new page
	 * when it is set.
	 */
	private boolean isMore =false;
	/**
	 * 1-based page to request; reset to 1 on pull-down, sort change, successful reply and return
	 * from the detail page, and stepped back after a failed later page.
	 */
	protected int pageNo;
	private PopWinPublish popWinPublish;
	private Map<String, Object> listResult;
	/**
	 * Empty means no order parameter is sent; "1" is sent as order.
	 */
	private String orderflag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initPopuwindow creates btnSend and setData creates lvComment and the
		// adapter, all of which addListeners dereferences.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_game_task_comment);
			init();
			initPopuwindow();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			getIntent().getBundleExtra("initValues");
			tv_title.setText("点评列表页");
			btn_right.setText("筛选");
			btn_right.setBackgroundDrawable(null);
			btn_right.setVisibility(View.VISIBLE);
			orderflag="";
			progressDialog = new DialogLoad(context);
			lvComment = lv_ptrl_list.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, lv_ptrl_list);
			listComment = new ArrayList<Comment>();
			newCommentAdapter = new TaskTopicCommentListAdapter_two(context,listComment,"3");
			lvComment.setAdapter(newCommentAdapter);
			pageNo = 1;
			// 1 is the list request code, because REQUEST_DIAN_PING_LIST_HANDLEA equals 1.
			loadData(1);
			// Puts the list into its refreshing state for the first load; message 104 from the
			// list handler ends it.
			lv_ptrl_list.setRefreshing(false);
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
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sort popup is built on the first tap and reused afterwards.
					if (popWinPublish == null) {
						PopClickListener paramOnClickListener = new PopClickListener();
						popWinPublish = new PopWinPublish(GameTaskCommentActivity2.this, paramOnClickListener, DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 71), "按时间", "按热度");
						// Losing focus dismisses the popup, which is why setFocusable(true) is set
						// before each show.
						popWinPublish.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
									@Override
									public void onFocusChange(View v, boolean hasFocus) {
										if (!hasFocus) {
											popWinPublish.dismiss();
										}
									}
								});
					}
					popWinPublish.setFocusable(true);
					int[] location = new int[2];
					btn_right.getLocationOnScreen(location);
					LogUtil.i("tag", "withd:" + location[0] + "height:" + location[1]);
					// Places the popup 50 dp left of the button's left edge and 5 dp below its
					// bottom; a button at (600, 80), 40 px tall, at density 2 gives (500, 130).
					popWinPublish.showAtLocation(btn_right, Gravity.NO_GRAVITY, location[0] - DensityUtil.dip2px(context, 50), location[1] + btn_right.getHeight() + DensityUtil.dip2px(context, 5));
					popWinPublish.update();
				}
			});
			
			lv_ptrl_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Old rows stay on screen until the response, because the list handler
						// clears the list only when pageNo is 1.
						pageNo = 1;
						loadData(1);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// pageNo is raised before the request; a failed response lowers it again
						// so the next pull retries the same page.
						if (isMore) {
							pageNo++;
							loadData(1);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so 104 is posted directly to stop the
							// refresh animation.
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
		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// Request code 4098 is matched in onActivityResult to reload the list after the
				// detail page.
				bundle.putSerializable("comment",newCommentAdapter.getItem(position));
				enterPageForResult(TopicCommentDetailActivity2.class, bundle, 4098);
			}
		});
		newCommentAdapter.setItemClickListener(new TaskTopicCommentListAdapter_two.ItemClickListener() {

			public void zanClick(int position) {
				mPosition = position;
				comment = newCommentAdapter.getItem(position);
				// Only a row whose isZan is not "1" gets a request, so the opttype sent from here
				// is the row's current unliked value.
				if ("1".equals(comment.getIsZan())) {
					Tools.showInfo(context, "您已经点赞过了,不能再次点赞!");
				} else {
					// The flag stays set until commentZanResultHandle clears it, so repeated taps
					// send a single request.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
					}
				}
			}

			public void iv4Click(int position) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
				// Starting index within pictureLists; iv1Click to iv4Click pass 0 to 3 for the
				// four thumbnails.
				initValues.putInt("position", 3);
				enterPage(PictureManagerActivity.class, initValues);
			}

			public void iv3Click(int position) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
				initValues.putInt("position", 2);
				enterPage(PictureManagerActivity.class, initValues);

			}

			public void iv2Click(int position) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
				initValues.putInt("position", 1);
				enterPage(PictureManagerActivity.class, initValues);
			}

			public void iv1Click(int position) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
				initValues.putInt("position", 0);
				enterPage(PictureManagerActivity.class, initValues);

			}

			public void ivClick(int position) {
				// Rows without a ucode ignore the tap; isGuest "1" opens the teacher page by
				// teacherid, any other value opens the user page by ucode.
				if (!StringUtils.isEmpty(newCommentAdapter.getItem(position).getUcode())) {
					if ("1".equals((newCommentAdapter.getItem(position).getIsGuest()))) {
						Bundle bundle = new Bundle();
						bundle.putString("guestid",newCommentAdapter.getItem(position).getTeacherid());
						enterPage(NewTeacherDetailActivity.class, bundle);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("ucode",newCommentAdapter.getItem(position).getUcode());
						enterPage(HisCenterActivity.class, bundle);
					}
				}
			}

			public void commentClick(int position) {
				// Stores the reply target, then opens the keyboard 350 ms later, after the popup
				// has been shown.
				showPopupWindow(popLeaveMessage);
				comment = newCommentAdapter.getItem(position);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openkeybord();
					}
				}, 350);
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is cleared right away for an empty reply, and otherwise only when
				// addCommentResultHandle runs.
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					leaveMessage = etLeaveMessage.getText().toString().trim();
					if (StringUtils.isEmpty(leaveMessage)) {
						operateLimitFlag = false;
						Tools.showInfo(context, "回复不能为空");
					} else {
						load(REQUEST_ADD_COMMENT_RESULT_HANDLE);
					}
				}
			}
		});
	}
	/**
	 * Builds and sends the request for the given code; the response returns later as a handler
	 * message with the same code, and codes other than the list and like constants send nothing.
	 */
	private void loadData(int flag) {
		com.lidroid.xutils.HttpUtils http = new HttpUtils();
		// Cached responses are kept for 1000 ms at most, so a repeat list request within a second
		// may be served from the cache.
		http.configCurrentHttpCacheExpiry(1000);
		com.lidroid.xutils.http.RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_DIAN_PING_LIST_HANDLEA:
			params.addQueryStringParameter("challucode", biz.getUcode());
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("vision", "2.12");
			// Lists every like type that the like request's objtype mapping below can send.
			params.addQueryStringParameter("zandetype", "10,19,20,21,22,23");
			if(StringUtils.isNotEmpty(orderflag)){
				params.addQueryStringParameter("order",orderflag);
			}
			params.addQueryStringParameter("pageNo", pageNo + "");
			// Pages hold 20 rows, which is the step the isMore test below counts against.
			params.addQueryStringParameter("PageRows", "20");
			http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET,
					"http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(
							handler, REQUEST_DIAN_PING_LIST_HANDLEA));
			break;
		case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
			// ucode is only sent when the user has one; phonemac is sent every time.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addBodyParameter("ucode", biz.getUcode());
			}
			params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
			params.addBodyParameter("objid", comment.getCommentid());
			params.addBodyParameter("dfucode", comment.getChalluserid());
			// Maps the row's objtype to a like type, for example "12" to "19" and "6" or "11" to
			// "10"; any other objtype sends no objtype parameter.
			if ("6".equals(comment.getObjtype()) || "11".equals(comment.getObjtype())) {
				params.addBodyParameter("objtype", "10");
			} else if ("12".equals(comment.getObjtype())) {
				params.addBodyParameter("objtype", "19");
			} else if ("13".equals(comment.getObjtype())) {
				params.addBodyParameter("objtype", "20");
			} else if ("14".equals(comment.getObjtype())) {
				params.addBodyParameter("objtype", "21");
			} else if ("15".equals(comment.getObjtype())) {
				params.addBodyParameter("objtype", "22");
			} else if ("16".equals(comment.getObjtype())) {
				params.addBodyParameter("objtype", "23");
			}
			// Sends the row's current like state; the result handler flips it once the server
			// reports success.
			params.addBodyParameter("opttype", comment.getIsZan());
			http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
					RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(
							handler, REQUEST_ZAN_COMMENT_RESULT_HANDLE));
			LogUtil.i(TAG, "赞接口：" + Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
			break;
		default:
			break;
		}
	}

	/** 任务评论结果处理 */
	private void newCommentResultHandle() {
		try {
			// Ends the refresh animation and hides the dialog before parsing, so both stop on
			// success, failure or a null response.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			if (listResult != null && !"".equals(listResult)) {
				if ("1".equals(listResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) listResult.get("data");
					// Page 1 replaces the list; later pages append to it.
					if (pageNo == 1 && listComment != null && listComment.size() > 0) {
						listComment.clear();
					}
					// A Total of 0 shows the empty text and image; rows are still parsed if any
					// came back.
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("还没有人点评哦！", R.drawable.no_data);
					}
					// Each row map becomes a Comment; missing keys go through StringUtils
					// conversions before being set.
					List rows = ((List) data.get("Rows"));
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> item = (Map<String, Object>) rows.get(i);
						comment = new Comment();
						comment.setObjtype(StringUtils.toString(item.get("objtype")));
						comment.setName(StringUtils.toString(item.get("nickname")));
						comment.setScore(StringUtils.toString(item.get("score")));
						comment.setContent(StringUtils.toString(item.get("content")));
						comment.setCreateTime(StringUtils.toString(item.get("createtime")));
						comment.setIcon(StringUtils.toString(item.get("usicon")));
						comment.setObjid(StringUtils.toString(item.get("objid")));
						comment.setCommentid(StringUtils.toString(item.get("id")));
						comment.setUcode(StringUtils.toString(item.get("cucode")));
						comment.setUserid(StringUtils.toString(item.get("userid")));
						comment.setZanNum(StringUtils.toInt(item.get("zannum")));
						comment.setCommentNum(StringUtils.toInt(item.get("replays")));
						comment.setIsZan(StringUtils.toString(item.get("iszaned")));
						comment.setChalluserid(StringUtils.toString(item.get("challuserid")));
						comment.setTeacherid(StringUtils.toString(item.get("gid")));
						comment.setIsGuest(StringUtils.toString(item.get("isclubsds")));
						comment.setChildAge(StringUtils.toString(item.get("childage")));
						comment.setChildSex(StringUtils.toString(item.get("childsex")));
						comment.setBname(StringUtils.toString(item.get("bname")));
						// Pictures pair the comma-separated icon and sicon lists by index: three
						// icons and two sicons give three pictures, the third without a sicon.
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(item.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(item.get("sicon")));
						if (icons != null) {
							List<Picture> pictures = new ArrayList<Picture>();
							for (int k = 0; k < icons.size(); k++) {
								Picture picture = new Picture();
								picture.setIcon(icons.get(k));
								if (sicons != null && sicons.size() > k) {
									picture.setSicon(sicons.get(k));
								}
								pictures.add(picture);
							}
							comment.setLists(pictures);
						}
						List<Comment> commentlists = new ArrayList<Comment>();
						// Each reply entry keeps its fields under "properties"; the reply list is
						// set only when at least one reply came back.
						List replaylst = (List) item.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int j = 0; j < replaylst.size(); j++) {
								Map<String, Object> replaylsts = (Map<String, Object>) replaylst.get(j);
								Map<String, Object> lists = (Map<String, Object>) replaylsts.get("properties");
								Comment clist = new Comment();
								clist.setName(StringUtils.toString(lists.get("nickname")));
								clist.setContent(StringUtils.toString(lists.get("content")));
								clist.setCreateTime(StringUtils.toString(lists.get("createtime")));
								commentlists.add(clist);
							}
							comment.setCommentlists(commentlists);
						}
						listComment.add(comment);
					}
					LogUtil.i(TAG, "当前页数据条数：" + listComment.size());
					// With a Total of 45 and 20 rows per page, the counts 20, 40 and 45 give true,
					// true, then false.
					isMore = (listComment.size() < total);
					newCommentAdapter.updateData(listComment);
				} else {
					// Undoes the pageNo++ from pull-up so the failed page is asked for again.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "获取点评列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null response counts as a network failure and shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages and the delayed keyboard runnable so they do not run against a
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	protected void onResume() {
		super.onResume();
	}
	/** popupwindow */
	private PopupWindow popLeaveMessage;

	/** 管理popwindow */
	private void initPopuwindow() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			View myLayout = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
			etLeaveMessage = (EditText) myLayout.findViewById(R.id.et_comment_comment);
			btnSend = (Button) myLayout.findViewById(R.id.btn_comment_comment_send);
			// Reply popup spans the full screen width and wraps its content's height.
			popLeaveMessage = new PopupWindow(myLayout, metric.widthPixels, LayoutParams.WRAP_CONTENT);
			popLeaveMessage.setOutsideTouchable(true);
			popLeaveMessage.setFocusable(true);
			// A non-null background is what lets outside touches dismiss the popup on older
			// platform versions.
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			// Lets the reply field take the soft keyboard, with the window resizing to keep the
			// popup above it.
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 显示popwindow */
	private void showPopupWindow(PopupWindow popupWindow) {
		try {
			// Shows the popup only when it is not already visible, anchored to the bottom of
			// btn_left's window.
			if (popupWindow != null && !popupWindow.isShowing()) {
				// 设置动画效果
				popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
				popupWindow.showAtLocation(btn_left, Gravity.BOTTOM, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 关闭popwindow */
	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			// Dismisses only a popup that is currently showing.
			if (popupWindow != null && popupWindow.isShowing())
				popupWindow.dismiss();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	String leaveMessage;
	/**
	 * Shared guard for the like and reply requests; set on send, cleared in their result handlers.
	 */
	private boolean operateLimitFlag = false;
	/** 标识：写点评请求成功的标识 */
	public final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 10;
	public final static int REQUEST_DIAN_PING_LIST_HANDLEA = 1;
	public final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 20;
	

	/**
	 * Sends the reply request for the stored comment; the only code handled is
	 * REQUEST_ADD_COMMENT_RESULT_HANDLE.
	 */
	public void load(int id) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5 * 1000);
		RequestParams params1 = RequestUtils.getRequestParams();
		switch (id) {
		case REQUEST_ADD_COMMENT_RESULT_HANDLE:
			// Shows the loading dialog; addCommentResultHandle hides it with 102.
			handler.sendEmptyMessage(101);
			params1.addBodyParameter("reviewid", comment.getCommentid());
			params1.addBodyParameter("fromapp", "1");
			params1.addBodyParameter("objtype", comment.getObjtype());
			params1.addBodyParameter("content", leaveMessage);
			// Identifies the sender by ucode when the user has one, otherwise by phonemac.
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addBodyParameter("ucode", biz.getUcode());			
			} else {
				params1.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
			}
			http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, "http://api.example/raiders/addReplayRaidersReview.do",
					params1, new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}
	private Map<String, Object> addCommentResult;
	private void addCommentResultHandle() {
		try {
			// Clears the guard first, so a failed or empty response still lets the user send
			// again.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				if ("1".equals(addCommentResult.get("code"))) {
					Tools.showInfo(context, "提交成功");
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					// With pageNo at 1 the reload replaces the list, so the new reply appears.
					pageNo = 1;
					if (isNew) {
						loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
					} else {
						loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
					}
				} else {
					Tools.showInfo(this, R.string.operate_failed);
				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 点评的的点赞 */
	private void commentZanResultHandle() {
		try {
			// Clears the guard whatever the outcome, so the next like can be sent.
			operateLimitFlag = false;
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String data = StringUtils.toString(commentZanResult.get("data"));
					// A "true" data value flips the row: isZan "0" with 5 likes becomes "1" with
					// 6; any other state becomes "0" with one fewer.
					if ("true".equals(data)) {
						if ("0".equals(comment.getIsZan())) {
							comment.setIsZan("1");
							comment.setZanNum(comment.getZanNum() + 1);
						} else {
							comment.setIsZan("0");
							comment.setZanNum(comment.getZanNum() - 1);
						}
						if (isNew) {
							// Writes the changed row back at the tapped position and refreshes the
							// adapter.
							listComment.set(mPosition, comment);
							newCommentAdapter.updateData(listComment);
						} else {
							listComment.set(mPosition, comment);
							newCommentAdapter.updateData(listComment);
						}
					}
				} else {
					String errorCode = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(errorCode)) {
					} else if ("109".equals(errorCode)) {
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only for result 4102 from the detail page opened with 4098; the list is cleared
		// at once and refilled from page 1.
		if (requestCode == 4098 && resultCode == 4102) {
			listComment.clear();
			pageNo = 1;
			loadData(1);
		}
	}
	/**
	 * Handles the two sort options: each sets orderflag, shows the dialog and reloads from page 1.
	 */
	class PopClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_share:
				isNew = true;
				popWinPublish.dismiss();
				// The dialog shown here is hidden by 102 when the list response is handled.
				handler.sendEmptyMessage(101);
				orderflag="";
				pageNo = 1;
				loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
				break;
			case R.id.layout_copy:
				isNew = false;
				popWinPublish.dismiss();
				handler.sendEmptyMessage(101);
				orderflag="1";
				pageNo = 1;
				loadData(REQUEST_DIAN_PING_LIST_HANDLEA);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Main-thread handler: 101 shows and 102 hides the dialog, 104 ends the refresh, and the
	 * request codes store msg.obj and call their result handler.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:
					// Show and dismiss are guarded by isShowing, so repeated 101 or 102 messages
					// are harmless.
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
					lv_ptrl_list.onRefreshComplete();
					break;
				// The stored listResult is read by newCommentResultHandle; a null msg.obj takes
				// its network-failure branch.
				case REQUEST_DIAN_PING_LIST_HANDLEA:
					listResult = (Map<String, Object>) msg.obj;
					if (listResult != null) {
						LogUtil.i(TAG, "点评列表数据:" + listResult.toString());
					}
					newCommentResultHandle();
					break;
				case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
					commentZanResult = (Map<String, Object>) msg.obj;
					if (commentZanResult != null) {
						LogUtil.i(TAG, "评论点赞" + commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					addCommentResult = (Map<String, Object>) msg.obj;
					if (addCommentResult != null) {
						LogUtil.i(TAG, "添加回复：" + addCommentResult.toString());
					}
					addCommentResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
}
