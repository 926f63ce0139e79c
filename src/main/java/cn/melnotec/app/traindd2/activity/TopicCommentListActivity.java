/*
 * Shows the paged comment list for one object identified by raidersid, with a hot and a newest
 * tab, and lets the user like a comment, reply in a bottom popup, report the object, or open the
 * publish and detail screens. Each network call goes through loadData with one of the REQUEST_*
 * flags, and the same flag is handed to MyHttpRequestCallBack together with the handler, so
 * MyHandler's switch routes each response to its matching result method. Those methods share the
 * page counters, the two comment lists, the targeted comment and operateLimitFlag. onCreate must
 * run setData before addListeners, because the adapters and the popup that the listeners attach to
 * are built in setData.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter;
import cn.melnotec.app.traindd2.adapter.TopicCommentListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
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
 * 话题评论列表
 */
public class TopicCommentListActivity extends BaseBackActivity  {
	
	private static final String TAG = "TopicCommentListActivity";
	
	/**
	 * These constants do double duty: they are the flag passed to loadData and the msg.what the
	 * handler switches on, so each value must stay unique, including against the plain codes 101,
	 * 102 and 104 used for the dialog and refresh.
	 */
	public static final int REQUEST_HOT_COMMENT_RESULT_HANDLE = 12;//最热评论
	public static final int REQUEST_NEW_COMMENT_RESULT_HANDLE = 13;//最新评论
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 21;// 发布评论
	public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 18;// 评论点赞结果
	public static final int REQUEST_REPORT_RESULT_HANDLE = 19;//举报结果
	private static final int REQUEST_CHECK_USER_TASK = 5;//查看是否参加过任务
	
	/**
	 * Besides being the footer, this view's tree observer is used in addListeners to detect the
	 * soft keyboard opening and closing.
	 */
	@ViewInject(R.id.ll_topic_detail_foot)
	private LinearLayout llFoot;
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	
	@ViewInject(R.id.tv_comment_new)
	private TextView tvNewComment;//最新
	@ViewInject(R.id.tv_comment_hot)
	private TextView tvHotComment;//最热
	@ViewInject(R.id.tv_topic_comment_line)
	private TextView tvLine;//分割线
	@ViewInject(R.id.iv_topic_comment_line)
	private ImageView ivLine;//分割线
	@ViewInject(R.id.lv_comment_list)
	private PullToRefreshListView pullList;//评论列表
	/**
	 * Not injected; setData takes it from pullList, so it is null until setData has run.
	 */
	private ListView lvList;//评论列表
	
	@ViewInject(R.id.ll_topic_bottom)
	private LinearLayout llComment;//评论布局
	@ViewInject(R.id.tv_topic_detail_comment)
	private TextView tvComment;//发表评论
	@ViewInject(R.id.tv_comment)
	private TextView tvCommentComment;//右侧评论按钮
	@ViewInject(R.id.tv_comment_left)
	private TextView tvCommentLeft;//左侧评论按钮
	
	private PopupWindow popLeaveMessage;//留言
	private EditText etLeaveMessage;//留言
	private Button btnSend;//发送评论
	
	/**
	 * The "initValues" extras from the launching intent; it is kept and written back with the
	 * updated commentNum when the screen is left.
	 */
	private Bundle bundle;//初始化数据源
	/**
	 * Picks the adapter and the request parameters; 4, 5 and 6 get their own branches in loadData
	 * and in the publish click, and any other value takes the default branch.
	 */
	private int frompage;
	private String raidersid;
	/**
	 * Starts from the caller's count, is raised by one each time the publish screen returns result
	 * code 4097, and is handed back to the caller on exit.
	 */
	private int commentNum;//评论数量
	private DialogLoad progressDialog;
	private TopicCommentListAdapter newCommentAdapter;//最新评论适配器
	private TaskTopicCommentListAdapter taskTopicCommentListAdapter;
	private String challucode;
	private String clubsid;
	private String taskid;
	
	
	/**
	 * Both lists are filled page by page by the result handlers; page 1 clears a list before
	 * appending, later pages append.
	 */
	private List<Comment> newComment;//最新评论原始数据
	private List<Comment> hotComment;//最热评论原始数据
	
	/**
	 * False means the hot tab is active; refresh, paging, reply reload and the like update all use
	 * this to pick which list and which page counter to touch.
	 */
	private boolean isNew = false;//当前模块
	private String leaveMessage;//评论内容
	
	private Map<String, Object> checkResult;

	/**
	 * Filled by checkUserTaskScoreHandle; when it is "1" and frompage is 6, the publish button
	 * shows a notice instead of opening the publish screen.
	 */
	private String isdafen;


	/**
	 * Dispatches on msg.what: 101 and 102 show and hide the loading dialog, 104 ends the
	 * pull-to-refresh, and each result code first stores msg.obj in its field and then calls the
	 * method that reads that field. Any exception is passed to ExceptionUtil so one bad response
	 * does not escape the handler.
	 */
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			try {
				
				switch (msg.what) {
				
				case 101:
					// The isShowing check lets several requests send 101 without showing the
					// dialog twice.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
					
				case 102:
					// Likewise 102 is harmless when the dialog is already hidden.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
					
				case REQUEST_HOT_COMMENT_RESULT_HANDLE:
					hotCommentResult = (Map<String, Object>) msg.obj;
					
					if (hotCommentResult != null) {
						LogUtil.i(TAG, "最热评论"+hotCommentResult.toString());
					}
					hotCommentResultHandle();
					break;
					
				case REQUEST_NEW_COMMENT_RESULT_HANDLE://最新评论话题结果
					
					newCommentResult = (Map<String, Object>) msg.obj;
					
					if (newCommentResult != null) {
						LogUtil.i(TAG, "最新"+newCommentResult.toString());
					}
					newCommentResultHandle();
					break;
				case REQUEST_CHECK_USER_TASK:
					checkResult = (Map<String, Object>) msg.obj;
					if (checkResult != null) {
						LogUtil.i(TAG, checkResult.toString());
					}
					checkUserTaskScoreHandle();
					break;

				case REQUEST_ZAN_COMMENT_RESULT_HANDLE:// 评论点赞结果
					commentZanResult = (Map<String, Object>) msg.obj;
					
					if (commentZanResult != null) {
						LogUtil.i(TAG, commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
					
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:// 回复评论结果
					addCommentResult = (Map<String, Object>) msg.obj;
					
					if (addCommentResult != null) {
						LogUtil.i(TAG, addCommentResult.toString());
					}
					addCommentResultHandle();
					break;
					
				case REQUEST_REPORT_RESULT_HANDLE://举报结果
					reportResult = (Map<String, Object>) msg.obj;
					
					if (reportResult != null) {
						LogUtil.i(TAG, reportResult.toString());
					}
					reportResultHandle();
					break;
					
				// Sent by both list result handlers and by pull-up when there is no more data, so
				// the refresh spinner stops in every path.
				case 104://刷新完成
					pullList.onRefreshComplete();
					break;
				}
				
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}
	
	/**
	 * Created with the activity on the UI thread, so the callbacks it receives and the Runnable
	 * posted in commentClick run there and may touch views.
	 */
	private Handler handler = new MyHandler();
	/**
	 * mHeight keeps the largest visible bottom edge seen so far; mHasKeyboard records that the
	 * frame has shrunk below it; mPosition is the list index of the comment being liked.
	 */
	private int mHeight;
	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mPosition;


	// 用户操作限制
	private boolean operateLimitFlag = false;
	private Map<String, Object> hotCommentResult;
	private Map<String, Object> newCommentResult;
	private Map<String, Object> addCommentResult;
	private Map<String, Object> commentZanResult;
	private Map<String, Object> reportResult;
	
	private int total;
	/**
	 * The comment a like or reply acts on; zanClick and commentClick set it and
	 * commentZanResultHandle edits this same object in place.
	 */
	private Comment comment;
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * The report reason chosen in the action sheet; report stores it before loadData reads it.
	 */
	private String content;
	
	/**
	 * Page numbers start at 1, go up by one on pull-up while more data exists, and are rolled back
	 * by one when a page request fails.
	 */
	protected int pageNoHot;
	protected boolean isMoreHot;
	protected int pageNoNew;
	protected boolean isMoreNew;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// init runs before setData because setData already uses the injected views and
			// context.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_topic_comment_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void setData() {
		
		tvTitle.setText("评论");
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundResource(R.drawable.btn_setting);
		tvComment.setText("评论");
		tvCommentLeft.setVisibility(View.INVISIBLE);
		tvCommentComment.setVisibility(View.INVISIBLE);
		
		progressDialog = new DialogLoad(context);
		lvList = pullList.getRefreshableView();
		bundle = getIntent().getBundleExtra("initValues");
		
		if (bundle != null) {
			if (bundle.containsKey("raidersid")) {
				raidersid = bundle.getString("raidersid");
			}
			if (bundle.containsKey("commentNum")) {
				commentNum = bundle.getInt("commentNum");
			}
			if (bundle.containsKey("frompage")) {
				frompage = bundle.getInt("frompage");
			}
			
			if (bundle.containsKey("challucode")) {
				challucode = bundle.getString("challucode");
			}
			if (bundle.containsKey("clubsid")) {
				clubsid = bundle.getString("clubsid");
			}
			if (bundle.containsKey("taskid")) {
				taskid = bundle.getString("taskid");
			}
			// With frompage 6 the user-task check is fired as well, and the comment bar is hidden
			// when challucode matches the current user's ucode.
			if (frompage == 6) {
				loadData(REQUEST_CHECK_USER_TASK);
				if (challucode.equals(biz.getUcode())) {
					llComment.setVisibility(View.GONE);
				}
			}
				
			// 初始化评论dialog
			initPopuwindow();
			// Both adapters start on hotComment because the hot tab is the initial one; updateData
			// later passes in whichever list is active.
			hotComment = new ArrayList<Comment>();// 原始数据
			newComment = new ArrayList<Comment>();// 原始数据
			newCommentAdapter = new TopicCommentListAdapter(context,hotComment);
			taskTopicCommentListAdapter = new TaskTopicCommentListAdapter(context,hotComment);
			// Only one of the two adapters is attached, chosen by frompage; the result handlers
			// follow the same rule when pushing updates.
			if(frompage == 6){
				lvList.setAdapter(taskTopicCommentListAdapter);
			}else{
				lvList.setAdapter(newCommentAdapter);
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context, lvList);
			// Both counters start at 1 so the first load of each tab clears its list.
			pageNoHot = 1;
			pageNoNew = 1;
			loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
		bundle.putInt("commentNum", commentNum);
		intent.putExtra("initValues", bundle);
		setResult(4097, intent);
		super.onBackPressed();
	}
	
	
	@Override
	protected void addListeners() {
		
		try {
			
			//左边
			btnLeft.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent();
					bundle.putInt("commentNum", commentNum);
					intent.putExtra("initValues", bundle);
					setResult(4097, intent);
					
					finish();
				}
			});
			
			// 右边
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showActionSheet();

				}
			});
			
			
			//发表评论
			llComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Builds the extras for the publish screen; frompage 4 and 5 are passed
					// through, 6 first requires a logged-in user and a isdafen value other than
					// "1", and any other value is sent as 1.
					Bundle bundle = new Bundle();
					bundle.putString("raidersid", raidersid);
					if (frompage == 4) {
						bundle.putInt("frompage", 4);//转到发表评论页面
					}else if (frompage == 5) {
						bundle.putInt("frompage", 5);//转到发表评论页面
					}else if (frompage == 6) {
						if(StringUtils.isEmpty(biz.getUcode())){
							toLogin();
							return;
						}else{
							if ("1".equals(isdafen)) {
								Tools.showInfo(context, "您已经打过分了");
								return;
							}else{
								bundle.putInt("frompage", 6);//转到发表评论页面
								bundle.putString("clubsid", clubsid);
								bundle.putString("challucode", challucode);
								
							}
						}
					}else {
						bundle.putInt("frompage", 1);//转到发表评论页面
					}
					// Request code 4097; onActivityResult reacts to result codes 4097 and 4098
					// whatever the request code was.
					enterPageForResult(PublishCommentActivity.class, bundle, 4097);
				}
			});
			// 最新
			tvNewComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching to the newest tab resets its page to 1 and moves the underline to
					// an 18dp right margin; the hot tab uses 80dp, so the two margins must match
					// the tab positions in the layout.
					isNew = true;
					pageNoNew = 1;
					tvNewComment.setTextColor(getResources().getColor(R.color.color_header_bg));
					tvHotComment.setTextColor(getResources().getColor(R.color.color_333333));
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					flp.gravity = Gravity.RIGHT;
					flp.rightMargin = DensityUtil.dip2px(context, 18);
					ivLine.setLayoutParams(flp);
					
					loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
				}
			});
			
			// 最热
			tvHotComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isNew = false;
					pageNoHot = 1;
					tvHotComment.setTextColor(getResources().getColor(R.color.color_header_bg));
					tvNewComment.setTextColor(getResources().getColor(R.color.color_333333));
					FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					flp.gravity = Gravity.RIGHT;
					flp.rightMargin =DensityUtil.dip2px(context, 80);
					ivLine.setLayoutParams(flp);
					
					loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
				}
			});
			
			// Opens the detail screen for the tapped row with request code 4098, passing the item
			// itself plus frompage and the club and task values.
			lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					
					bundle.putSerializable("comment", (Serializable) parent.getItemAtPosition(position));
					bundle.putInt("frompage", frompage);
					bundle.putString("clubsid", clubsid);
					bundle.putString("challucode", challucode);
					bundle.putString("taskid", taskid);
					enterPageForResult(TopicCommentDetailActivity.class, bundle, 4098);
				}
			});
			
			newCommentAdapter.setItemClickListener(new TopicCommentListAdapter.ItemClickListener() {
				
				@Override
				public void zanClick(int position) {
					mPosition = position;
					comment = newCommentAdapter.getItem(position);
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
					}else{
						
						if (!operateLimitFlag) {
							operateLimitFlag = true;
							loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
						}
					}
					
				}
				
				@Override
				public void iv4Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 3);
					enterPage(PictureManagerActivity.class, initValues);
					
				}
				
				@Override
				public void iv3Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 2);
					enterPage(PictureManagerActivity.class, initValues);
					
				}
				
				@Override
				public void iv2Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 1);
					enterPage(PictureManagerActivity.class, initValues);
					
				}
				
				@Override
				public void iv1Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 0);
					enterPage(PictureManagerActivity.class, initValues);
					
				}
				
				@Override
				public void ivClick(int position) {
					if (!StringUtils.isEmpty(newCommentAdapter.getItem(position).getUcode())) {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", newCommentAdapter.getItem(position).getUcode());
						LogUtil.i(TAG, newCommentAdapter.getItem(position).getUcode());
						enterPage(HisCenterActivity.class, bundle);
					}
					
				}
				
				@Override
				public void commentClick(int position) {
					// 显示键盘去回复评论
					showPopupWindow(popLeaveMessage);
					comment = newCommentAdapter.getItem(position);
					
					handler.postDelayed(new Runnable() {

						public void run() {
							openkeybord();
						}
					}, 350);
				}
				
				@Override
				public void commentMoreClick(int position) {
					Bundle bundle = new Bundle();
					
					bundle.putSerializable("comment", newCommentAdapter.getItem(position));
					enterPageForResult(TopicCommentDetailActivity.class, bundle, 4098);
					
				}
			});
			
			//键盘弹出监听
			llFoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    //当键盘弹出隐藏的时候会 调用此方法。
			    @Override
			    public void onGlobalLayout() {
			        // Example: the first layout reports bottom 1920, so mHeight becomes 1920; the
			        // keyboard opens and bottom drops to 1100, so mHasKeyboard turns true; when it
			        // closes and bottom is 1920 again, the flag resets and the reply popup is
			        // closed, so hiding the keyboard also dismisses the popup.
			        final Rect r = new Rect();
			        llFoot.getWindowVisibleDisplayFrame(r);
			        int b = r.bottom;
			        if (!mHasInit) {
			            mHasInit = true;
			            mHeight = r.bottom;
			        } else {
			            // Keeps the maximum, so a later frame taller than the first becomes the
			            // new no-keyboard reference.
			            mHeight = mHeight < b ? b : mHeight;
			        }


			        if (mHasInit && mHeight > b) {
			        	mHasKeyboard = true;
			        }

			        if (mHasInit && mHasKeyboard && mHeight == b) {
			        	mHasKeyboard = false;
			        	closePopupWindow(popLeaveMessage);
			        }
			    }
			});
			
					
			
			// 留言窗消失
			popLeaveMessage.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Clearing the guard here lets a new reply be sent after the popup is closed
					// without a response.
					operateLimitFlag = false;
				}
			});
			
			
			//发送评论
			btnSend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The guard is set before the text is read; an empty, trimmed reply resets it
					// at once so the user can try again.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						
						leaveMessage = etLeaveMessage.getText().toString().trim();
						
						if (StringUtils.isEmpty(leaveMessage)) {
							operateLimitFlag = false;
							Tools.showInfo(context, "回复不能为空");
						} else {
							loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
						}
					
					}
					
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						if (isNew) {
							pageNoNew = 1;
							loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
						}else{
							pageNoHot = 1;
							loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						
						if (isNew) {
				            if (isMoreNew) {
								pageNoNew++;
								loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
							}else {
								Tools.showInfo(context, R.string.no_more);
								handler.sendEmptyMessage(104);
							}
						}else {
							 if (isMoreHot) {
									pageNoHot++;
									loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
								}else {
									Tools.showInfo(context, R.string.no_more);
									handler.sendEmptyMessage(104);
								}
						}
						
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
					
				}
			});
		}catch (Exception e) {
			ExceptionUtil.handle(e);;
		}
		
	}
	
	/**
	 * 初始化popuwindow
	 */
	private void initPopuwindow(){
		try {
			// The popup is as wide as the screen in pixels; being focusable, touchable outside and
			// given a background drawable lets an outside tap dismiss it, and the input-method and
			// resize modes keep it above the soft keyboard.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
			etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			popLeaveMessage = new PopupWindow(view,metric.widthPixels,LinearLayout.LayoutParams.WRAP_CONTENT);
			popLeaveMessage.setOutsideTouchable(true);
			popLeaveMessage.setFocusable(true);
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);;
		}
		
	}
	
	
	/**
	 * 显示PopupWindow
	 */
	private void showPopupWindow(PopupWindow popupWindow){
		
		try {
			// Does nothing when the popup is already visible, so repeated reply taps do not show
			// it twice; btnLeft only supplies the window to attach to.
			if (popupWindow != null && !popupWindow.isShowing()) {
				
				popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
				popupWindow.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
				
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 关闭PopupWindow
	 */
	private void closePopupWindow(PopupWindow popupWindow){
		
		try {
			// Safe to call when the popup is already hidden, as the keyboard listener may do on
			// every layout pass.
			if (popupWindow != null && popupWindow.isShowing()) {
				
				popupWindow.dismiss();
				
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 发送请求
	 * @param flag
	 */
	private void loadData(int flag) {
		try {
			
			HttpUtils http = new HttpUtils();
			
			switch (flag) {
			case REQUEST_CHECK_USER_TASK://查看用户是否参加过此任务
				// Cache expiry is 1000*5 ms, so identical GET requests within 5 seconds may be
				// answered from the cache.
				http.configCurrentHttpCacheExpiry(1000*5);
				RequestParams params6 = RequestUtils.getRequestParams();
				params6.addQueryStringParameter("ucode", biz.getUcode());
				params6.addQueryStringParameter("taskid", raidersid);
				params6.addQueryStringParameter("tucode", challucode);
				http.send(HttpRequest.HttpMethod.GET,"http://api.service.example/clubs/checkMemberIstaskReview.do", params6,new MyHttpRequestCallBack(handler, REQUEST_CHECK_USER_TASK));
				break;
			// Hot and newest both ask the same list endpoint for 20 rows per page; only the hot
			// request adds order=1, which is what separates the two tabs.
			case REQUEST_HOT_COMMENT_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(1000*5);
				RequestParams params2 = RequestUtils.getRequestParams();
				params2.addQueryStringParameter("pageNo", String.valueOf(pageNoHot));
				params2.addQueryStringParameter("PageRows", "20");
				if(!StringUtils.isEmpty(biz.getUcode())){
					params2.addQueryStringParameter("ucode",biz.getUcode());
				}
				params2.addQueryStringParameter("objid",raidersid);
				params2.addQueryStringParameter("order","1");
				params2.addQueryStringParameter("vision", "2.12");
				
				// frompage picks objtype and zandetype; 5 and 6 also send the club, challenge user
				// and device MAC, and every other value sends objtype 1 alone.
				if (frompage == 4) {
					params2.addQueryStringParameter("objtype","4");
					params2.addQueryStringParameter("zandetype","7");
				
				}else if(frompage == 5 || frompage == 6){
					params2.addQueryStringParameter("challucode", challucode);
					params2.addQueryStringParameter("clubsid", clubsid);
					params2.addQueryStringParameter("phonemac", getMacAddress(context));
					params2.addQueryStringParameter("objtype","6");
					params2.addQueryStringParameter("zandetype","10");
				}else{
					params2.addQueryStringParameter("objtype","1");
				}
				
				http.send(HttpRequest.HttpMethod.GET,"http://api.service.example/common/findReviewList.do", params2,new MyHttpRequestCallBack(handler, REQUEST_HOT_COMMENT_RESULT_HANDLE));
				break;
				
			case REQUEST_NEW_COMMENT_RESULT_HANDLE:// 最新评论话题
				http.configCurrentHttpCacheExpiry(1000*5);
				RequestParams params3 = RequestUtils.getRequestParams();
				params3.addQueryStringParameter("pageNo",String.valueOf(pageNoNew));
				params3.addQueryStringParameter("pageRows","20");
				
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params3.addQueryStringParameter("ucode",biz.getUcode());
				}
				params3.addQueryStringParameter("objid",raidersid);
				if (frompage == 4) {
					params3.addQueryStringParameter("objtype","4");
					params3.addQueryStringParameter("zandetype","7");
				
				}else if(frompage == 5 || frompage == 6){
					params3.addQueryStringParameter("challucode", challucode);
					params3.addQueryStringParameter("clubsid", clubsid);
					params3.addQueryStringParameter("objtype","6");
					params3.addQueryStringParameter("phonemac", getMacAddress(context));
					params3.addQueryStringParameter("zandetype","10");
				}else{
					params3.addQueryStringParameter("objtype","1");
				}
				params3.addQueryStringParameter("vision","2.12");
				http.send(HttpRequest.HttpMethod.GET,"http://api.service.example/common/findReviewList.do", params3,new MyHttpRequestCallBack(handler, REQUEST_NEW_COMMENT_RESULT_HANDLE));
				break;
			case REQUEST_ZAN_COMMENT_RESULT_HANDLE:// 评论点赞
				http.configCurrentHttpCacheExpiry(1000*5);
				// The like request shows the loading dialog; commentZanResultHandle dismisses it
				// with 102.
				handler.sendEmptyMessage(101);
				RequestParams params8 = RequestUtils.getRequestParams();
				params8.addQueryStringParameter("ucode", biz.getUcode());// 用户id
				params8.addQueryStringParameter("objid", comment.getCommentid());
				if (frompage == 4) {
					params8.addQueryStringParameter("objtype","7");
					
				}else if(frompage == 5){
					params8.addQueryStringParameter("objtype","6");
				}else if(frompage == 6){
					params8.addQueryStringParameter("ucode", biz.getUcode());// 用户id
					params8.addQueryStringParameter("phonemac", getMacAddress(context));
					params8.addQueryStringParameter("taskid", taskid);
					params8.addQueryStringParameter("dfucode", comment.getUcode());
					params8.addQueryStringParameter("objid", comment.getCommentid());
					params8.addQueryStringParameter("clubsid", clubsid);
					params8.addQueryStringParameter("objtype","10");
					params8.addQueryStringParameter("challucode",challucode);
					
				}else{
					params8.addQueryStringParameter("objtype","4");
				}
				// opttype carries the comment's current iszaned value, and on success the result
				// handler flips that value locally.
				params8.addQueryStringParameter("opttype", comment.getIsZan());
				http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params8,new MyHttpRequestCallBack(handler, REQUEST_ZAN_COMMENT_RESULT_HANDLE));
				break;
			case REQUEST_REPORT_RESULT_HANDLE://举报
				// The report targets the whole object (raidersid) rather than a single comment,
				// with the reason taken from the content field.
				http.configCurrentHttpCacheExpiry(1000*5);
				RequestParams params9 = RequestUtils.getRequestParams();
				params9.addBodyParameter("ucode",biz.getUcode());
				params9.addBodyParameter("objid",raidersid);
				params9.addBodyParameter("objtype","7");
				params9.addBodyParameter("fromapp","1");
				params9.addBodyParameter("content",content);
				http.send(HttpRequest.HttpMethod.POST,"http://api.service.example/common/addReport.do",params9, new MyHttpRequestCallBack(handler,REQUEST_REPORT_RESULT_HANDLE));
				break;
			case REQUEST_ADD_COMMENT_RESULT_HANDLE:// 回复评论
				// The reply is attached to the comment chosen in commentClick, read from the
				// shared comment field.
				handler.sendEmptyMessage(101);
				RequestParams params11 = RequestUtils.getRequestParams();
				params11.addBodyParameter("reviewid",comment.getCommentid());
				if (frompage == 4) {
					params11.addQueryStringParameter("objtype","4");
				}
				params11.addBodyParameter("fromapp","1");
				params11.addBodyParameter("content",leaveMessage);
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params11.addBodyParameter("ucode",biz.getUcode());
				}
				http.send(HttpRequest.HttpMethod.POST,"http://api.service.example/raiders/addReplayRaidersReview.do",params11, new MyHttpRequestCallBack(handler,REQUEST_ADD_COMMENT_RESULT_HANDLE));
				break;
			default:
				break;
			}
		}catch (Exception e) {
			ExceptionUtil.handle(e);;
		}
	}
	
	/**
	 * 显示举报dialog
	 */
	private void showActionSheet() {
		// Only the first three entries of R.array.club_report are offered; picking one reports
		// with that entry's text as the reason.
		String[] array = context.getResources().getStringArray(R.array.club_report);
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(array[0], array[1], array[2])
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							report(array[0]);
							break;
						case 1:
							report(array[1]);
							break;
						case 2:
							report(array[2]);
							break;
						}
					}

				}).show();
	}
	
	/**
	 * 用户举报
	 * @param content
	 */
	private void report(String content){
		// Skipped while another guarded request is in flight; reportResultHandle clears the guard.
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			this.content = content;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		} 
	}
	
	
	/**
	 * 热门评论
	 */
	private void hotCommentResultHandle() {
		// Sends 104 first so the spinner stops whatever the outcome. On code "1" it reads Total,
		// shows an empty-state text when Total is 0, clears the list on page 1 and appends each
		// row as a Comment. Images come from comma-separated icon and sicon strings paired by
		// index: icons "a,b,c" with sicons "x,y" give three pictures, the third without a small
		// icon. Replies come from each replaylst entry's properties map.
		try {
			
			handler.sendEmptyMessage(104);
			Comment comment;
			if (hotCommentResult != null && !"".equals(hotCommentResult)) {
				if ("1".equals(hotCommentResult.get("code"))) {
					
					Map<String, Object> data = (Map<String, Object>) hotCommentResult.get("data");
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50),DensityUtil.dip2px(context, 50));
						listViewEmptyUtils.setEmptyText("赶紧去评论吧");
					}
					if (pageNoHot == 1 && hotComment != null) {
						hotComment.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						comment = new Comment();
						comment.setName(StringUtils.toString(map.get("nickname")));
						comment.setScore(StringUtils.toString(map.get("score")));
						comment.setContent(StringUtils.toString(map.get("content")));
						comment.setCreateTime(StringUtils.toString(map.get("createtime")));
						comment.setIcon(StringUtils.toString(map.get("usicon")));
						comment.setObjid(StringUtils.toString(map.get("objid")));
						comment.setCommentid(StringUtils.toString(map.get("id")));
						comment.setUcode(StringUtils.toString(map.get("cucode")));
						comment.setZanNum(StringUtils.toInt(map.get("zannum")));
						comment.setCommentNum(StringUtils.toInt(map.get("replays")));
						comment.setIsZan(StringUtils.toString(map.get("iszaned")));
						comment.setIsGuest(StringUtils.toString(map.get("isjb")));
						comment.setChildAge(StringUtils.toString(map.get("childage")));//孩子年龄
						comment.setChildSex(StringUtils.toString(map.get("childsex")));//孩子性别
						
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(map.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(map.get("sicon")));
						
						if(icons != null){
							List<Picture> pictures = new ArrayList<Picture>();
							Picture picture;
							for (int j = 0; j < icons.size(); j++) {
								picture = new Picture();
								picture.setIcon(icons.get(j));
								if(sicons != null && sicons.size()>j){
									picture.setSicon(sicons.get(j));
								}
								pictures.add(picture);
							}
							
							comment.setLists(pictures);
						}
						
						List<Comment> childComments = new ArrayList<Comment>();
						Comment cc;
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) map.get("replaylst");
						if(replaylst != null && replaylst.size()>0){
							for (int j = 0; j < replaylst.size(); j++) {
								Map<String, Object> maptemp = replaylst.get(j);
								Map<String, Object> mapchild = (Map<String, Object>) maptemp.get("properties");
								cc = new Comment();
								cc.setName(StringUtils.toString(mapchild.get("nickname")));
								cc.setContent(StringUtils.toString(mapchild.get("content")));
								cc.setCreateTime(StringUtils.toString(mapchild.get("createtime")));
								childComments.add(cc);
							}
							
							comment.setCommentlists(childComments);
						}
						
						hotComment.add(comment);
					}
					LogUtil.i(TAG,"当前页数据条数：" + hotComment.size());
					
					// Example: Total 45 and 40 rows loaded gives true, so one more pull-up asks
					// for page 3; 45 loaded of 45 gives false.
					isMoreHot = hotComment.size() < total?true:false;
					if (frompage == 6) {
						taskTopicCommentListAdapter.updateData(hotComment);
					} else {
						newCommentAdapter.updateData(hotComment);
					}
				} else if (pageNoHot > 1) {
					pageNoHot--;
				}
			}else{
				if (pageNoHot > 1) {
					pageNoHot--;
				}
				// A null result shows the no-network image on the empty view.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);;
		}
		
	}
	
	/**
	 * 最新评论
	 */
	private void newCommentResultHandle() {
		// Same steps as hotCommentResultHandle, applied to newComment, pageNoNew and isMoreNew.
		try {
			handler.sendEmptyMessage(104);
			Comment comment;
			if (newCommentResult != null && !"".equals(newCommentResult)) {
				if ("1".equals(newCommentResult.get("code"))) {
					
					Map<String, Object> data = (Map<String, Object>) newCommentResult.get("data");
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50),DensityUtil.dip2px(context, 50));
						listViewEmptyUtils.setEmptyText("赶紧去评论吧");
					}
					if (pageNoNew == 1 && newComment != null) {
						newComment.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						comment = new Comment();
						comment.setName(StringUtils.toString(map.get("nickname")));
						comment.setScore(StringUtils.toString(map.get("score")));
						comment.setContent(StringUtils.toString(map.get("content")));
						comment.setCreateTime(StringUtils.toString(map.get("createtime")));
						comment.setIcon(StringUtils.toString(map.get("usicon")));
						comment.setObjid(StringUtils.toString(map.get("objid")));
						comment.setCommentid(StringUtils.toString(map.get("id")));
						comment.setUcode(StringUtils.toString(map.get("cucode")));
						comment.setZanNum(StringUtils.toInt(map.get("zannum")));
						comment.setCommentNum(StringUtils.toInt(map.get("replays")));
						comment.setIsZan(StringUtils.toString(map.get("iszaned")));
						comment.setIsGuest(StringUtils.toString(map.get("isjb")));
						comment.setChildAge(StringUtils.toString(map.get("childage")));//孩子年龄
						comment.setChildSex(StringUtils.toString(map.get("childsex")));//孩子性别
						
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(map.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(map.get("sicon")));
						
						if(icons != null){
							List<Picture> pictures = new ArrayList<Picture>();
							Picture picture;
							for (int j = 0; j < icons.size(); j++) {
								picture = new Picture();
								picture.setIcon(icons.get(j));
								if(sicons != null && sicons.size()>j){
									picture.setSicon(sicons.get(j));
								}
								pictures.add(picture);
							}
							
							comment.setLists(pictures);
						}
						
						List<Comment> childComments = new ArrayList<Comment>();
						Comment cc;
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) map.get("replaylst");
						if(replaylst != null && replaylst.size()>0){
							for (int j = 0; j < replaylst.size(); j++) {
								Map<String, Object> maptemp = replaylst.get(j);
								Map<String, Object> mapchild = (Map<String, Object>) maptemp.get("properties");
								cc = new Comment();
								cc.setName(StringUtils.toString(mapchild.get("nickname")));
								cc.setContent(StringUtils.toString(mapchild.get("content")));
								cc.setCreateTime(StringUtils.toString(mapchild.get("createtime")));
								childComments.add(cc);
							}
							
							comment.setCommentlists(childComments);
						}
						
						newComment.add(comment);
					}
					LogUtil.i(TAG,"当前页数据条数：" + newComment.size());
					
					isMoreNew = newComment.size() < total?true:false;
					
					if (frompage == 6) {
						taskTopicCommentListAdapter.updateData(newComment);
					} else {
						newCommentAdapter.updateData(newComment);
					}
				} else if (pageNoNew > 1) {
					pageNoNew--;
				}
			}else{
				if (pageNoNew > 1) {
					pageNoNew--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);;
		}
	}
	
	
	/**
	 * 评论点赞
	 */
	private void commentZanResultHandle() {
		// Clears the guard and hides the dialog before reading the result, so both happen even
		// when the response is null or fails to parse.
		try {
			
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				
				if ("1".equals(commentZanResult.get("code"))) {
					String resultOK = StringUtils.toString(commentZanResult.get("data"));
					// Example: a comment with isZan "0" and 5 likes becomes "1" with 6; one with
					// "1" and 6 becomes "0" with 5. The edited comment is stored back at mPosition
					// in the active tab's list and pushed to the adapter in use.
					if ("true".equals(resultOK)) {
						
						if ("0".equals(comment.getIsZan())) {
							comment.setIsZan("1");
							comment.setZanNum(comment.getZanNum() + 1);
						}else {
							comment.setIsZan("0");
							comment.setZanNum(comment.getZanNum() - 1);
						}
						if (isNew) {
							if (frompage == 6) {
								newComment.set(mPosition, comment);
								taskTopicCommentListAdapter.updateData(newComment);
							}else{
								newComment.set(mPosition, comment);
								newCommentAdapter.updateData(newComment);
							}
						}else {
							hotComment.set(mPosition, comment);
							if (frompage == 6) {
								taskTopicCommentListAdapter.updateData(hotComment);
							}else{
								newCommentAdapter.updateData(hotComment);
							}
						}
					}
				
				} else {
					String errorCode = String.valueOf(commentZanResult.get("data"));
					// Code "108" sets isZan to "1" and code "109" to "0" without changing the
					// count; any other code shows a failure notice.
					if ("108".equals(errorCode)) {// 已赞
						
						comment.setIsZan("1");
						if (isNew) {
							newComment.set(mPosition, comment);
							if (frompage == 6) {
								taskTopicCommentListAdapter.updateData(newComment);
							}else{
								newCommentAdapter.updateData(newComment);
							}
						}else {
							hotComment.set(mPosition, comment);
							if (frompage == 6) {
								taskTopicCommentListAdapter.updateData(hotComment);
							}else{
								newCommentAdapter.updateData(hotComment);
							}
						}
						
					} else if ("109".equals(errorCode)) {
						
						comment.setIsZan("0");
						if (isNew) {
							newComment.set(mPosition, comment);
							if (frompage == 6) {
								taskTopicCommentListAdapter.updateData(newComment);
							}else{
								newCommentAdapter.updateData(newComment);
							}
						}else {
							hotComment.set(mPosition, comment);
							if (frompage == 6) {
								taskTopicCommentListAdapter.updateData(hotComment);
							}else{
								newCommentAdapter.updateData(hotComment);
							}
						}
					} else {
						Tools.showInfo(context, R.string.operate_failed);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);;
		}
	}
	
	
	/**
	 * 举报结果
	 */
	private void reportResultHandle() {
		// A null result shows the network notice; a code other than "1" or data other than "true"
		// shows nothing.
		try {
			
			operateLimitFlag = false;
			if (reportResult != null && !"".equals(reportResult)) {
				
				if ("1".equals(reportResult.get("code"))) {
					String resultOk = StringUtils.toString(reportResult.get("data"));
					if ("true".equals(resultOk)) {
						Tools.showInfo(context, "感谢您的举报，我们会尽快处理！");
					}
				}
			}else{
				Tools.showInfo(context, R.string.network_not_work);
			}
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);;
		}
	}
	
	
	
	/**
	 * 回复评论结果
	 */
	private void addCommentResultHandle() {
		try {
			
			// On success the popup closes, the input is cleared and page 1 of the active tab is
			// reloaded so the new reply shows up; otherwise a failure notice appears.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				
				if ("1".equals(addCommentResult.get("code"))) {
					Tools.showInfo(context, "提交成功");
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					if (isNew) {
						pageNoNew = 1;
						loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
					}else {
						pageNoHot = 1;
						loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
					}
				}else {
					Tools.showInfo(this, R.string.operate_failed);
				}
			}
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);;
		}
	}

	/**
	 * 查看用户是否参加过任务
	 */
	protected void checkUserTaskScoreHandle() {

		try {
		
			// Each pass of the loop reads row 0, so isdafen ends up holding the first row's value;
			// an empty list leaves it unchanged.
			if (checkResult != null && !"".equals(checkResult) && "1".equals(checkResult.get("code"))) {
			      Map<String, Object> dataMap = (Map<String, Object>) checkResult.get("data");
			      List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("Rows");
			      for (int i = 0; i < list.size(); i++) {
					Map<String, Object> dataMap2 = list.get(0);
					isdafen = StringUtils.toString(dataMap2.get("isdafen"));
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code only. 4097 sends the broadcast, raises commentNum by one and
		// reloads page 1 of the active tab; 4098 only reloads.
		if (resultCode == 4097) {
			Intent intent = new Intent();
			intent.setAction("cn.melnotec.traindd.experience.eidter");
			sendBroadcast(intent);
			commentNum++;
			if (isNew) {
				pageNoNew = 1;
				loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
			}else {
				pageNoHot = 1;
				loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
			}
		}
		if (resultCode == 4098) {
			if (isNew) {
				pageNoNew = 1;
				loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
			}else {
				pageNoHot = 1;
				loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
			}
		}
		
	}
	/**
	 * 获取设备MAC地址
	 * @param context
	 * @return
	 */
	public static String getMacAddress(Context context) {
		// Returns the Wi-Fi MAC with colons removed, used as the phonemac parameter; when there is
		// no Wi-Fi manager, no connection info, an empty address or an exception, the initial
		// default is returned instead.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());
			if (null != info) {
				if (StringUtils.isNotEmpty(info.getMacAddress()))
					macAddress = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
}
