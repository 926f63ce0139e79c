/*
 * Shows one guest's detail page inside a club and, beneath it, a paged list of the club's member
 * tasks. Opening the screen requests the guest detail by id. The reply reaches the main thread as
 * a handler message and is rendered by showView, which then requests the first member page.
 * Pulling down reloads page 1 and pulling up appends the next page, so pageNo, isMore, total and
 * taskEntities are shared across these steps. Messages 101/102 show and hide the loading dialog,
 * and 104 ends the refresh animation. addListeners relies on setData having created the list
 * adapter first.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TeacherMemberListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 嘉宾详情
 */
@SuppressLint("HandlerLeak")
public class GuestDetailActivity extends BaseBackActivity {

	private final static String TAG = "GuestDetailActivity";
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_setting)
	private TextView tvSetting;
	@ViewInject(R.id.lv_guest_detail)
	private PullToRefreshScrollView pullList;
	@ViewInject(R.id.iv_icon)
	private ImageView ivIcon;
	@ViewInject(R.id.tv_guest_name)
	private TextView tvGuestName;
	@ViewInject(R.id.tv_guest_detail_content)
	private TextView tvContent;
	@ViewInject(R.id.lv_guest_detail_comment)
	private NoScrollListView lvComment;
	@ViewInject(R.id.tv_guestdetail_comment)
	private TextView tvComment;
	/**
	 * Created in setData. It is only shown or dismissed through handler messages 101 and 102, so
	 * the calls always run on the handler's thread.
	 */
	private DialogLoad progressDialog;
	/**
	 * The "initValues" bundle this screen was started with. The back paths reuse it to hand the
	 * possibly refreshed guest back to the caller.
	 */
	private Bundle bundle;
	private ScrollView scrollView;
	private String shareImage;
	private int mPosition;
	private Guest guest;
	private Comment comment;
	/**
	 * Each reply map is stored here by the handler before the matching handle method reads it. The
	 * handle methods take no arguments and read only these fields.
	 */
	private Map<String, Object> guestDetailResult;
	private Map<String, Object> commentResult;
	private Map<String, Object> commentZanResult;
	private Map<String, Object> addZanResult;
	/**
	 * 1-based page index of the member list. Pull-down resets it to 1 and pull-up increments it. A
	 * failed page reply steps it back by one.
	 */
	protected int pageNo;
	/**
	 * True while fewer entries are loaded than the server's reported Total. Pull-up checks it
	 * before requesting another page.
	 */
	protected boolean isMore;
	private List<TaskEntity> taskEntities;
	private TeacherMemberListViewAdapter teacherMemberListViewAdapter;
	private boolean operateLimitFlag = false;
	private boolean isZan = false;
	private int agreeNum;
	private Club club;
	/**
	 * Total row count from the last list reply. It decides whether the list header is visible and
	 * whether more pages remain.
	 */
	private int total;

	/**
	 * These codes serve both as loadData flags and as handler message codes for the matching
	 * replies.
	 */
	public static final int REQUEST_GUEST_DETAIL_RESULT_HANDLE = 11;
	public static final int FLAG_CLUB_CLUBMEMBERS_REGISTER = 12;
	public static final int REQUEST_ADDZAN_RESULT_HANDLE = 13;
	public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 14;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the activity's
	 * main thread, so the view updates below are allowed.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_GUEST_DETAIL_RESULT_HANDLE:
					guestDetailResult = (Map<String, Object>) msg.obj;
					if (guestDetailResult != null) {
						LogUtil.i(TAG, "经历" + guestDetailResult.toString());
					}
					guestDetailResultHandle();
					break;
				case FLAG_CLUB_CLUBMEMBERS_REGISTER:
					commentResult = (Map<String, Object>) msg.obj;
					if (commentResult != null) {
						LogUtil.i(TAG, "最新" + commentResult.toString());
					}
					commentResultHandle();
					break;
				// The dialog is shown only if it is not already showing, so back-to-back requests
				// do not stack it.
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
					// Ends the pull-to-refresh spinner. Both the list reply and the "no more"
					// branch send this.
					pullList.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters. The layout must be set before init and setData touch views, and setData
		// creates the adapter that addListeners registers on.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_guest_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// 获取初始化的传值
		progressDialog = new DialogLoad(context);
		scrollView = pullList.getRefreshableView();
		bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("club")) {
				club = (Club) bundle.getSerializable("club");
				// Only an identity of "1" reveals the setting entry that opens the guest editor.
				if ("1".equals(club.getIdentitys())) {
					tvSetting.setVisibility(View.VISIBLE);
				}
			}
			if (bundle.containsKey("guest")) {
				guest = (Guest) bundle.getSerializable("guest");
			}

			// 获取经历详情
			loadData(REQUEST_GUEST_DETAIL_RESULT_HANDLE);

			// 初始化列表
			taskEntities = new ArrayList<TaskEntity>();
			// The adapter is given the same taskEntities list that commentResultHandle clears and
			// fills.
			teacherMemberListViewAdapter = new TeacherMemberListViewAdapter(
					context, taskEntities);
			lvComment.setAdapter(teacherMemberListViewAdapter);

			// pageNo is set after the detail request goes out. This is fine because the reply only
			// arrives later through the handler, before showView triggers the first list load.
			pageNo = 1;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		if (guest != null) {
			Intent intent = new Intent();
			// The current guest is written into the original bundle and returned with result code
			// 4098. Nothing is returned if no guest was passed in.
			bundle.putSerializable("guest", guest);
			intent.putExtra("initValues", bundle);
			setResult(4098, intent);
		}
		super.onBackPressed();
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (guest != null) {
						Intent intent = new Intent();
						bundle.putSerializable("guest", guest);
						intent.putExtra("initValues", bundle);
						setResult(4098, intent);
					}
					finish();
				}
			});

			tvSetting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("guest", guest);
					bundle.putSerializable("club", club);
					bundle.putInt("state", 2);
					// Opens the editor with state 2 and request code 4097. onActivityResult reacts
					// to a result code of 4097.
					enterPageForResult(AddAndEditerGuestActivity.class, bundle,
							4097);
				}
			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Pull-down always restarts from page 1, so the next reply clears the list
						// instead of appending.
						pageNo = 1;
						loadData(FLAG_CLUB_CLUBMEMBERS_REGISTER);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// With no further pages, no request is sent. Message 104 is sent directly
						// so the spinner still stops.
						if (isMore) {
							pageNo++;
							loadData(FLAG_CLUB_CLUBMEMBERS_REGISTER);
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = new Bundle();
				// The row position indexes taskEntities directly, which the adapter shares.
				bundle.putString("ucode", taskEntities.get(position).getUcode());
				enterPage(HisCenterActivity.class, bundle);
			}
		});

		teacherMemberListViewAdapter
				.setCustomItemClickListener(new TeacherMemberListViewAdapter.ItemClickListener() {

					@Override
					public void notation(int position) {
						// The task id is an int and is turned into a String by concatenation. The
						// whole task object and the guest are passed along too.
						String taskid = teacherMemberListViewAdapter.getItem(position).getId()
								+ "";
						String taskcontent = teacherMemberListViewAdapter.getItem(position)
								.getContent();
						String ucode = teacherMemberListViewAdapter.getItem(position).getUcode();
						String guankaText = teacherMemberListViewAdapter.getItem(position)
								.getGuanka() + "";
						Bundle bundle = new Bundle();
						bundle.putString("taskid", taskid);
						bundle.putString("taskcontent", taskcontent);
						bundle.putInt("frompage", 1);
						bundle.putSerializable("task",
								teacherMemberListViewAdapter.getItem(position));
						bundle.putString("ucode", ucode);
						bundle.putSerializable("guest", guest);
						enterPage(TaskLinkActivity.class, bundle);

					}

					@Override
					public void hiscenter(int position) {
						// The profile page opens only when the row has a non-empty ucode.
						// Otherwise the tap does nothing.
						if (!StringUtils.isEmpty(teacherMemberListViewAdapter
								.getItem(position).getUcode())) {
							Bundle bundle = new Bundle();
							bundle.putString("ucode",
									teacherMemberListViewAdapter
											.getItem(position).getUcode());
							Log.i(TAG, teacherMemberListViewAdapter
									.getItem(position).getUcode());
							enterPage(HisCenterActivity.class, bundle);
						}
					}

				});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载资源
	 * 
	 * @param flag
	 */
	@SuppressWarnings("deprecation")
	private void loadData(int flag) {
		try {
			// A fresh HttpUtils is built for each call, so the cache expiry set below applies to
			// this request only.
			HttpUtils http = new HttpUtils();
			switch (flag) {
			case REQUEST_GUEST_DETAIL_RESULT_HANDLE:
				// 请求经历详情数据
				handler.sendEmptyMessage(101);
				// The detail request caches for 1000 ms, while the list and like requests use 5000
				// ms.
				http.configCurrentHttpCacheExpiry(1000L);
				RequestParams guestParams = RequestUtils.getRequestParams();
				guestParams.addQueryStringParameter("guestid",
						guest.getId());
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_GUEST_DETAIL_URL, guestParams,
						new MyHttpRequestCallBack(handler,
								REQUEST_GUEST_DETAIL_RESULT_HANDLE));
				break;
			case FLAG_CLUB_CLUBMEMBERS_REGISTER:
				// 成员列表
				http.configCurrentHttpCacheExpiry(5000L);
				RequestParams commentParams = RequestUtils.getRequestParams();
				// Pages hold 20 rows. pageNo selects which page, and the club id scopes the list,
				// so club must have been passed in.
				commentParams.addQueryStringParameter("pageNo",
						String.valueOf(pageNo));
				commentParams.addQueryStringParameter(
						"pageRows", "20");
				commentParams.addQueryStringParameter(
						"clubsid", club.getClubId());
				commentParams.addQueryStringParameter("opttype",
						"1");
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/clubs/findClubsMemberList.do",
						commentParams, new MyHttpRequestCallBack(handler,
								FLAG_CLUB_CLUBMEMBERS_REGISTER));
				break;
			case REQUEST_ADDZAN_RESULT_HANDLE:
				// 点赞
				http.configCurrentHttpCacheExpiry(5000L);
				RequestParams zanParams = RequestUtils.getRequestParams();
				// The user code is added only when it is non-empty. The id-only like request is
				// still sent without it.
				if (!StringUtils.isEmpty(biz.getUcode())) {
					zanParams.addQueryStringParameter("ucode",
							biz.getUcode());
				}
				zanParams.addQueryStringParameter("objid",
						guest.getId());
				zanParams.addQueryStringParameter("objtype", "5");
				zanParams.addQueryStringParameter("opttype", "0");
				http.send(HttpRequest.HttpMethod.POST,
						RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
						zanParams, new MyHttpRequestCallBack(handler,
								REQUEST_ADDZAN_RESULT_HANDLE));
				break;
			case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				RequestParams commentZanParams = RequestUtils
						.getRequestParams();
				commentZanParams.addQueryStringParameter("ucode",
						biz.getUcode());
				commentZanParams.addQueryStringParameter(
						"objid", comment.getCommentid());
				// Object type "6" targets a comment, compared with "5" for the guest itself above.
				// Both use opttype "0".
				commentZanParams.addQueryStringParameter("objtype", "6");
				commentZanParams.addQueryStringParameter("opttype", "0");
				http.send(HttpRequest.HttpMethod.POST,
						RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
						commentZanParams, new MyHttpRequestCallBack(handler,
								REQUEST_ZAN_COMMENT_RESULT_HANDLE));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 经历详情信息处理
	 */
	@SuppressWarnings("unchecked")
	private void guestDetailResultHandle() {
		try {
			// Message 102 hides the dialog first, so it closes even when the reply is empty or
			// fails.
			handler.sendEmptyMessage(102);
			if (guestDetailResult != null && !"".equals(guestDetailResult)) {
				// Only a code of "1" counts as success. Any other reply leaves the screen as it
				// was.
				if ("1".equals(guestDetailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) guestDetailResult
							.get("data");

					// 列表
					List<Object> list = (List<Object>) data
							.get("Rows");
					// For every row the guest field is rebuilt and showView is called. With
					// several rows, the last one stays displayed, and each call starts its own
					// list load.
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = (Map<String, Object>) list
								.get(i);
						guest = new Guest();
						guest.setId(StringUtils.toString(item
								.get("id")));
						guest.setName(StringUtils.toString(item
								.get("name")));
						guest.setContent(StringUtils.toString(item
								.get("descript")));
						guest.setCommentNum(StringUtils.toString(item
								.get("reviewnum")));
						guest.setAgreeNum(StringUtils.toString(item
								.get("zannum")));
						guest.setMobile(StringUtils.toString(item
								.get("moblie")));
						guest.setIcon(StringUtils.toString(item
								.get("icon")));
						List<Picture> pictures = new ArrayList<Picture>();
						List<Object> imageList = (List<Object>) item
								.get("giclst");
						if (imageList != null && imageList.size() > 0) {
							for (int j = 0; j < imageList.size(); j++) {
								// Each picture entry nests its fields under "properties". An
								// absent or empty "giclst" leaves the guest with an empty picture
								// list.
								Map<String, Object> imagelists = (Map<String, Object>) ((Map<String, Object>) imageList
										.get(j)).get("properties");
								Picture picture = new Picture();
								picture.setIcon(StringUtils.toString(imagelists
										.get("icon")));
								picture.setSicon(StringUtils.toString(imagelists
										.get("sicon")));
								pictures.add(picture);

							}

						}
						guest.setLists(pictures);

						// 初始化视图
						showView();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 成员任务列表信息处理
	 */
	@SuppressWarnings("unchecked")
	private void commentResultHandle() {
		try {
			// Message 104 is sent before any parsing, so the refresh spinner stops whatever the
			// reply holds.
			handler.sendEmptyMessage(104);
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) commentResult
							.get("data");
					total = StringUtils.toInt(data.get("Total"));
					// The header above the list is shown only when the server reports at least one
					// row.
					if (total > 0) {
						tvComment.setVisibility(View.VISIBLE);
					} else {
						tvComment.setVisibility(View.GONE);
					}
					
					// Page 1 replaces the list and later pages append to it. A pull-down reply
					// therefore never shows duplicates of earlier pages.
					if (pageNo == 1
							&& taskEntities != null) {
						taskEntities.clear();
					}
					List<Object> list = (List<Object>) data
							.get("Rows");
					for (int j = 0; j < list.size(); j++) {
						Map<String, Object> imagelists = (Map<String, Object>) list
								.get(j);
						TaskEntity tastDatailsEntity = new TaskEntity();
						tastDatailsEntity.setContent(StringUtils
								.toString(imagelists.get("taskcontent")));
						tastDatailsEntity.setId(StringUtils
								.toInt((imagelists.get("taskid"))));
						tastDatailsEntity.setGuanka(StringUtils
								.toInt((imagelists.get("guanka"))));
						tastDatailsEntity.setHdcore(StringUtils
								.toString((imagelists.get("hdcore"))));
						tastDatailsEntity.setLpscore(StringUtils
								.toString(imagelists.get("lpscore")));
						tastDatailsEntity.setDsscore(StringUtils
								.toString(imagelists.get("dsscore")));
						tastDatailsEntity.setUcode(StringUtils
								.toString((imagelists.get("ucode"))));
						tastDatailsEntity.setIcon(StringUtils
								.toString((imagelists.get("icon"))));
						tastDatailsEntity.setName(StringUtils
								.toString((imagelists.get("nickname"))));
						tastDatailsEntity.setBrowsenum(StringUtils.toInt((imagelists
								.get("browsenum"))));
						tastDatailsEntity.setReviewnum(StringUtils.toInt((imagelists
								.get("reviewnum"))));
						tastDatailsEntity.setZannum(StringUtils
								.toInt((imagelists.get("zannum"))));
						tastDatailsEntity.setUserid(StringUtils.toString((imagelists
								.get("userid"))));
						taskEntities.add(tastDatailsEntity);

					}
					LogUtil.i(TAG, "当前页数据条数：" + taskEntities.size());
					// Example: with Total 45 and 20 rows per page, page 2 leaves 40 entries, so
					// isMore is true. Page 3 brings the count to 45, so isMore becomes false.
					isMore = taskEntities.size() >= total ? false : true;

					teacherMemberListViewAdapter.updateData(taskEntities);

				} else {
					// A failed page is undone here. If pageNo was 3 and the reply fails, it drops
					// to 2, so the next pull-up asks for page 3 again.
					if (pageNo > 1) {
						pageNo--;
					}
					tvComment.setVisibility(View.GONE);
				}
			} else {
				// The same rollback applies when no reply map arrived at all.
				if (pageNo > 1) {
					pageNo--;
				}
				tvComment.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化数据
	 */
	private void showView() {
		// The title bar and the name field both show the guest name.
		tvTitle.setText(guest.getName());

		tvGuestName.setText(guest.getName());

		tvContent.setText(guest.getContent());

		// 图片加载
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// 没有图片时显示默认头像
		String iconUrl = guest.getIcon();
		imageLoader.displayImage(iconUrl, ivIcon,
				options);

		// 加载列表
		loadData(FLAG_CLUB_CLUBMEMBERS_REGISTER);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch checks the result code, not the request code. Any screen that returns 4097
		// reloads from page 1.
		if (resultCode == 4097) {
			pageNo = 1;
			if (data == null) {
				// A result without data counts as one new comment. For example, a count of "7"
				// becomes "8" before the list reloads.
				guest.setCommentNum(StringUtils.toString(StringUtils.toInt(guest
						.getCommentNum()) + 1));
				loadData(FLAG_CLUB_CLUBMEMBERS_REGISTER);
			} else {
				Bundle bundle = data.getBundleExtra("initValues");
				if (bundle != null) {
					// If the editor reports the guest as deleted, the screen returns 4098 with no
					// data and closes. Otherwise it refetches the detail so edits appear.
					if (1 == bundle.getInt("isDel")) {
						setResult(4098);
						finish();
					} else {
						loadData(REQUEST_GUEST_DETAIL_RESULT_HANDLE);
					}
				}
			}
		}
	}
}
