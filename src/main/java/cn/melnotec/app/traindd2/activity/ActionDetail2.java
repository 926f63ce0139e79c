/*
 * Shows one activity's detail page and runs the actions on it: loading the detail and comments,
 * signing up, sharing, deleting posted items and uploading new content. Each HttpUtils request
 * here is given a MyHttpRequestCallBack bound to the single handler, and the handler switches on
 * the request flag, stores the reply map in a field and calls the matching result method. The
 * detail reply fills showdate, which showinitView and several click listeners read later, so most
 * actions need one successful detail load first. Content returned from
 * PublishActionContentActivity is uploaded one image at a time through QiNiuUpload, then the
 * optional video, and loaddate1 posts the collected hashes. Messages 101 and 102 show and hide the
 * shared loading dialog around these requests.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SerializableMap;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActionDetailViewAdapter;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 活动明细 */
public class ActionDetail2 extends BaseBackActivity {

	private static final String TAG = "ActionDetail2";
	/**
	 * Request flags double as handler message codes: the flag given to MyHttpRequestCallBack is
	 * what handleMessage switches on, so these values must stay distinct from each other, from the
	 * hex constants further down and from the literal codes 101, 102 and 103.
	 */
	private static final int FLAG_REQUEST_ACTION_DETAIL = 1;
	/**
	 * Also used as the request code when opening PublishActionContentActivity; onActivityResult
	 * starts an upload only for this request code together with result code 11.
	 */
	private static final int FLAG_REQ_ADD_CONTENT = 2;
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 3;// 获取图片token
	private static final int FLAG_REQUEST_SUBMIT_EXTRE = 4;
	private static final int FLAG_REQUEST_ACTION_SIGN = 5;
	private static final int FLAG_ABANDON_APPLY_MONEY = 6;
	private static final int REQUEST_AFTER_SHARE_SUCCESS = 7;
	/**
	 * Video progress dialog codes: 113 builds the dialog, 110 carries the upload percent in arg1,
	 * and 112 switches the dialog to its finished text.
	 */
	protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;
	protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;
	protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;
	/**
	 * Reply code for the comment list request sent by getComment.
	 */
	private static final int LOADING_COMMENT = 134;
	@ViewInject(R.id.tv_button_right)
	private TextView tv_button_right;

	// 操作限制
	private boolean operateLimitFlag = false;
	private boolean operateLimitFlag1 = false;
	/**
	 * Blocks a second sign-up request while set; the sign reply handler clears it only in the
	 * branch where no reply map arrived.
	 */
	private boolean limitTag = false;

	private LayoutInflater inflater = null;

	@ViewInject(R.id.re_speak)
	private RelativeLayout re_speak;

	@ViewInject(R.id.tv_un_read_chat)
	private TextView tv_un_read_chat;

	/**
	 * Id of the shown activity, read from the initValues bundle in setData; the detail, sign-up,
	 * abandon, comment, submit and share-report requests all send it.
	 */
	private String activitieid = null;
	private String action_title;

	/** 查看自己发布活动--编辑活动按键 */
	@ViewInject(R.id.tv_editor_action)
	private TextView tv_editor_action;

	/** 标题--自定义跑马灯 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.lin_action_result)
	LinearLayout lin_action_result;
	// 顶部图片
	@ViewInject(R.id.iv_action_img)
	ImageView iv_action_img;
	@ViewInject(R.id.iv_nenggo_reward)
	ImageView iv_nenggo_reward;
	// 活动标题
	@ViewInject(R.id.tv_action_title)
	TextView tv_action_title;

	@ViewInject(R.id.lin_address)
	LinearLayout lin_action_address;
	@ViewInject(R.id.v_under_lin_address)
	View v_under_lin_address;
	@ViewInject(R.id.lin_action_time)
	LinearLayout lin_action_time;
	@ViewInject(R.id.v_under_action_time)
	View v_under_action_time;

	@ViewInject(R.id.tv_category_01)
	private TextView tv_category_01;

	@ViewInject(R.id.tv_category_02)
	private TextView tv_category_02;

	@ViewInject(R.id.tv_category_03)
	private TextView tv_category_03;

	@ViewInject(R.id.tv_category_04)
	private TextView tv_category_04;

	@ViewInject(R.id.tv_category_05)
	private TextView tv_category_05;

	@ViewInject(R.id.ll_club_lables_one)
	private LinearLayout ll_club_lables_one;

	@ViewInject(R.id.ll_club_lables_two)
	private LinearLayout ll_club_lables_two;

	// 活动地点
	@ViewInject(R.id.tv_action_address)
	TextView tv_action_address;
	// 活动地点详情
	@ViewInject(R.id.tv_detail_address_bottom)
	TextView tv_action_address_detial;

	@ViewInject(R.id.rl_action_detail_publish_game)
	private RelativeLayout rl_action_detail_publish_game;
	@ViewInject(R.id.rl_zan_zhu_shishu)
	RelativeLayout rl_zan_zhu_shishu;

	// 活动时间
	@ViewInject(R.id.tv_action_start_stop)
	TextView tv_action_start_stop;
	// 活动费用
	@ViewInject(R.id.tv_aciton_money)
	TextView tv_action_money;
	// 报名人数
	@ViewInject(R.id.tv_action_memeber)
	TextView tv_action_member;

	@ViewInject(R.id.tv_sponsor_number)
	TextView tv_sponsor_number;

	// 团队
	@ViewInject(R.id.iv_action_club_img)
	ImageView iv_action_club_img;
	@ViewInject(R.id.tv_action_club_name)
	TextView tv_action_club_name;

	@ViewInject(R.id.re_aready)
	private RelativeLayout re_ready;

	@ViewInject(R.id.re_sign)
	private RelativeLayout re_sign;

	@ViewInject(R.id.re_come_in_club)
	RelativeLayout re_club_detail;
	@ViewInject(R.id.tv_action_club_des)
	TextView tv_action_club_des;

	@ViewInject(R.id.lin_action)
	private NoScrollListView active_list;
	@ViewInject(R.id.lin_action1)
	private NoScrollListView active_list1;
	@ViewInject(R.id.list_interested)
	private NoScrollListView list_interested;
	@ViewInject(R.id.ll_interested_title)
	private LinearLayout ll_interested_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btnright;
	@ViewInject(R.id.tag)
	TextView tv_tag;
	@ViewInject(R.id.scroll_action)
	ScrollView scrollView;
	/** 联系方式按键 */
	@ViewInject(R.id.tv_call_phone)
	private TextView tv_call_phone;
	@ViewInject(R.id.v_view)
	private View v_view;
	@ViewInject(R.id.iv_club_leader_welfare)
	private ImageView iv_club_leader_welfare;// 求教学福利
	

	@ViewInject(R.id.iv_teacher_icon)
	private TextView iv_teacher_icon;// 老师认证
	@ViewInject(R.id.tv_action_share)
	TextView tv_action_share;

	@ViewInject(R.id.tv_action_see)
	TextView tv_action_see;

	private String ability_label;
	private String ability_value;
	CircleProgressView ccpv;
	AlertDialog dlg;
	/**
	 * Central dispatcher for network replies and UI signals. Most cases copy msg.obj into a result
	 * field before calling a handling method, because those methods read the field rather than
	 * take a parameter, so the assignment must stay ahead of the call.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FLAG_REQ_LODING_ANIMATON_LODING:
				// ccpv exists only after createVideoDialog ran for message 113, which
				// videoSignResultHandle queues before starting the video upload, so progress
				// messages arrive after the dialog is built.
				ccpv.setProgress(msg.arg1);
				// Reaching 100 queues message 112, so the finished text is shown after the last
				// progress update.
				if (100 == msg.arg1) {
					handler.sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
				}
				break;
			case FLAG_REQ_LODING_ANIMATON_STOP:
				ccpv.setComplateText("上传完成！");
				break;
			case LOADING_COMMENT:
				commentResult = (Map<String, Object>) msg.obj;
				if (commentResult != null) {
					LogUtil.i(TAG, "评论：" + commentResult.toString());
				}
				getCommentResult();
				break;
			case FLAG_REQUEST_ACTION_DETAIL:
				detail = (Map<String, Object>) msg.obj;
				if (detail != null) {
					LogUtil.i(TAG, "detail" + detail.toString());
				}
				getActionDetailResult();
				break;
			// Reply to the share report sent by loadDate(REQUEST_AFTER_SHARE_SUCCESS); only code
			// 200 triggers the detail reload, any other code just shows a message.
			case REQUEST_AFTER_SHARE_SUCCESS:
				shareAfterResult = (Map<String, Object>) msg.obj;
				if (shareAfterResult != null) {
					LogUtil.i(TAG, "分享成功后返回结果：" + shareAfterResult.toString());
					if (shareAfterResult != null
							&& !"".equals(shareAfterResult)) {
						if ("200".equals(shareAfterResult.get("code"))) {
							Tools.showInfo(context, "分享成功");
							LogUtil.i(TAG, "分享成功后跟新本页数据");
							// ---跟新详情界面阅读数和分享数字
							loadDate(FLAG_REQUEST_ACTION_DETAIL);
						} else {
							Tools.showInfo(context, "有点小问题，但不影响您的分享！");
						}
					} else {
						Tools.showInfo(context, "没有网络");
					}
				}
				break;
			// Reply to loaddate1's content submit. The loading dialog is dismissed first; on code
			// 200 the video progress dialog dlg is also closed if one was built, and the detail is
			// reloaded so the new item shows up in the lists.
			case FLAG_REQUEST_SUBMIT_EXTRE:// 提交结果
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				actionSubmitResult = (Map<String, Object>) msg.obj;
				if (actionSubmitResult != null) {
					operateLimitFlag = false;
					LogUtil.i(TAG,
							" actionSubmitResult" + actionSubmitResult
									.toString());
					if (actionSubmitResult != null
							&& !"".equals(actionSubmitResult)) {
						if ("200".equals(actionSubmitResult.get("code"))) {
							handler.sendEmptyMessage(102);
							if (dlg != null) {
								dlg.dismiss();
							}
							Tools.showInfo(context, "提交成功");
							// 更新当前界面的活动信息及相关推荐
							loadDate(FLAG_REQUEST_ACTION_DETAIL);
						} else {
							Tools.showInfo(context, "提交失败");
						}
					} else {
						Tools.showInfo(context, "请求网路失败");
					}
				}
				break;
			// On code 200 the detail reload returns isapply 1, which showinitView turns into the
			// signed-up or upload state of the bottom button.
			case FLAG_REQUEST_ACTION_SIGN:
				// 接口请求的返回结果
				signResult = (Map<String, Object>) msg.obj;
				if (signResult != null) {
					LogUtil.i(TAG, "signResult" + signResult.toString());
				}
				if (signResult != null && !"".equals(signResult)) {
					if ("200".equals(signResult.get("code"))) {
						Tools.showInfo(context, "报名成功");
						loadDate(FLAG_REQUEST_ACTION_DETAIL);
					} else {
						Tools.showInfo(context, "报名失败");
					}
				} else {
					limitTag = false;
					Tools.showInfo(context, "请求网路失败");
				}
				break;
			// Reply to loadDate(3), sent from the "no" and cancel buttons of the two sponsor
			// dialogs; only code 200 shows a message, other codes are silent.
			case FLAG_ABANDON_APPLY_MONEY:
				// 接口请求的返回结果
				abandon = (Map<String, Object>) msg.obj;
				if (abandon != null) {
					LogUtil.i(TAG, "signResult" + abandon.toString());
				}
				if (abandon != null && !"".equals(abandon)) {
					if ("200".equals(abandon.get("code"))) {
						Tools.showInfo(context, "放弃申请赞助");
					}
				} else {
					Tools.showInfo(context, "请求网路失败");
				}
				break;
			// Runs once per image: MyUpCompletionHandler requests a fresh token before each
			// following image, and audioSignResultHandle uploads the path at index with the token
			// from this reply.
			case REQUEST_IMAGE_SIGN_RESULT_HANDLE:// 获取图片token
				imgTokenResult = (Map<String, Object>) msg.obj;
				if (imgTokenResult != null) {
					LogUtil.i(TAG, imgTokenResult.toString());
				}
				audioSignResultHandle();
				break;
			// Video token reply; videoSignResultHandle starts the video upload with it using the
			// file name picked in getVideoSign.
			case REQUEST_VIDEO_SIGN_RESULT_HANDLE:// 获取视频token
				videoTokenResult = (Map<String, Object>) msg.obj;
				if (videoTokenResult != null) {
					LogUtil.i(TAG, videoTokenResult.toString());
				}
				videoSignResultHandle();
				break;
			case REQUEST_ACTIVE_INTEREST_HANDLEA:// 感兴趣的活动
				activesResultInterst = (Map<String, Object>) msg.obj;
				if (activesResultInterst != null) {
					LogUtil.i(TAG, "感兴趣的：" + activesResultInterst.toString());
				}
				activesResultInterstHandle();
				break;
			case REQUEST_DELETE_RESULT_HANDLE:
				deleMap = (Map<String, Object>) msg.obj;
				if (deleMap != null) {
					LogUtil.i(TAG, "delateitem:" + deleMap.toString());
				}
				deleMapResultHandle();
				break;
			// Message 113 is queued by videoSignResultHandle just before the upload begins, so the
			// dialog and ccpv exist before the first progress message is handled.
			case FLAG_REQ_LODING_ANIMATON_START:
				createVideoDialog();
				break;
			// 点击分享后根据点击哪个平台获取到当前分享的是哪个平台并做相应的操作
			case 103:
				Platform platform = (Platform) msg.obj;
				operateLimitFlag = false;
				// arg1 carries the share outcome: 1 reports the finished share to the server
				// through loadDate, 2 and 3 only show a message.
				switch (msg.arg1) {
				case 1:
					loadDate(REQUEST_AFTER_SHARE_SUCCESS);
					break;
				case 2:
					Tools.showInfo(context, "分享出错");
					break;
				case 3:
					Tools.showInfo(context, "分享取消");
					break;
				}
				break;
			// 显示dialog
			case 101:
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			// 隐藏dialog
			case 102:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Last reply map of each request, written by the handler just before the matching handling
	 * method reads it and replaced by the next reply of the same kind.
	 */
	private Map<String, Object> shareAfterResult;
	private Map<String, Object> actionSubmitResult;
	private Map<String, Object> signResult;
	private Map<String, Object> videoTokenResult;
	private Map<String, Object> imgTokenResult;
	private Map<String, Object> activesResultInterst;
	private Map<String, Object> detail;
	private Map<String, Object> deleMap;
	private Map<String, Object> commentResult;
	/**
	 * 1 once the current user has signed up, taken from the detail's isapply; the sign-up click
	 * combines it with is_applicant_canupload to choose between uploading and signing up.
	 */
	private int isapply;
	private int review_num;
	private String review_numSring;
	private Map<String, Object> abandon;
	private String action_teame_icon = null;
	private String tellphone = null;
	private String citynames = null;
	/**
	 * 1 when the detail says the viewer created the activity; read by the sign-up click and the
	 * welfare click, and set on each showinitView.
	 */
	private int iscreator = 0;
	private int allimgs = 0;
	/**
	 * Position in totalNoSignImg of the image currently being uploaded; reset to 0 after the last
	 * image or after a failed upload.
	 */
	private int index = 0;
	/**
	 * True while the upload in flight is the video, so MyUpCompletionHandler stores its hash as
	 * vedioToPost instead of appending it to qnpath.
	 */
	private boolean isViediHash = false;
	/**
	 * Set by the progress dialog's cancel button and returned by MyUpCancellationSignal;
	 * onActivityResult resets it for each new submission.
	 */
	private boolean isCancelToQiNiu = false;
	/**
	 * activityDetails map from the last successful detail reply; null until then. showinitView,
	 * the edit button, the club entry and the sponsor-index dialog all read it.
	 */
	private Map<String, Object> showdate;
	private ActionDetailViewAdapter actiondapter;
	private ActionDetailViewAdapter actiondapter1;
	// 3、我感兴趣的活动
	private ActivesListAdapter activesListAdapter;
	// 数据感兴趣的活动
	private List<Active> dataActivesInterst;
	/**
	 * Holds at most the first five entries of dataActivesInterst; this shorter list, not the full
	 * one, is handed to activesListAdapter.
	 */
	private List<Active> dataActivesInterst1;
	private int totalInterst;
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	/** 求教学福利点击判断 */
	private boolean isClubGoodUpdata = false;
	/**
	 * Created at the start of setData and shown or hidden only through handler messages 101 and
	 * 102, apart from the direct dismiss in the submit reply and the text updates during image
	 * uploads.
	 */
	private DialogLoad progressDialog;
	/**
	 * Description items whose type isn't 2, shown through actiondapter in active_list.
	 */
	private List<ActionDetailItem> itemlist;
	/**
	 * Type 2 items, shown through actiondapter1 in active_list1; lin_action_result is visible only
	 * while this list is non-empty.
	 */
	private List<ActionDetailItem> itemlist1;
	/**
	 * Value "1" stops the club entry from opening the club detail page again.
	 */
	private String frompage;
	// 评论列表
	private List<Topic> commentlist;
	@ViewInject(R.id.linear_comment)
	private LinearLayout linear_comment;
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_comment_time)
	private TextView tv_comment_time;
	@ViewInject(R.id.room_ratingbar)
	private RatingBar room_ratingbar;
	@ViewInject(R.id.tv_comment_content)
	private TextView tv_comment_content;
	@ViewInject(R.id.tv_comment_number)
	private TextView tv_comment_number;
	@ViewInject(R.id.tv_good_number)
	private TextView tv_good_number;
	@ViewInject(R.id.linear_comment_item)
	private LinearLayout linear_comment_item;
	@ViewInject(R.id.tv_active_more)
	private TextView tv_active_more;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;

	private List<Topic> list1;
	/**
	 * Creator id from the detail's createid; compared with the logged-in user id to show the edit
	 * button and passed to the sign-up list page.
	 */
	private String creatid;
	/**
	 * Content returned by PublishActionContentActivity; onActivityResult clears it and adds one
	 * entity, and the JSON builders used by loaddate1 walk it in order.
	 */
	private List<ActionItemEntity> allcontents;
	/** 全部提交给七牛的图片(包括上传过或者没有上传) */
	private List<String> totalNoSignImg;
	/**
	 * Set from gettotalimg before the image phase starts; MyUpCompletionHandler compares index
	 * with it to decide whether another image remains.
	 */
	private int total;// 需上传图片数量
	private int submitsize = 0;// 提交上传图片
	/**
	 * hash,key strings from finished image uploads, in the same order as totalNoSignImg;
	 * handlejsonImageArray slices it back into one group per entity.
	 */
	private List<String> qnpath;
	// ==================视频============
	private String currentVideoFilePath;
	/**
	 * Upload key for the video, built in getVideoSign from the current time and used both in the
	 * token request and in the upload, so the token and the stored file share one name;
	 * currentVideoFilePath above holds the local file, and a non-empty path makes the video follow
	 * the images.
	 */
	private String vedioFileName;
	/**
	 * hash,key of the finished video upload; loaddate1 sends desc_video only when both this and
	 * currentVideoFilePath are non-empty.
	 */
	private String vedioToPost;
	/**
	 * Hex values 8 to 10 keep these handler codes apart from the request flags 1 to 7 above.
	 */
	private static final int REQUEST_ACTIVE_INTEREST_HANDLEA = 0x08;
	private static final int REQUEST_DELETE_RESULT_HANDLE = 0x09;// 删除发布条目
	private static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 0x0a;// 获取视频token


	/**
	 * Both stored as strings of an int; the welfare click compares testpaperid with "0" to pick a
	 * page or the no-welfare dialog.
	 */
	private String testpaperid;
	private String is_applicant_canupload;
	/**
	 * "0" or "1", derived in showinitView from the detail's testpaper_status; together with
	 * testpaperid it decides which page the welfare button opens for the creator.
	 */
	private String testpaper_status;
	/**
	 * Club id from the detail's clubsid; sent with sign-up, submit and share reports and built
	 * into the welfare and publish-game links, so it is null until the detail loads.
	 */
	protected String clubid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init, setData and addListeners must run in this order, since addListeners attaches
		// listeners to activesListAdapter and actiondapter1, which setData creates. An exception
		// is passed to ExceptionUtil and leaves the screen partly set up.
		try {
			setContentView(R.layout.activity_action_detail2);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 数据传递实现 */
	@Override
	protected void setData() {
		// Created first because the detail request below sends message 101, which shows this dialog.
		progressDialog = new DialogLoad(this);
		// Keys missing from the bundle, or a missing bundle, leave activitieid and frompage null.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			// 获取跳转当前页面的数据
			if (bundle.containsKey("activitieid")) {
				activitieid = bundle.getString("activitieid");
			}
			if (bundle.containsKey("frompage")) {
				frompage = bundle.getString("frompage");
			}
		}
 
		// 评论列表
		commentlist = new ArrayList<Topic>();
		// Registered here and unregistered in onDestroy; either action reloads the detail through
		// the receiver.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.action.publish.success");
		filter.addAction("cn.melnotec.traindd.login");
		// 注册广播
		registerReceiver(receiver, filter);
		// 初始化界面
		initActiveList();
		// initActiveList and this call create the adapters and their lists before any reply can
		// reach the handler, because getActionDetailResult and activesResultInterstHandle write
		// into those lists.
		initInterestActive();
		allcontents = new ArrayList<ActionItemEntity>();
		totalNoSignImg = new ArrayList<String>();
		qnpath = new ArrayList<String>();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Square-cornered placeholder options for the activity and club images, cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Round user icons for the first comment, with the corner radius converted from 40 dp to
		// pixels.
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
						context, 40.0F))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		list_interested.setFocusable(false);
		// The detail and comment requests go out together and are handled independently; the
		// interesting-activities request is sent later from showinitView because it needs
		// ability_label from the detail.
		loadDate(FLAG_REQUEST_ACTION_DETAIL);
		getComment();
	}

	/**
	 * 
	 * 3、初始化内容父容器
	 */
	private void initActiveList() {
		// Two adapters over separate lists, itemlist for active_list and itemlist1 for
		// active_list1. getActionDetailResult refills these same list objects in place and calls
		// updateData; the lists are never reassigned.
		itemlist = new ArrayList<ActionDetailItem>();
		actiondapter = new ActionDetailViewAdapter(context, itemlist, false);
		active_list.setFocusable(false);
		active_list.setAdapter(actiondapter);

		itemlist1 = new ArrayList<ActionDetailItem>();
		actiondapter1 = new ActionDetailViewAdapter(context, itemlist1, false);
		active_list1.setFocusable(false);
		active_list1.setAdapter(actiondapter1);
	}

	/** 监听事件 */
	@Override
	protected void addListeners() {
		// Needs a logged-in user, otherwise the login page opens. The link is built from ucode and
		// clubid, so it contains the text null for clubid until a detail has loaded.
		rl_action_detail_publish_game.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					String publishUrl = RequestConstant.baseUrlTwo
							+ "index.php?c=create_grand_prix&m=index&ucode="
							+ biz.getUcode() + "&clubid=" + clubid;
					createPubblishGameOkDialog(publishUrl);
				}
			}
		});
		// Passes the whole showdate map wrapped in SerializableMap to the editor, along with
		// clubid and is_applicant_canupload, all taken from the last detail load.
		tv_editor_action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SerializableMap sm = new SerializableMap();
				sm.setMap(showdate);
				Bundle bundle = new Bundle();
				bundle.putString("clubId", clubid);
				bundle.putString("is_applicant_canupload",
						is_applicant_canupload);
				bundle.putSerializable("actiondetail", sm);
				enterPage(PublishActionActivityEditor.class, bundle);
			}
		});
		// 拨打电话
		tv_call_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and leaves placing the
				// call to the user.
				if (StringUtils.isNotEmpty(tellphone)) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + tellphone));
					startActivity(intent);
					((Activity) context).overridePendingTransition(
							R.anim.slide_in_right, R.anim.slide_out_left);
				} else {
					Tools.showInfo(context, "该活动暂未确定联系人");
				}
			}
		});
		// Without a loaded showdate the click does nothing; otherwise a Club carrying only the id
		// from clubsid is passed to ClubDetailActivity.
		re_club_detail.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ("1".equals(frompage)) {
					LogUtil.i(TAG, "由能力团详情页进入活动详情页，不能再次进入能力团详情页，避免无限循环");
				} else if (showdate != null) {
					Intent intent = new Intent(context,
							ClubDetailActivity.class);
					Bundle bundle = new Bundle();
					Club club = new Club();
					LogUtil.i("ceshi",
							StringUtils.toStringInt(showdate.get("clubsid")));
					club.setClubId(StringUtils.toStringInt(showdate
							.get("clubsid")));
					bundle.putSerializable("clubInfo", club);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});

		// Opens the share panel; the result comes back to the handler as message 103.
		btnright.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog2();
			}
		});
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 已报名人数监听事件 */
		re_ready.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes activitieid and creatid to the sign-up list; both are only meaningful
				// once the detail has loaded.
				Bundle bundle = new Bundle();
				bundle.putString("activitieid", activitieid);
				bundle.putString("creatid", creatid);
				enterPage(ActiveSignUpListActivity.class, bundle);
			}
		});

		// 赞助指数
		rl_zan_zhu_shishu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog reads counters from showdate, so before the detail loads its lookups
				// fail inside the dialog's own try block.
				createSponsorIndexNumberDialog();
			}
		});
		// 监听报名
		re_sign.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSoFastClick()) {
					LogUtil.i(TAG, "不可快速点击");
				} else {
					LogUtil.i(TAG, "点击了吗");
					// 用户是否已登录
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {

						// Creators, and users who already signed up when applicants may upload, go
						// to the content publisher, whose result starts the upload chain in
						// onActivityResult. Everyone else sends the sign-up request, at most once
						// while limitTag is set.
						if (iscreator == 1
								|| ("1".equals(is_applicant_canupload) && 1 == isapply)) {
							enterPageForResult(PublishActionContentActivity.class,
								FLAG_REQ_ADD_CONTENT);
						} else {
							if (!limitTag) {
								limitTag = true;
								loadDate(2);
							}
						}
					}
				}
			}
		});
		re_speak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					// Opening the chat page hides the unread count; showinitView shows it again on
					// the next detail load if review_num is still above 0.
					tv_un_read_chat.setVisibility(View.INVISIBLE);
					Bundle bundle = new Bundle();
					bundle.putString("id", activitieid);
					bundle.putString("frompage", "1");
					enterPage(EveryoneSayActivity.class, bundle);
				}
			}
		});
		// 我感兴趣的活动-列表数据点击事件
		activesListAdapter
				.setOnItemClickListener(new ActivesListAdapter.OnItemClickListener() {
					public void ItemClickListener(Active active, int position) {
						Bundle bundle = new Bundle();
						bundle.putString("activitieid", active.getId());
						// Opened for result with code 4097 so onActivityResult reloads the related
						// list when the user comes back.
						enterPageForResult(ActionDetail3.class, bundle, 4097);
					}
				});
		// 内容列表点击监听事件
		actiondapter1
				.setOnItemClickListener(new ActionDetailViewAdapter.OnItemClickListener() {
					@Override
					public void ItemClickListener(ActionDetailItem item,
							int position) {
						// Tapping a type 2 item asks for confirmation and then deletes it by its
						// descript_id; guests are sent to login first.
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {
							createDelateItemDialog(item);
						}
					}

					@Override
					public void userIconListener(ActionDetailItem item,
							int position) {
						// The poster's profile opens only when the item carries a ucode.
						if (!StringUtils.isEmpty(item.getUcode())) {
							Bundle bundle = new Bundle();
							bundle.putString("ucode", item.getUcode());
							LogUtil.i(TAG, "发布动态者的ucode：------------"+item.getUcode());
							enterPage(HisCenterActivity.class, bundle);
						}
					}
				});

		/** 大家在说更多评论监听事件 */
		tv_active_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first click opens the full comment list; isSoFastClick drops rapid repeats.
				if (!isSoFastClick()) {
					Bundle bundle = new Bundle();
					bundle.putString("objtype", "12,16");
					bundle.putString("named", action_title);
					bundle.putString("objid", activitieid);
					bundle.putString("frompage", "2");
					enterPage(CommentList2Activity.class, bundle);
				}
			}
		});

		/** 评论内容监听事件 */
		linear_comment_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isSoFastClick()) {
					// Reads the first Topic, the one getCommentResult displays, so commentlist
					// needs at least one entry for this click.
					Topic topicItemClick = commentlist.get(0);
					Bundle bundle = new Bundle();
					bundle.putString("named", action_title);
					bundle.putString("id", topicItemClick.getId());
					bundle.putString("objtype", topicItemClick.getObjtype());
					bundle.putString("challucode",
							topicItemClick.getChalluserid());
					bundle.putString("gnickname",
							topicItemClick.getGnickname());
					bundle.putString("content", topicItemClick.getContent());
					bundle.putString("createtime",
							topicItemClick.getCreatetime());
					bundle.putString("score", topicItemClick.getScore());
					bundle.putInt("star",
							StringUtils.toInt(topicItemClick.getStar()));
					bundle.putString("iszaned", topicItemClick.getIszaned());
					bundle.putInt("zannum",
							StringUtils.toInt(topicItemClick.getZannum()));
					bundle.putString("gicon", topicItemClick.getGicon());
					// contentCount is set only for topics that had replies, since topics without
					// replies keep a null reply list.
					if (topicItemClick.getDianpingComment() != null) {
						bundle.putInt("contentCount",
								topicItemClick.getDianpingComment().size());
					}
					enterPage(CommentDetailActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * 
	 * 1、加载数据 type=1活动详情 2报名 3放弃申请赞助 7分享成功后更新
	 */
	protected void loadDate(int type) {
		// Each call uses a fresh HttpUtils with its response cache expiry set to 1000 ms; the type
		// picks the request and the handler flag of its reply.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		switch (type) {
		// 请求活动详情
		case FLAG_REQUEST_ACTION_DETAIL:
			// Only the detail request shows the loading dialog here; getActionDetailResult hides
			// it again with message 102.
			handler.sendEmptyMessage(101);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode",
					biz.getUcode());
			params.addQueryStringParameter("activitieid",
					activitieid);
			params.addQueryStringParameter("phonemac",
					StringUtils.getMacAddress(context));
			params.addQueryStringParameter("fromapp",
					"3");
			LogUtil.i(TAG, "paramsall:----"
					+ Tools.getRequstUrl(params,
							RequestConstant.FLAG_ACTION_DETAIL));
			http.send(HttpMethod.GET, RequestConstant.FLAG_ACTION_DETAIL,
					params, new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_ACTION_DETAIL));
			break;
		// 报名
		case 2:
			// A literal 2 selects sign-up; the reply comes back as FLAG_REQUEST_ACTION_SIGN.
			RequestParams params2 = RequestUtils.getRequestParams();
			params2.addBodyParameter("ucode", biz.getUcode());
			params2.addBodyParameter("fromapp", "1");
			params2.addBodyParameter("clubsid", clubid);
			// The ability label and value pair is sent only when ability_value has content other
			// than a lone comma.
			if (StringUtils.isNotEmpty(ability_value)
					&& !",".equals(ability_value)) {
				params2.addBodyParameter("ability_label", ability_label);
				params2.addBodyParameter("ability_value", ability_value);
			}
			params2.addBodyParameter("activitieid", (StringUtils
					.toInt(activitieid)) + "");
			if (StringUtils.isNotEmpty(biz.getNickName())) {
				params2.addBodyParameter("name", biz.getNickName());
			}
			if (StringUtils.isNotEmpty(biz.getMobile())) {
				params2.addBodyParameter("cellphone", biz.getMobile());
			}
			LogUtil.i(
					TAG,
					"paramsall:----"
							+ Tools.getRequstUrl(params2,
									RequestConstant.FLAG_ACTION_SIGN));
			http.send(HttpMethod.POST, RequestConstant.FLAG_ACTION_SIGN,
					params2, new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_ACTION_SIGN));
			break;
		// Abandons the sponsor application; the reply comes back as FLAG_ABANDON_APPLY_MONEY.
		case 3:
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addQueryStringParameter("ucode",
					biz.getUcode());
			params1.addQueryStringParameter("activitieid",
					activitieid);
			LogUtil.i(TAG, "paramsall:----"
					+ Tools.getRequstUrl(params1,
							RequestConstant.FLAG_ABANDON_APPLY));
			http.send(HttpMethod.GET, RequestConstant.FLAG_ABANDON_APPLY,
					params1, new MyHttpRequestCallBack(handler,
							FLAG_ABANDON_APPLY_MONEY));
			break;

		// 分享成功后返回数据的跟新
		case REQUEST_AFTER_SHARE_SUCCESS:
			// Reports a finished share; ucode and clubsid are added only when known, so the report
			// is still sent for a guest or before clubid is set.
			RequestParams params7 = RequestUtils.getRequestParams();
			params7.addQueryStringParameter("objtype", "1");
			params7.addQueryStringParameter("objid", activitieid);
			params7.addQueryStringParameter("user_ip", "");
			params7.addQueryStringParameter("phonemac",
					StringUtils.getMacAddress(context));
			params7.addQueryStringParameter("fromapp", "3");
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params7.addQueryStringParameter("ucode",
						biz.getUcode());
			}
			if (StringUtils.isNotEmpty(clubid)) {
				params7.addQueryStringParameter("clubsid", clubid);
			}
			http.send(HttpMethod.GET,
					RequestConstant.RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL,
					params7, new MyHttpRequestCallBack(handler,
							REQUEST_AFTER_SHARE_SUCCESS));
			break;
		default:
			break;
		}
	}

	/** 加载提交的数据 */
	protected void loaddate1() {
		// Posts the new content as JSON strings built from allcontents and qnpath: desc_writing,
		// desc_icon and, once the video upload set vedioToPost, desc_video. It must run only after
		// all image uploads finished, because handlejsonImageArray slices qnpath by each entity's
		// image count.
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params2 = RequestUtils.getRequestParams();
			params2.addBodyParameter("ucode", biz.getUcode());
			params2.addBodyParameter("activityId",
					((StringUtils.toInt(activitieid)) + ""));
			params2.addBodyParameter("clubsid", clubid);
			params2.addBodyParameter("desc_writing",
					handleJsonDesArray());
			params2.addBodyParameter("desc_icon",
					handlejsonImageArray());
			if (StringUtils.isNotEmpty(vedioToPost)
					&& StringUtils.isNotEmpty(currentVideoFilePath)) {
				LogUtil.i(TAG, "loaddate1上传了视频");
				params2.addBodyParameter("desc_video",
						handleJsonQnvidel());
			}
			LogUtil.i(TAG, "paramsall:----"
					+ Tools.getRequstUrl(params2, RequestConstant.FLAG_ADD_ACTION_EXTRE));
			http.send(HttpMethod.POST, RequestConstant.FLAG_ADD_ACTION_EXTRE,
					params2, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SUBMIT_EXTRE));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	protected void getComment() {
		// Comment request with fixed type, order and like-type parameters; ucode is sent only when
		// logged in. The reply arrives as LOADING_COMMENT.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();

		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("phonemac",
				StringUtils.getMacAddress(context));
		params.addQueryStringParameter("objtype", "16");
		params.addQueryStringParameter("objid", activitieid);
		params.addQueryStringParameter("zandetype", "19,23");
		params.addQueryStringParameter("order", "1");

		LogUtil.i(TAG, "评论:----"
				+ Tools.getRequstUrl(params,
						"http://api.review-host.example/common/findGuestReviewList.do"));
		http.send(HttpMethod.GET, "http://api.review-host.example/common/findGuestReviewList.do",
				params,
				new MyHttpRequestCallBack(handler, LOADING_COMMENT));
	}

	/**
	 * 
	 * 评论列表结果处理，显示第一条评论
	 */
	protected void getCommentResult() {
		// Unlike the other replies, this service signals success with code "1". The loading dialog
		// is hidden first because the detail request may have shown it.
		try {
			if (progressDialog != null) {
				handler.sendEmptyMessage(102);
			}

			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) commentResult
							.get("data");
					if (commentlist != null && commentlist.size() > 0) {
						commentlist.clear();
					}
					// On success Rows is expected to be present; each row becomes a Topic, and
					// each entry of its replaylst is read through its properties map into a
					// Comment.
					List<Object> list1 = (List<Object>) data.get("Rows");
					for (int i = 0; i < list1.size(); i++) {
						Map<String, Object> map1 = (Map<String, Object>) list1
								.get(i);
						Topic topic = new Topic();
						topic.setGicon(StringUtils.toString(map1.get("gicon")));
						topic.setObjtype(StringUtils.toString(map1
								.get("objtype")));
						topic.setObjId(StringUtils.toString(map1.get("objid")));
						topic.setNickName(StringUtils.toString(map1
								.get("nickname")));
						topic.setUserid(StringUtils.toString(map1.get("userid")));
						topic.setScore(StringUtils.toString(map1.get("score")));
						topic.setStar(StringUtils.toString(map1.get("star")));
						topic.setId(StringUtils.toString(map1.get("id")));
						topic.setContent(StringUtils.toString(map1
								.get("content")));
						topic.setCreatetime(StringUtils.toString(map1
								.get("createtime")));
						topic.setGnickname(StringUtils.toString(map1
								.get("gnickname")));

						topic.setGid(StringUtils.toString(map1.get("gid")));
						topic.setIszaned(StringUtils
								.toString(map1.get("iszaned")));
						topic.setZannum(StringUtils.toString(map1.get("zannum")));
						topic.setReplays(StringUtils
								.toString(map1.get("replays")));
						topic.setFromapp(StringUtils
								.toString(map1.get("fromapp")));
						topic.setChalluserid(StringUtils.toString(map1
								.get("challuserid")));
						topic.setGsicon(StringUtils.toString(map1.get("gsicon")));

						List<Comment> lists;
						lists = new ArrayList<Comment>();
						List<Object> list3 = (List<Object>) map1
								.get("replaylst");
						// Topics without replies keep a null reply list, which the comment-detail
						// click checks before counting replies.
						if (list3 != null && list3.size() > 0) {
							for (int j = 0; j < list3.size(); j++) {
								Map<String, Object> map3 = (Map<String, Object>) list3
										.get(j);
								Map<String, Object> lists1 = (Map<String, Object>) map3
										.get("properties");
								Comment list2 = new Comment();
								list2.setName(StringUtils.toString(lists1
										.get("nickname")));
								list2.setContent(StringUtils.toString(lists1
										.get("content")));
								list2.setCreateTime(StringUtils.toString(lists1
										.get("createtime")));
								lists.add(list2);
							}
							topic.setDianpingComment(lists);
						}
						commentlist.add(topic);
					}
					// The list is rebuilt in full, but only its first Topic is displayed; the
					// block stays hidden when there are no rows.
					if (commentlist != null && commentlist.size() > 0) {
						linear_comment.setVisibility(View.VISIBLE);
						imageLoader.displayImage(commentlist.get(0).getGicon(),
								iv_user_icon, options1);
						tv_user_name.setText(commentlist.get(0).getGnickname());
						tv_comment_time
								.setText(commentlist.get(0).getCreatetime());
						// star is halved for the rating bar, so a star value of 7 shows 3.5.
						room_ratingbar
								.setRating((StringUtils.toFloat(commentlist
										.get(0).getStar())) / 2);
						tv_score.setText(commentlist.get(0).getScore());
						tv_comment_content.setText(commentlist.get(0)
								.getContent());
						tv_comment_number
								.setText(commentlist.get(0).getReplays());
						tv_good_number.setText(commentlist.get(0).getZannum());
					}
				} else {
					Tools.showInfo(context, "加载数据失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	public void getActionDetailResult() {
		try {
			// Hides the loading dialog shown by loadDate, then copies activityDetails into
			// showdate, refreshes the header through showinitView and splits descriptList into the
			// two item lists. A missing key or wrong cast is caught and passed to ExceptionUtil.
			handler.sendEmptyMessage(102);
			if (detail != null && !"".equals(detail)) {
				if ("200".equals(detail.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) detail
							.get("data")).get("activityDetails");
					if (data != null && !"".equals(data)) {
						showdate = data;
						showinitView();
						if (itemlist != null && itemlist.size() > 0) {
							detail.clear();
							itemlist.clear();
						}

						if (itemlist1 != null && itemlist1.size() > 0) {
							detail.clear();
							itemlist1.clear();
						}
						// Type 2 entries go to itemlist1 and every other type to itemlist; both
						// lists are cleared just above, so a reload replaces rather than appends.
						List<Object> list1 = (List<Object>) data
								.get("descriptList");
						if (list1 != null && list1.size() > 0) {
							for (int i = 0; i < list1.size(); i++) {
								ActionDetailItem item = new ActionDetailItem();
								Map<String, Object> map1 = (Map<String, Object>) list1
										.get(i);
								item.setDesc_icon((List) map1
										.get("desc_icon"));
								item.setDesc_sicon((List) map1
										.get("desc_sicon"));
								item.setVideo(StringUtils.toString(map1
										.get("video")));
								item.setActivitieid(StringUtils.toString(map1
										.get("activitieid")));
								item.setType((StringUtils.toInt(map1.get("type")))
										+ "");
								item.setWriting(StringUtils.toString(map1
										.get("writing")));
								item.setVideo(StringUtils.toString(map1
										.get("video")));
								item.setVideoicon(StringUtils.toString(map1
										.get("videoicon")));
								item.setNickname(StringUtils.toString(map1
										.get("nickname")));
								item.setCreatetime(StringUtils.toString(map1
										.get("createtime")));
								item.setUser_icon(StringUtils.toString(map1
										.get("user_icon")));
								
								item.setUser_icon(StringUtils.toString(map1
										.get("user_icon")));
								item.setUcode(StringUtils.toString(map1
										.get("ucode")));
								item.setDescript_id((StringUtils.toInt(map1
										.get("descript_id")))
										+ "");
								if (2 != StringUtils.toInt(map1.get("type"))) {
									itemlist.add(item);
								} else {
									itemlist1.add(item);
								}
							}
						}
							if(itemlist1.size() > 0) {
								lin_action_result.setVisibility(View.VISIBLE);
							}else{
								lin_action_result.setVisibility(View.INVISIBLE);
							}
							// Local value read straight from showdate; it picks the adapter mode
							// for the type 2 list, true when the viewer is the creator.
							int iscreator = StringUtils.toInt(showdate
									.get("iscreator"));
							actiondapter
									.updateData(itemlist, false);
							if (1 == iscreator) {
								actiondapter1.updateData(itemlist1, true);
							} else {
								actiondapter1.updateData(itemlist1, false);
							}
							
							// Posted so it runs after the lists have laid out their new rows; the
							// page then scrolls back to its top.
							scrollView.post(new Runnable() {
								@Override
								public void run() {
									active_list.setFocusable(false);
									active_list1.setFocusable(false);
									scrollView.fullScroll(View.FOCUS_UP);
								}
							});

						LogUtil.i(TAG, "itemlist----内容列表数据" + itemlist.size());
						LogUtil.i(TAG, "itemlist1---动态列表数据" + itemlist1.size());
					}
				} else {
					Tools.showInfo(context, "请求活动详情失败");
					lin_action_result.setVisibility(View.INVISIBLE);

				}
			} else {
				Tools.showInfo(context, "没有网络");
				lin_action_result.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * 4、初始化activity的资源视图 初始化获取的活动详情数据
	 */
	public void showinitView() {

		/**
		 * 活动头部图标
		 */
		action_teame_icon = StringUtils.toString(showdate.get("icon"));// 分享给好友的头像
		// Kept for the call button; an empty value makes that button show a notice instead of
		// dialing.
		tellphone = StringUtils.toString(showdate.get("cellphone"));
		imageLoader.displayImage(
				StringUtils.toString(showdate.get("icon")),
				iv_action_img, options);
		citynames = StringUtils.toString(showdate.get("citynames"));
		// Both kept as strings of an int and compared later with "0" and "1".
		testpaperid = StringUtils.toInt(showdate
				.get("testpaperid")) + "";
		is_applicant_canupload = StringUtils.toInt(showdate
				.get("is_applicant_canupload")) + "";

		ability_label = StringUtils.toString(showdate.get("ability_label"));
		ability_value = StringUtils.toString(showdate.get("ability_value"));
		review_numSring = StringUtils.toString(showdate.get("review_num"));
		LogUtil.i(TAG, "大家在说未读消息数量---------------review_num：" + review_numSring);
		// Keeps only the part before the first dot, so a text like 0.0 becomes "0"; any other
		// result, empty included, sets testpaper_status to "1".
		String testpaper_statusitem = StringUtils.toString(showdate
				.get("testpaper_status")).split("\\.")[0];
		LogUtil.i(TAG, "testpaper_statusitem---------------获取到的试卷状态："
				+ testpaper_statusitem);
		/**
		 * 活动试卷启动状态设置
		 */
		if ("0".equals(testpaper_statusitem)) {
			testpaper_status = "0";
		} else {
			testpaper_status = "1";
		}

		// Refreshed on every detail load; the sign-up, submit, share-report, publish-game and
		// welfare code all read this field.
		clubid = StringUtils.toStringInt(showdate.get("clubsid"));
		// Opens the picture viewer with a one-element list holding the header icon, starting at
		// position 0.
		iv_action_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				List<Picture> lists = new ArrayList<Picture>();
				Picture picture = new Picture();
				picture.setIcon(StringUtils.toString(showdate.get("icon")));
				lists.add(picture);
				initValues.putSerializable("pictureLists", (Serializable) lists);
				initValues.putInt("position", 0);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});

		// 0 hides the reward badge, 1 and 2 show it with different images; any other value leaves
		// the badge as it was.
		String go_status = (StringUtils.toInt(showdate
				.get("go_status"))) + "";
		if ("0".equals(go_status)) {
			LogUtil.i(TAG,
					"------------------------------没有匹配预付奖学金go_status="
							+ go_status);
			iv_nenggo_reward.setVisibility(View.INVISIBLE);
		} else if ("1".equals(go_status)) {
			LogUtil.i(TAG,
					"------------------------------已匹配但正在冲刺go_status="
							+ go_status);
			iv_nenggo_reward.setVisibility(View.VISIBLE);
			iv_nenggo_reward
					.setImageResource(R.drawable.icon_active_nenggo_is_getting);
		} else if ("2".equals(go_status)) {
			LogUtil.i(TAG,
					"------------------------------已兑换券中的奖励go_status="
							+ go_status);
			iv_nenggo_reward.setVisibility(View.VISIBLE);
			iv_nenggo_reward
					.setImageResource(R.drawable.icon_active_nenggo_already_get);
		}

		/**
		 * 头部活动标题
		 */
		action_title = StringUtils.toString(showdate.get("title"));
		// The same title goes to the page header and to the marquee title bar, and action_title
		// keeps it for sharing and comment pages.
		tv_action_title.setText(StringUtils.toString(showdate.get("title")));
		tv_title.setText(StringUtils.toString(showdate.get("title")));
		tv_action_see.setText((StringUtils.toInt(showdate.get("browse_num")))
				+ "");
		/**
		 * 活动介绍详情页>领域标签如果有就显示无则不显示
		 */
		LogUtil.i(TAG, "ability_label, ability_value---------------"
				+ ability_label + "------" + ability_value);
		setClubLabels(ability_label, ability_value);

		/**
		 * 活动地点为空则不显示反之显示
		 */
		if (StringUtils.isEmpty(StringUtils.toString(showdate
				.get("citynames")))) {
			lin_action_address.setVisibility(View.GONE);
			v_under_lin_address.setVisibility(View.GONE);
			tv_action_address.setText("具体地点待定");
		} else {
			lin_action_address.setVisibility(View.VISIBLE);
			v_under_lin_address.setVisibility(View.VISIBLE);
			tv_action_address.setText(StringUtils.toString(showdate
					.get("citynames")));
		}
		creatid = StringUtils.toStringInt(showdate.get("createid"));
		LogUtil.i(TAG, "creatid==" + creatid + "userid"
				+ StringUtils.toStringInt(biz.getUserid()));

		// The edit button is shown when the logged-in user id equals createid; nothing in this
		// class hides it again.
		if (StringUtils.toStringInt(biz.getUserid()).equals(creatid)) {
			tv_editor_action.setVisibility(View.VISIBLE);
		}

		if (StringUtils.isNotEmpty(StringUtils.toString(showdate.get("address")))) {
			tv_action_address_detial.setVisibility(View.VISIBLE);
			tv_action_address_detial.setText(StringUtils.toString(showdate.get("address")));
		}
		/**
		 * 设置活动时间
		 */
		String startTime = StringUtils.toString(showdate.get("starttime"));
		String stopTime = StringUtils.toString(showdate.get("endtime"));

		// A time containing 0000 counts as unset: both unset hides the row, one unset shows only
		// the other with its start or end label, and neither unset shows the start and end joined
		// by 至.
		if (startTime.contains("0000") && stopTime.contains("0000")) {
			lin_action_time.setVisibility(View.GONE);
			v_under_action_time.setVisibility(View.GONE);
		} else {
			if (startTime.contains("0000") || stopTime.contains("0000")) {
				lin_action_time.setVisibility(View.VISIBLE);
				v_under_action_time.setVisibility(View.VISIBLE);
				if (startTime.contains("0000")) {
					tv_action_start_stop
							.setText("结束日期：" + stopTime);
				} else {
					tv_action_start_stop
							.setText("开始日期：" + startTime);
				}
			} else {
				lin_action_time.setVisibility(View.VISIBLE);
				v_under_action_time.setVisibility(View.VISIBLE);
				tv_action_start_stop.setText(startTime + "至" + stopTime);
			}
		}



		// Kept as a string so it can be compared with "0" below.
		String amonunt = (StringUtils.toInt(showdate.get("amount")))
				+ "";
		tv_action_member.setText("已报名"
				+ (StringUtils.toInt(showdate.get("applynum"))) + "人");
		
		// Support index is drawn as two colored spans via Html.fromHtml.
		tv_sponsor_number.setText(Html.fromHtml("<font color='#3e3e3e'>赞助指数</font><font color='#FF942B'> "+(StringUtils.toInt(showdate.get("support_index")))+"</font>"));
		
		iscreator = StringUtils.toInt(showdate.get("iscreator"));// 是否是创建者
																	// 0-否 1-是
		int isover = StringUtils.toInt(showdate.get("isover"));
		isapply = StringUtils.toInt(showdate.get("isapply"));
		int issupport = StringUtils.toInt(showdate.get("issupport"));
		LogUtil.i(TAG, "isover:" + isover + "isapply" + isapply + "issupport"
				+ issupport + "iscreator" + iscreator);
		// Creators whose activity has no sponsor support get the application dialog; with audit 3
		// as well, the rejection dialog below opens on top of it.
		if (issupport == 0 && iscreator == 1) {
			createAlertDialog();
		}
		int audit = StringUtils.toInt(showdate.get("audit"));
		String auditreason = StringUtils.toString(showdate.get("auditreason"));
		if (audit == 3 && iscreator == 1 && issupport != 1) {
			createApplySponsorFalseDialog(auditreason);
		}

		// Bottom button: creators always get the upload label, non-applicants get sign-up,
		// applicants get upload when applicant uploads are allowed and a signed-up label
		// otherwise. In each case isover 0 switches re_sign to the green background.
		if (iscreator == 1) {
			rl_action_detail_publish_game.setVisibility(View.VISIBLE);
			LogUtil.i(TAG, "底部显示情况我要上传");
			tv_button_right.setText("上传作品");
			tv_button_right.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.action_detail6, 0, 0, 0);
			if (isover == 0) {// 结束
				LogUtil.i(TAG, "底部显示情况我要上传结束");
				re_sign.setBackgroundResource(R.color.color_green_bg);
			}
		} else {
			rl_action_detail_publish_game.setVisibility(View.INVISIBLE);
			LogUtil.i(TAG, "底部显示情况我要报名");
			if (isapply == 0) {// 我要报名
				tv_button_right.setText("我要报名");
				tv_button_right.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.action_detail4, 0, 0, 0);
				if (isover == 0) {// 结束
					LogUtil.i(TAG, "底部显示情况报名结束");
					re_sign.setBackgroundResource(R.color.color_green_bg);
				}
			} else {

				if ("1".equals(is_applicant_canupload)) {
					LogUtil.i(TAG, "允许报名者上传作品");
					tv_button_right.setText("上传作品");
					tv_button_right.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.action_detail6, 0, 0, 0);
					if (isover == 0) {// 结束
						LogUtil.i(TAG, "底部显示情况允许报名者上传作品结束");
						re_sign.setBackgroundResource(R.color.color_green_bg);
					}
				} else {
					// Signed-up users without upload rights get an unclickable button; nothing in
					// this class makes re_sign clickable again.
					re_sign.setClickable(false);
					LogUtil.i(TAG, "底部显示情况报名成功");
					tv_button_right.setText("报名成功");
					tv_button_right.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.action_detail4, 0, 0, 0);
					if (isover == 0) {// 结束
						LogUtil.i(TAG, "底部显示情况报名成功结束");
						re_sign.setBackgroundResource(R.color.color_green_bg);
					}
				}

			}

		}
		/**
		 * 大家在说未读数：0不显示，大于99显示99+
		 */
		if (StringUtils.isNotEmpty(review_numSring)) {
			// An empty or non-positive value hides the badge; review_num is capped at 99 before
			// the plus sign is appended, so 150 shows as 99+.
			review_num = StringUtils.toInt(review_numSring);
			if (review_num > 0) {
				tv_un_read_chat.setVisibility(View.VISIBLE);
				if (review_num > 99) {
					review_num = 99;
					tv_un_read_chat.setText(review_num + "+");
				} else {
					tv_un_read_chat.setText(String.valueOf(review_num));
				}
			} else {
				tv_un_read_chat.setVisibility(View.INVISIBLE);
			}
		} else {
			tv_un_read_chat.setVisibility(View.INVISIBLE);
		}

		/**
		 * 活动费用暂不显示
		 */
		if (amonunt.equals("0")) {
			tv_tag.setVisibility(View.INVISIBLE);
			tv_action_money.setVisibility(View.INVISIBLE);
		} else {
			tv_action_money.setVisibility(View.INVISIBLE);
			tv_tag.setVisibility(View.INVISIBLE);
		}
		/** 活动对应团队的信息设置 */
		tv_action_club_des.setText(StringUtils.toString(showdate
				.get("club_descript")));
		// Club name, description and icon fill the club entry; the icon goes through getImgUrlObj
		// rather than plain toString.
		tv_action_club_name.setText(StringUtils.toString(showdate
				.get("clubname")));
		imageLoader.displayImage(
				StringUtils.getImgUrlObj(showdate.get("clubicon")),
				iv_action_club_img, options);

		LogUtil.i(TAG, "iscreator:" + iscreator + "    testpaperid"
				+ testpaperid + "    testpaper_status" + testpaper_status);
		/** 团长福利 */
		iv_club_leader_welfare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("shareTitle", "团长福利");
				String waitUrL;
				// Set before any page opens so onResume reloads the detail when the user returns;
				// the no-welfare dialog clears it because no page was opened.
				isClubGoodUpdata = true;
				// Creators get one of three web pages chosen by testpaperid and testpaper_status;
				// other users get the no-welfare dialog when testpaperid is "0" and the waiting
				// page otherwise.
				if (1 == iscreator) {
					if ("0".equals(testpaperid)) {
						waitUrL = RequestConstant.baseUrl
								+ "index.php?c=clubs&m=activitiestitle&activitieid="
								+ activitieid + "&clubid=" + clubid + "&ucode="
								+ biz.getUcode();
						LogUtil.i(TAG, "是团长没出试卷进入到出试卷界面" + waitUrL);
						enterBrowserPage(bundle, waitUrL);
					} else if ("0".equals(testpaper_status)) {
						waitUrL = RequestConstant.baseUrl
								+ "index.php?c=clubs&m=catalltitles&eid="
								+ testpaperid + "&ucode=" + biz.getUcode();
						LogUtil.i(TAG, "是团长试卷已出但没启动进入到启动试卷界面" + waitUrL);
						enterBrowserPage(bundle, waitUrL);
					} else {
						waitUrL = RequestConstant.baseUrl
								+ "index.php?c=clubs&m=clubmoment&eid="
								+ testpaperid + "&ucode=" + biz.getUcode();
						LogUtil.i(TAG, "是团长试卷已出并已启动进入到查看试卷界面" + waitUrL);
						enterBrowserPage(bundle, waitUrL);
					}
				} else {
					if ("0".equals(testpaperid)) {
						LogUtil.i(TAG, "不是团长试卷未出弹窗提示");
						isClubGoodUpdata = false;
						createNoFuliDialog();
					} else {
						waitUrL = RequestConstant.baseUrl
								+ "index.php?c=clubs&m=answergamewaiting&clubid="
								+ clubid + "&eid=" + testpaperid + "&ucode="
								+ biz.getUcode();
						LogUtil.i(TAG, "不是团长试卷已出进入试卷等待界面" + waitUrL);
						enterBrowserPage(bundle, waitUrL);
					}
				}

			}
		});
		// Related activities are requested only now, since they are filtered by this activity's
		// ability_label.
		loadInterest(ability_label);
	}

	/**
	 * Shows up to five label chips, choosing the case by the number of comma-separated labels. A
	 * chip gets its score and 分 appended when the value at the same position exists and isn't "0":
	 * labels "A,B" with values "80,0" give "A80分" and "B". Java's split drops trailing empty
	 * parts, so "," yields no labels and hits case 0, while an empty string yields one empty
	 * label.
	 */
	private void setClubLabels(String labels, String values) {
		String[] label = labels.split(",");
		String[] value = values.split(",");
		LogUtil.i(TAG, "label.length-----------+++---------------"
				+ label.length);
		LogUtil.i(TAG, "value.length-----------+++---------------"
				+ value.length);
		switch (label.length) {
		case 0:
			ll_club_lables_one.setVisibility(View.GONE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.INVISIBLE);
			tv_category_02.setVisibility(View.INVISIBLE);
			tv_category_03.setVisibility(View.INVISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			break;
		case 1:

			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.INVISIBLE);
			tv_category_03.setVisibility(View.INVISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);

			if (StringUtils.isNotEmpty(values) && 0 != value.length) {
				if (value.length >= 1 && !"0".equals(value[0])) {
					tv_category_01.setText(label[0] + value[0]
							+ "分");
				} else {
					tv_category_01.setText(label[0]);
				}
			} else {
				tv_category_01.setText(label[0]);
			}
			break;
		case 2:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.INVISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(values) && 0 != value.length) {
				if (value.length >= 1 && !"0".equals(value[0])) {
					tv_category_01.setText(label[0] + value[0]
							+ "分");
				} else {
					tv_category_01.setText(label[0]);
				}
				if (value.length >= 2 && !"0".equals(value[1])) {
					tv_category_02.setText(label[1] + value[1]
							+ "分");
				} else {
					tv_category_02.setText(label[1]);
				}
			} else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
			}
			break;
		case 3:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.VISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(values) && 0 != value.length) {
				if (value.length >= 1 && !"0".equals(value[0])) {
					tv_category_01.setText(label[0] + value[0]
							+ "分");
				} else {
					tv_category_01.setText(label[0]);
				}
				if (value.length >= 2 && !"0".equals(value[1])) {
					tv_category_02.setText(label[1] + value[1]
							+ "分");
				} else {
					tv_category_02.setText(label[1]);
				}
				if (value.length >= 3 && !"0".equals(value[2])) {
					tv_category_03.setText(label[2] + value[2]
							+ "分");
				} else {
					tv_category_03.setText(label[2]);
				}
			} else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
				tv_category_03.setText(label[2]);
			}
			break;
		case 4:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.VISIBLE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.VISIBLE);
			tv_category_04.setVisibility(View.VISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(values) && 0 != value.length) {
				if (value.length >= 1 && !"0".equals(value[0])) {
					tv_category_01.setText(label[0] + value[0]
							+ "分");
				} else {
					tv_category_01.setText(label[0]);
				}
				if (value.length >= 2 && !"0".equals(value[1])) {
					tv_category_02.setText(label[1] + value[1]
							+ "分");
				} else {
					tv_category_02.setText(label[1]);
				}
				if (value.length >= 3 && !"0".equals(value[2])) {
					tv_category_03.setText(label[2] + value[2]
							+ "分");
				} else {
					tv_category_03.setText(label[2]);
				}
				if (value.length >= 4 && !"0".equals(value[3])) {
					tv_category_04.setText(label[3] + value[3]
							+ "分");
				} else {
					tv_category_04.setText(label[3]);
				}
			} else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
				tv_category_03.setText(label[2]);
				tv_category_04.setText(label[3]);
			}
			break;
		// Five or more labels show only the first five; the rest are ignored.
		default:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.VISIBLE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.VISIBLE);
			tv_category_04.setVisibility(View.VISIBLE);
			tv_category_05.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(values) && 0 != value.length) {
				if (value.length >= 1 && !"0".equals(value[0])) {
					tv_category_01.setText(label[0] + value[0]
							+ "分");
				} else {
					tv_category_01.setText(label[0]);
				}
				if (value.length >= 2 && !"0".equals(value[1])) {
					tv_category_02.setText(label[1] + value[1]
							+ "分");
				} else {
					tv_category_02.setText(label[1]);
				}
				if (value.length >= 3 && !"0".equals(value[2])) {
					tv_category_03.setText(label[2] + value[2]
							+ "分");
				} else {
					tv_category_03.setText(label[2]);
				}
				if (value.length >= 4 && !"0".equals(value[3])) {
					tv_category_04.setText(label[3] + value[3]
							+ "分");
				} else {
					tv_category_04.setText(label[3]);
				}
				if (value.length >= 5 && !"0".equals(value[4])) {
					tv_category_05.setText(label[4] + value[4]
							+ "分");
				} else {
					tv_category_05.setText(label[4]);
				}
			} else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
				tv_category_03.setText(label[2]);
				tv_category_04.setText(label[3]);
				tv_category_05.setText(label[4]);
			}
			break;
		}
	}

	/**
	 * Rebuilds totalNoSignImg from every entity's image paths in order and returns their count;
	 * the upload loop reads paths from it by index, and handlejsonImageArray relies on the same
	 * order.
	 */
	public int gettotalimg() {
		totalNoSignImg.clear();
		allimgs = 0;
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity = allcontents.get(i);
			List<String> imgs = itemEntity.getImglist();
			totalNoSignImg.addAll(imgs);
			allimgs = allimgs + imgs.size();
		}
		// 全部未处理图片路径
		return allimgs;
	}

	/**
	 * 获取图片token
	 */
	private void getImageSign() {
		// A fresh image token is requested for each image; the reply arrives as
		// REQUEST_IMAGE_SIGN_RESULT_HANDLE.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://apitest.upload-host.example/token/qn_image_upload.do";
		httpUtils.send(HttpMethod.GET, url, params, new MyHttpRequestCallBack(
				handler, REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}

	/**
	 * 获取视频token
	 */
	private void getVideoSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		// The name is fixed here so the same key is used for the token request and for the upload
		// in videoSignResultHandle.
		vedioFileName = "android_" + System.currentTimeMillis() + ".mp4";
		params.addQueryStringParameter("fileName", vedioFileName);
		httpUtils.send(HttpMethod.GET,
				"http://apitest.upload-host.example/token/qn_video_upload.do", params,
				new MyHttpRequestCallBack(handler,
						REQUEST_VIDEO_SIGN_RESULT_HANDLE));
	}

	/**
	 * Uploads the image at index under a new time-based png key; no progress handler or
	 * cancellation signal is attached, so image progress appears only as the count text in the
	 * loading dialog.
	 */
	private void audioSignResultHandle() {
		if (imgTokenResult != null && !"".equals(imgTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) imgTokenResult
					.get("data");
			if (data != null && !"".equals(data)) {
				// The token is read from data.upload_token; a reply without a data map leaves the
				// chain stopped without a message.
				String imgSign = (String) data.get("upload_token");
				String fileName = "android_" + System.currentTimeMillis()
						+ ".png";
				LogUtil.i(TAG, "上传图片到七牛-------------开始");
				QiNiuUpload.upload(fileName, totalNoSignImg.get(index),
						imgSign, new MyUpCompletionHandler(),
						new UploadOptions(null, null, false, null, null));
			}
		} else {
			operateLimitFlag = false;
		}
	}

	/** 上传视频 */
	protected void videoSignResultHandle() {
		if (videoTokenResult != null && !"".equals(videoTokenResult)) {
			Map<String, Object> data = (Map<String, Object>) videoTokenResult
					.get("data");
			if (data != null && !"".equals(data)) {
				// The video uses the upload_transcoding_token field rather than upload_token.
				String vedioSign = (String) data
						.get("upload_transcoding_token");
				// Queued before the upload starts so the progress dialog is built before any
				// progress message is handled.
				Message message = handler.obtainMessage();
				message.what = FLAG_REQ_LODING_ANIMATON_START;
				handler.sendMessage(message);
				LogUtil.i(TAG, "上传视频到七牛-------------开始");

				QiNiuUpload.upload(vedioFileName, currentVideoFilePath,
						vedioSign, new MyUpCompletionHandler(),
						new UploadOptions(null, null, false,
								new MyUpProgressHandler(),
								new MyUpCancellationSignal()));
			}
		}
	}

	/** 上传进度条创建 */
	private void createVideoDialog() {
		dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		// The back key can't close it, so it closes through the cancel button or through the
		// submit reply and failure path in the completion handler.
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog2);
		ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
		Button btn_cancel_upload = (Button) window
				.findViewById(R.id.btn_cancel_upload);
		ccpv.setMaxProgress(100);
		btn_cancel_upload.setVisibility(View.VISIBLE);
		// Cancel only sets isCancelToQiNiu and closes the dialog; the uploader reads the flag
		// through MyUpCancellationSignal, and MyUpCompletionHandler then skips the submit.
		btn_cancel_upload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isCancelToQiNiu = true;
				dlg.dismiss();
			}
		});
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the detail only after a welfare page visit; the flag is cleared on each resume
		// so ordinary returns don't refetch.
		if(isClubGoodUpdata){
			loadDate(FLAG_REQUEST_ACTION_DETAIL);
		}
		isClubGoodUpdata = false;
	}

	/**
	 * Handed to the video upload only; it reports the flag set by the progress dialog's cancel
	 * button.
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal {
		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG,
					"-----------------------------------------------q");
			return isCancelToQiNiu;
		}
	}

	/** 七牛上传完成返回信息 */
	private class MyUpCompletionHandler implements UpCompletionHandler {
		/**
		 * Drives the upload chain. A reply without a hash ends it with a failure message unless it
		 * is a cancelled video upload. A video hash becomes vedioToPost and triggers loaddate1. An
		 * image hash is appended to qnpath, then the next token is requested if images remain,
		 * otherwise the video phase starts when a path exists, else loaddate1 submits. With two
		 * images and a video: image 0, token, image 1, video token, video, submit.
		 */
		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try {
				try {
					// A cancelled video is excluded here so it reaches the cancel branch below and
					// ends without the failure message or a submit.
					if ((response == null || !response.has("hash")) && !(isViediHash && isCancelToQiNiu)) {
						index = 0;
						isViediHash = false;
						handler.sendEmptyMessage(102);
						if (dlg != null) {
							dlg.dismiss();
						}
						Tools.showInfo(context, "上传失败");
						return;
					}
					if (isViediHash) {
						if (isCancelToQiNiu) {// 取消上传
							LogUtil.i(TAG, "取消上传---------------------------");
						} else {
							vedioToPost = response.get("hash") + "," + key;
							LogUtil.i(TAG, "七牛返回的json" + response
									+ "我们需要的：" + vedioToPost);
							isViediHash = false;
							loaddate1();
						}
					} else {
						// Stored as hash,key so the server gets both the content hash and the
						// object key of each image.
						String hash = response.get("hash") + "," + key;
						qnpath.add(hash);
						LogUtil.i(TAG, "index:" + index);
						LogUtil.i(TAG, "gettotalimf:" + total);
						// One-based count for the dialog text, so after the first image it reads
						// 已上传1图片.
						int total1 = index + 1;
						progressDialog.setText("已上传" + (total1) + "图片");
						// index below total - 1 means another image remains: with total 3, indexes
						// 0 and 1 request another token and index 2 ends the image phase.
						if (index < total - 1) {
							getImageSign();
							index++;
						} else {
							index = 0;
							// The loading dialog is hidden before the video phase, which uses its
							// own progress dialog.
							handler.sendEmptyMessage(102);
							if (StringUtils.isNotEmpty(currentVideoFilePath)) {
								isViediHash = true;
								getVideoSign();
							} else {
								loaddate1();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	/** 七牛上传进度返回信息 */
	private class MyUpProgressHandler implements UpProgressHandler {
		@Override
		public void progress(String key, double percent) {
			// percent runs from 0.0 to 1.0; the cast truncates, so 0.427 becomes 42.
			int percentsProgress = (int) ((percent) * 100);
			Message message = handler.obtainMessage();
			message.arg1 = percentsProgress;
			message.what = FLAG_REQ_LODING_ANIMATON_LODING;
			handler.sendMessage(message);
		}
	}

	// 传过来的数据进行处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Starts the upload chain for content returned with result code 11. The previous content,
		// item list and uploaded hashes are cleared first, so qnpath lines up only with this
		// submission's images.
		if (requestCode == FLAG_REQ_ADD_CONTENT
				&& resultCode == 11) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("content_item")) {
					isCancelToQiNiu = false;
					isViediHash = false;
					ActionItemEntity entity = (ActionItemEntity) bundle
							.get("content_item");
					currentVideoFilePath = bundle.getString("videoUrlOne");
					LogUtil.i(TAG, "onActivityResult里log出视频的路径"
							+ currentVideoFilePath);
					if (allcontents != null && allcontents.size() > 0) {
						allcontents.clear();
					}
					if (itemlist != null && itemlist.size() > 0) {
						itemlist.clear();
					}
					if (qnpath != null && qnpath.size() > 0) {
						qnpath.clear();
					}
					allcontents.add(entity);
					// total decides the path: images first when there are any, otherwise the video
					// alone, otherwise a direct submit with just the text.
					total = gettotalimg();
					LogUtil.i(TAG, "onActivityResult里log出图片的数量" + total);
					if (0 != total) {
						handler.sendEmptyMessage(101);
						getImageSign();
					} else {
						LogUtil.i(TAG, "没有图片需要上传看看视频的路径" + currentVideoFilePath);
						// Video only: the progress dialog from message 113 replaces the loading
						// dialog in this branch.
						if (StringUtils.isNotEmpty(currentVideoFilePath)) {
							getVideoSign();
							isViediHash = true;
						} else {
							handler.sendEmptyMessage(101);
							loaddate1();
						}
					}
				}
			}
		}
		if (requestCode == 4097) {
			// 从相关活动详情返回后刷新感兴趣的活动
			loadInterest(ability_label);
		}
	}

	// 转成json数组对于文本，为了给七牛提交json字符串
	public String handleJsonDesArray() {
		// One text per entity in allcontents order, so two entities with texts t1 and t2 give
		// ["t1","t2"].
		JSONArray descArray = new JSONArray();
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity = allcontents.get(i);
			String content = itemEntity.getContent();
			descArray.put(content);
		}
		LogUtil.i(TAG, "上传文字json数组字符串" + descArray.toString());
		return descArray.toString();
	}

	// 转成json数组视频，为了给七牛提交json字符串
	public String handleJsonQnvidel() {
		// Wraps the single hash,key in two arrays, giving [["hash,key"]], the same nesting per
		// entity that handlejsonImageArray produces for images.
		JSONArray videoInnerArray = new JSONArray();
		videoInnerArray.put(vedioToPost);
		JSONArray videoArray = new JSONArray();
		videoArray.put(videoInnerArray);
		LogUtil.i(TAG, "上传视频json数组字符串" + videoArray.toString());
		return videoArray.toString();
	}

	// 转成json数组，为了给七牛提交json字符串
	public String handlejsonImageArray() {
		// Splits qnpath back into one array per entity using running image counts. With entities
		// of 2 and 3 images and five hashes, submitsize goes 2 then 5, taking subList(0,2) and
		// subList(2,5) for [[h0,h1],[h2,h3,h4]]. An entity without images adds an empty array.
		// qnpath must hold at least the total image count for subList to succeed.
		JSONArray jsonArray2 = new JSONArray();
		submitsize = 0;
		LogUtil.i(TAG, "qnpath" + qnpath.size());
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity = allcontents.get(i);
			List<String> imgs = itemEntity.getImglist();
			submitsize = submitsize + imgs.size();
			List<String> temstr = qnpath.subList(submitsize - (imgs.size()),
					submitsize);
			JSONArray jsonArray = new JSONArray();
			for (int j = 0; j < temstr.size(); j++) {
				// 根据小标把对应的path图片地址加进去
				jsonArray.put(temstr.get(j));
			}
			LogUtil.i(TAG, "jsonarray---" + jsonArray.toString());
			jsonArray2.put(jsonArray);
		}
		LogUtil.i(TAG, "上传图片json数组字符串" + jsonArray2.toString());
		return jsonArray2.toString();
	}

	private void showDialog2() {
		// Marks the share source in biz, then passes the handler to ShareUtils so the outcome
		// returns as message 103; the link appends activitieid to the configured share address.
		biz.setShareWhere("actiondetail");
		String shareText = "参加活动，赢得丰厚奖学金，尽在能go";
		String shareIcon = action_teame_icon;
		String sharetitle = action_title;
		ShareUtils.showShare(false, null, context, handler, sharetitle, shareText, shareIcon,
				RequestConstant.actiondetialshareUrl + "&activitieid="
						+ activitieid, false);
	}

	@SuppressWarnings("deprecation")
	private void createAlertDialog() {
		// The local dlg shadows the field of the same name, so this dialog is separate from the
		// video progress dialog. Yes opens the sponsor application page; no sends the abandon
		// request through loadDate(3).
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.apply_sponsor_dialog);
		dlg.setCanceledOnTouchOutside(false);
		Button btnConfirm = (Button) window.findViewById(R.id.btn_yes);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("activitieid",
						(StringUtils.toInt(activitieid)) + "");
				enterPage(ApplySponsorDetailActivity.class, bundle);
				dlg.dismiss();

			}
		});
		Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_no);
		btn_exit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDate(3);
				dlg.dismiss();
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void createApplySponsorFalseDialog(String reason) {
		// Same two outcomes as createAlertDialog: retry opens the sponsor application page again,
		// cancel abandons it through loadDate(3).
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.action_detail_apply_aponsor_false);
		dlg.setCanceledOnTouchOutside(false);
		TextView tv_false_reason = (TextView) window
				.findViewById(R.id.tv_false_reason);
		// The rejection reason is placed into the HTML string as it arrives, next to a fixed
		// label.
		tv_false_reason
				.setText(Html
						.fromHtml("<font color='#333333'>驳回理由：</font><font color='#666666'>"
								+ reason + "</font>"));
		Button btn_repeat = (Button) window.findViewById(R.id.btn_repeat);
		btn_repeat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("activitieid",
						(StringUtils.toInt(activitieid)) + "");
				enterPage(ApplySponsorDetailActivity.class, bundle);
				dlg.dismiss();

			}
		});
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDate(3);
				dlg.dismiss();
			}
		});
	}
	

	/** 活动详情发表赛事弹窗，可复制发表链接 */
	private void createPubblishGameOkDialog(final String url) {
		try {
			final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
			dlgIn.show();
			Window window = dlgIn.getWindow();
			window.setContentView(R.layout.action_detail_publish_game_ok_dialog);
			dlgIn.setCanceledOnTouchOutside(false);
			Button btn_yes_copy = (Button) window.findViewById(R.id.btn_yes_copy);
			btn_yes_copy.setOnClickListener(new OnClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
				@Override
				public void onClick(View v) {
					// android.content.ClipboardManager exists from API 11, which the TargetApi
					// annotation covers; setText copies the publish link as plain text before the
					// dialog closes.
					ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
					copy.setText(url); 
					dlgIn.dismiss();
				}
			});
			Button btn_no_copy = (Button) window.findViewById(R.id.btn_no_copy);
			btn_no_copy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgIn.dismiss();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	/** 点击赞助指数 */
	private void createSponsorIndexNumberDialog() {
		try {
			// The views ending in 1 show activity totals from showdate, the others show
			// couponDetail values, or zeros when couponDetail is absent. Any failure, such as
			// showdate still being null, is caught and passed to ExceptionUtil.
			final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
			dlgIn.show();
			Window window = dlgIn.getWindow();
			window.setContentView(R.layout.sponsor_index_number_dialog);
			dlgIn.setCanceledOnTouchOutside(false);
			ImageView iv_dismiss = (ImageView)window.findViewById(R.id.iv_dismiss);
			iv_dismiss.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlgIn.dismiss();
				}
			});
			
			
			TextView tv_baoming_num = (TextView)window.findViewById(R.id.tv_baoming_num);
			TextView tv_baoming_num1 = (TextView)window.findViewById(R.id.tv_baoming_num1);
			tv_baoming_num1.setText((StringUtils.toInt(showdate.get("applynum")))+"");
			TextView tv_share_num = (TextView)window.findViewById(R.id.tv_share_num);
			TextView tv_share_num1 = (TextView)window.findViewById(R.id.tv_share_num1);
			tv_share_num1.setText((StringUtils.toInt(showdate.get("share_num")))+"");
			TextView tv_read_num = (TextView)window.findViewById(R.id.tv_read_num);
			TextView tv_read_num1 = (TextView)window.findViewById(R.id.tv_read_num1);
			tv_read_num1.setText((StringUtils.toInt(showdate.get("browse_num")))+"");
			TextView tv_video_num = (TextView)window.findViewById(R.id.tv_video_num);
			TextView tv_video_num1 = (TextView)window.findViewById(R.id.tv_video_num1);
			// Video and picture counts are added into one figure.
			tv_video_num1.setText((StringUtils.toInt(showdate.get("video_num"))+(StringUtils.toInt(showdate.get("picture_num")))+""));
			TextView tv_can_money_num = (TextView)window.findViewById(R.id.tv_can_money_num);
			TextView tv_can_money_num1 = (TextView)window.findViewById(R.id.tv_can_money_num1);
			tv_can_money_num1.setText("￥"+StringUtils.toString(showdate.get("support_index_amount")));
			
			// couponDetail that converts to an empty string is taken as missing; otherwise it is
			// cast to a map, so any other type ends in the catch block.
			if("".equals(StringUtils.toString(showdate.get("couponDetail")))) {
				tv_baoming_num.setText("0");
				tv_share_num.setText("0");
				tv_read_num.setText("0");
				tv_video_num.setText("0");
				tv_can_money_num.setText("￥0");
			}else {
				Map<String ,Object> item = (Map<String, Object>) showdate.get("couponDetail");
				tv_baoming_num.setText((StringUtils.toInt(item.get("entered_num")))+"");
				tv_share_num.setText((StringUtils.toInt(item.get("share_num")))+"");
				tv_read_num.setText((StringUtils.toInt(item.get("reading_num")))+"");
				tv_video_num.setText((StringUtils.toInt(item.get("task_num")))+"");
				tv_can_money_num.setText("￥"+(StringUtils.toInt(item.get("coupon_amount")))+"");
			}
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	/**
	 * Shown to non-creators when no test paper exists; both buttons only close it.
	 */
	private void createNoFuliDialog() {
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow(); 
		window.setContentView(R.layout.actiondetaile_no_fuli_dialog);
		dlgShareRegulation.setCanceledOnTouchOutside(false);

		ImageView iv_dismiss = (ImageView) window
				.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
		Button btn_i_hnow = (Button) window
				.findViewById(R.id.btn_i_hnow);
		btn_i_hnow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with setData's registerReceiver; clearing the handler drops queued
		// messages so none of them reaches the views after the activity is gone.
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Both actions reload the detail, so the page reflects newly published content or the
	 * logged-in user's state.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.action.publish.success".equals(action)) {
				LogUtil.i(TAG, "广播到了吗");
				loadDate(FLAG_REQUEST_ACTION_DETAIL);
			}

			if ("cn.melnotec.traindd.login".equals(action)) {
				LogUtil.i(TAG, "登录成功后的广播到了吗");
				loadDate(FLAG_REQUEST_ACTION_DETAIL);
			}
		}
	};

	// ---------------------------感兴趣的活动
	private void initInterestActive() {
		// dataActivesInterst holds the full reply and dataActivesInterst1 the capped list that the
		// adapter displays.
		dataActivesInterst = new ArrayList<Active>();
		dataActivesInterst1 = new ArrayList<Active>();
		activesListAdapter = new ActivesListAdapter(dataActivesInterst,
				this.context);
		list_interested.setAdapter(activesListAdapter);
	}

	/**
	 * 加载感兴趣的活动列表数据
	 * 
	 * @param lable 领域标签
	 */
	protected void loadInterest(String lable) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ability_label", lable);
			// citycode is left out when the user's city is 全国, so results aren't narrowed to one
			// city.
			if(!"全国".equals(biz.getCityname())) {
				params.addBodyParameter("citycode", biz.getCitycode());
			}
			http.send(HttpMethod.POST,
					RequestConstant.RESULT_ACTIVEDETAIL_INTEREST_ACTIVE_URL,
					params, new MyHttpRequestCallBack(handler,
							REQUEST_ACTIVE_INTEREST_HANDLEA));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void activesResultInterstHandle() {
		try {

			if (activesResultInterst != null && !"".equals(activesResultInterst)) {
				if ("200".equals(activesResultInterst.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) activesResultInterst
							.get("data");
					if (dataActivesInterst != null
							&& dataActivesInterst.size() > 0) {
						activesResultInterst.clear();
						dataActivesInterst.clear();
						dataActivesInterst1.clear();
					}
					// A total of 0 hides the section title; the list itself still goes through
					// updateData below.
					totalInterst = StringUtils.toInt(data
							.get("total"));
					LogUtil.i(TAG, totalInterst + "<感兴趣的活动--->total");
					if (totalInterst == 0) {
						ll_interested_title.setVisibility(View.GONE);
					} else {
						ll_interested_title.setVisibility(View.VISIBLE);
					}
					List<Object> list1 = (List<Object>) data
							.get("activityList");
					for (int i = 0; i < list1.size(); i++) {
						Map<String, Object> map1 = (Map<String, Object>) list1
								.get(i);
						Active active = new Active();
						active.setEnd_time(StringUtils.toString(map1
								.get("endtime")));
						active.setId(StringUtils.toInt(map1
								.get("id")) + "");
						active.setIcon(StringUtils.toString(map1
								.get("icon")));
						active.setName(StringUtils.toString(map1
								.get("title")));
						active.setStart_time(StringUtils.toString(map1
								.get("starttime")));
						active.setClubsid(StringUtils.toInt(map1.get("clubsid"))
								+ "");
						active.setSicon(StringUtils.toString(map1
								.get("sicon")));
						active.setStatus(StringUtils.toInt(map1
								.get("activty_status")));
						active.setAbility_label(StringUtils.toString(map1
								.get("ability_label")));
						active.setApplynum(StringUtils.toInt(map1
								.get("applynum")));
						dataActivesInterst.add(active);
					}
					// Copies at most five entries: eight results show five, three show three.
					if (dataActivesInterst.size() > 0) {
						dataActivesInterst1.add(dataActivesInterst.get(0));
						if (dataActivesInterst.size() > 1) {
							dataActivesInterst1.add(dataActivesInterst.get(1));
							if (dataActivesInterst.size() > 2) {
								dataActivesInterst1
										.add(dataActivesInterst.get(2));
								if (dataActivesInterst.size() > 3) {
									dataActivesInterst1
											.add(dataActivesInterst.get(3));
									if (dataActivesInterst.size() > 4) {
										dataActivesInterst1
												.add(dataActivesInterst.get(4));
									}
								}
							}
						}
					} else {
						LogUtil.i(TAG, "当前相关活动数据为0不显示");
						ll_interested_title.setVisibility(View.GONE);
					}
					activesListAdapter.updateData(dataActivesInterst1);
				} else {
					ll_interested_title.setVisibility(View.GONE);
				}
			} else {
				ll_interested_title.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载删除条目数据
	 * 
	 * @param itemid 条目id
	 */
	protected void loadDelateItem(String itemid) {
		try {
			// Shows the loading dialog; deleMapResultHandle hides it again whatever the reply.
			handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("idList", itemid);
			LogUtil.i(TAG, "paramsall:----"
					+ Tools.getRequstUrl(params,
							RequestConstant.FLAG_DELETE_ACTION_ITEM));
			http.send(HttpMethod.POST, RequestConstant.FLAG_DELETE_ACTION_ITEM,
					params, new MyHttpRequestCallBack(handler,
							REQUEST_DELETE_RESULT_HANDLE));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	private void deleMapResultHandle() {
		try {

			// On code 200 the detail is reloaded, which rebuilds both item lists without the
			// deleted entry.
			operateLimitFlag1 = false;
			handler.sendEmptyMessage(102);
			if (deleMap != null && !"".equals(deleMap)) {
				if ("200".equals(deleMap.get("code"))) {
					Tools.showInfo(context, "删除成功");
					loadDate(FLAG_REQUEST_ACTION_DETAIL);
				} else {
					Tools.showInfo(context, "删除失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The local dlg shadows the field; the item passed in supplies the descript_id that the delete
	 * request sends.
	 */
	private void createDelateItemDialog(final ActionDetailItem item) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.actiondetaile_delate_item_dialog);
		dlg.setCanceledOnTouchOutside(false);

		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request, and the loading dialog takes over until
				// the reply.
				dlg.dismiss();
				loadDelateItem(item.getDescript_id());
			}
		});

	}

}
