/*
 * Drives the smart workbench screen for one order. It reads the order id from the launching intent
 * and fetches the order detail over HTTP. Only after that detail is parsed does it fire two
 * follow-up requests: one for the current step type and leader flag, and one for the order
 * creator's chat id. All three callbacks post to the same Handler, which stores the response map
 * in a field and calls the matching result method, so every screen field (detail, names, phones,
 * linkType, isLeader, easemob_username) is filled on the main thread. The click listeners read
 * those fields to open progress, task, attendance, daily report, feedback, statistics, chat and
 * call screens, and most of them do nothing until detail is set.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能工作台
 */
public class GongZuoTaiActivity extends BaseBackActivity {
	// Debug Tag
	private static final String TAG = "GongZuoTaiActivity";

	// 启动前请求详情信息标记
	private final static int REQUEST_TI_XIS_DETAIL_HANDLE = 1;
	// 判断是否有环节标记
	private final static int REQUEST_ZNGZT_HUAN_JIE_TYPE_HANDLE = 2;
	// 根据协会用户ucode 获取商家EaseUI ID标记
	private final static int REQUEST_BUSINESS_CHAT_ID_GET_HANDLE = 3;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_jindu) // 进度
	private TextView tv_jindu;
	@ViewInject(R.id.tv_task) // 任务
	private TextView tv_task;
	@ViewInject(R.id.tv_kaoqin) // 考勤
	private TextView tv_kaoqin;
	@ViewInject(R.id.tv_ribao) // 日报
	private TextView tv_ribao;
	@ViewInject(R.id.tv_fankui) // 反馈
	private TextView tv_fankui;
	@ViewInject(R.id.tv_tj) // 统计
	private TextView tv_tj;
	@ViewInject(R.id.tv_tj1) // 统计
	private TextView tv_tj1;

	@ViewInject(R.id.ll_liao)
	private LinearLayout ll_liao;
	@ViewInject(R.id.ll_call)
	private LinearLayout ll_call;

	/**
	 * Holds the call popup so that the adapter's dial button can dismiss it; a new popup replaces
	 * it each time createCallAlertDialog runs.
	 */
	private PopupWindow mPopWindow2;


	/**
	 * Leader flag from the step-type response. In showViews, 0 hides the attendance/daily-report
	 * block and the statistics cell, and any other value shows them.
	 */
	private int isLeader;

	private String type; // 类型(1.展会 2论坛 3考试)

	/**
	 * Created in setData before the first request is sent, because the handler's show (101) and
	 * dismiss (102) messages dereference it.
	 */
	private DialogLoad progressDialog;
	@ViewInject(R.id.ll_layout_three) // 考勤日报总体布局
	private LinearLayout ll_layout_three;
	@ViewInject(R.id.ll_layout_two)
	private LinearLayout ll_layout_two;
	@ViewInject(R.id.ll_tj)
	private LinearLayout ll_tj;
	@ViewInject(R.id.ll_tj1)
	private LinearLayout ll_tj1;

	/**
	 * Taken from the "initValues" bundle extra; it stays null when the bundle or the key is
	 * absent.
	 */
	private String couponsid; // 详情id
	/**
	 * Contact names and phones parsed from the detail's contact_way JSON, index-aligned so that
	 * phones[i] belongs to names[i]. Both stay null until a detail with contacts arrives, and the
	 * call list then shows no rows.
	 */
	private String[] names;
	private String[] phones;
	/**
	 * Set only by businessChatIdResultHandle on a "200" response. It is passed to the progress,
	 * chat and statistics screens and is null until that response succeeds.
	 */
	private String easemob_username; // 环信ID，聊天用。

	// 详情
	private Coupon detail;
	private Map<String, Object> detailResult;
	// 跳转环节
	private Map<String, Object> linkResult;
	/**
	 * Value of "next" from the step-type response; showViews uses it to label the task button or
	 * hide it when empty.
	 */
	private String linkType; // 环节类型
	// 商家环信ID
	private Map<String, Object> businessChatIdResult;

	/**
	 * Each HTTP callback is built with this handler and one request flag, and each case reads the
	 * response map from msg.obj under that same what value. Message 101 shows the loading dialog,
	 * 102 dismisses it, and 103 reports a share outcome by arg1 (1 success, 2 error, 3 cancel).
	 * Returning false lets the Handler's own handleMessage run as well. Exceptions are caught so
	 * that a malformed response does not crash the screen.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_TI_XIS_DETAIL_HANDLE:
					detailResult = (Map<String, Object>) msg.obj;
					if (detailResult != null) {
						LogUtil.i(TAG, "详情信息：" + detailResult.toString());
					}
					detailResultHandle();
					break;

				case REQUEST_ZNGZT_HUAN_JIE_TYPE_HANDLE:
					linkResult = (Map<String, Object>) msg.obj;
					if (linkResult != null) {
						LogUtil.i(TAG, "环节类型：" + linkResult.toString());
					}
					linkResultHandle();
					break;

				case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
					businessChatIdResult = (Map<String, Object>) msg.obj;
					if (businessChatIdResult != null) {
						LogUtil.i(TAG, "商家聊天id数据：" + businessChatIdResult.toString());
					}
					businessChatIdResultHandle();
					break;

				// 显示加载条
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;

				// 关闭加载条
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;

				// 分享结果
				case 103:
					Platform platform = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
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
		// init, setData and addListeners run in that order. setData sends the first request
		// asynchronously, so clicks that arrive before the detail response hit the detail == null
		// guards and are ignored.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_gong_zuo_tai_layout);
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
			// The order id travels inside a nested bundle named "initValues", not as a direct
			// extra.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("couponsid")) {
				couponsid = bundle.getString("couponsid");
			}

			tv_title.setText("智能工作台");
			progressDialog = new DialogLoad(context);

			// isLeader starts at 0, so the leader-only views stay hidden if the step-type request
			// fails or never returns.
			isLeader = 0;

			// 加载详情数据
			loadData(1);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			// The progress page receives the order id, both contact arrays, and the creator's chat
			// id and nickname; the arrays and the chat id may still be null when their data has
			// not arrived.
			tv_jindu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSoFastClick()) {
						return;
					}

					if (detail == null) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("id", detail.getCouponsid());
					bundle.putStringArray("name", names);
					bundle.putStringArray("phones", phones);
					bundle.putString("easemob_username", easemob_username);
					bundle.putString("nickname", detail.getCreate_nickname());
					enterPage(Order_progress.class, bundle);

				}
			});
			// The task page is opened for a result with request code 4097, which onActivityResult
			// uses to re-fetch the step type when the user returns.
			tv_task.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSoFastClick()) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponDetail", detail);
					enterPageForResult(Scene_experience_detail.class, bundle, 4097);
				}
			});
			// Attendance, daily report and feedback each test one flag on detail against "1". The
			// flags were stored as toInt(...) plus "", so any other value leads to the notice
			// dialog instead of the page.
			tv_kaoqin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSoFastClick()) {
						return;
					}
					if (detail == null) {
						return;
					}
					// 判断是否要求考勤
					if ("1".equals(detail.getIssign())) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("coupon", detail);
						enterPage(UserQianDaoActivity.class, bundle);
					} else {
						danYaoQiuDialog("此订单未要求考勤");
					}

				}
			});
			tv_ribao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSoFastClick()) {
						return;
					}

					if (detail == null) {
						return;
					}
					// 判断是否要求日报
					if ("1".equals(detail.getIsdaily())) {
						Bundle bundle = new Bundle();
						bundle.putString("couponsid", detail.getCouponsid());
						// clubsid is an int on Coupon and is concatenated with "" because the
						// receiving page reads it as a string.
						bundle.putString("clubsid", detail.getClubsid()+"");
						enterPage(UserRiBaoEditActivity.class, bundle);
					} else {
						danYaoQiuDialog("此订单未要求日报");
					}
				}
			});
			tv_fankui.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isSoFastClick()) {
						return;
					}
					if (detail == null) {
						return;
					}
					// 判断是否要求反馈报告
					if ("1".equals(detail.getIsreport())) {
						Bundle bundle = new Bundle();
						bundle.putString("couponsid", detail.getCouponsid());
						bundle.putString("categorypcode", detail.getCategorypcode());
						bundle.putString("categoryccode", detail.getCategoryccode());
						bundle.putString("clubsid", detail.getClubsid()+"");
						enterPage(ShiJianFeedbackActivity.class, bundle);
					} else {
						danYaoQiuDialog("此订单未要求反馈报告");
					}

				}
			});
			// 统计展会论坛
			tv_tj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (detail == null) {
						return;
					}
					// Both statistics cells open the same screen with identical extras; the screen
					// tells exhibition, forum and exam apart only by type, which getType derived
					// from the category code.
					Bundle bundle = new Bundle();
					bundle.putString("couponsid", detail.getCouponsid());
					bundle.putString("type", type);
					bundle.putSerializable("names", names);
					bundle.putSerializable("phones", phones);
					bundle.putString("easemob_username", easemob_username);
					enterPage(cysj_data_statistics.class, bundle);
				}
			});
			// 考试统计
			tv_tj1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (detail == null) {
						return;
					}
					Bundle bundle = new Bundle();
					bundle.putString("couponsid", detail.getCouponsid());
					bundle.putString("type", type);
					bundle.putSerializable("names", names);
					bundle.putSerializable("phones", phones);
					bundle.putString("easemob_username", easemob_username);
					enterPage(cysj_data_statistics.class, bundle);
				}
			});

			// Opens the chat screen with chatType 1 and frompage 1, addressed to the creator's
			// chat id, which is null if the chat-id request has not succeeded.
			ll_liao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (detail == null) {
						return;
					}
					Intent intent = new Intent(context,
							ChatActivity.class);
					intent.putExtra("frompage", 1);
					intent.putExtra("chatType", 1);
					intent.putExtra("userId", easemob_username);
					intent.putExtra("to_nickname", detail.getCreate_nickname());
					startActivity(intent);
				}
			});

			// There is no detail check here: the popup lists whatever contacts are loaded, and an
			// empty list when there are none.
			ll_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					createCallAlertDialog();
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag) {
		// Each call builds a fresh HttpUtils, so the three requests run independently; the 1000 ms
		// cache expiry lets xUtils reuse a GET response for at most one second.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);

		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		// Only the detail request shows the loading dialog, and detailResultHandle closes it.
		case REQUEST_TI_XIS_DETAIL_HANDLE:
			// 获取详情数据
			handler.sendEmptyMessage(101);

			params.addQueryStringParameter("couponsid", couponsid);
			// ucode is added only when the logged-in user has one, so the detail can also be
			// requested without it.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_TI_XIS_DETAIL_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_TI_XIS_DETAIL_HANDLE));
			break;

		// Reads detail, so this case and the next must run only after a detail has been parsed;
		// that is why they are issued from detailResultHandle and on return from the task page.
		case REQUEST_ZNGZT_HUAN_JIE_TYPE_HANDLE:
			// 获取环节类型
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("couponid", detail.getCouponsid());
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_ZNGZT_HUAN_JIE_TYPE_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_ZNGZT_HUAN_JIE_TYPE_HANDLE));
			break;

		// Queries with the order creator's ucode, not the current user's.
		case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
			// 根据协会用户ucode 获取商家EaseUI ID
			params.addQueryStringParameter("ucode", detail.getCreateucode());
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_GET_MERCHANT_EASEUI_ID_URL, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_BUSINESS_CHAT_ID_GET_HANDLE));
			break;

		}
	}

	/**
	 * 详情数据处理
	 */
	private void detailResultHandle() {
		// Turns the detail response into a Coupon, fills the contact arrays, picks the statistics
		// layout and type, and then sends the two dependent requests. Any exception, for example a
		// missing "data" map or malformed contact JSON, stops the method at that point, and the
		// later steps, including the follow-up requests, do not run.
		try {
			// 停止加载条
			if (progressDialog.isShowing()) {
				// Dismissal goes through the handler as message 102, which also checks isShowing,
				// rather than calling the dialog directly.
				handler.sendEmptyMessage(102);
			}

			if (detailResult != null && !"".equals(detailResult)) {
				// The Coupon is built only when code is "200". On any other code, detail keeps its
				// previous value (null on the first load), only a toast is shown, and no follow-up
				// request is sent.
				if ("200".equals(detailResult.get("code"))) {
					// Each successful load replaces detail with a fresh Coupon, so fields absent
					// from a later response do not carry over from an earlier one.
					detail = new Coupon();

					@SuppressWarnings("unchecked")
					Map<String, Object> dataMap = (Map<String, Object>) detailResult
							.get("data");
					@SuppressWarnings("unchecked")
					Map<String, Object> detailMap = (Map<String, Object>) dataMap
							.get("appointmentDetail");
					// If appointmentDetail is missing, detail stays an empty Coupon, yet the
					// visibility checks, getType and both follow-up requests below still run
					// against it.
					if (detailMap != null && !"".equals(detailMap)) {
						detail.setClubsid(StringUtils.toInt(detailMap.get("clubsid")));
						detail.setType(StringUtils.toInt(detailMap.get("type")));
						detail.setIsReceived(StringUtils.toInt(detailMap.get("isReceived")));
						detail.setDaygrant_time(StringUtils.toString(detailMap.get("daygrant_time")));
						detail.setObject_type(StringUtils.toInt(detailMap.get("object_type")));
						detail.setQualification(StringUtils.toString(detailMap.get("qualification")));
						detail.setCategorypcode(StringUtils.toString(detailMap.get("categorypcode")));
						// Numeric fields pass through StringUtils.toInt and then have "" appended,
						// so they are kept as decimal strings; for example, a coupon_amount of 50
						// is stored as "50".
						detail.setAmount(StringUtils.toInt(detailMap.get("coupon_amount"))+"");
						detail.setCategoryccode(StringUtils.toString(detailMap.get("categoryccode")));
						detail.setAbility_name(StringUtils.toString(detailMap.get("ability_name")));
						detail.setStarttime(StringUtils.toString(detailMap.get("starttime")));
						detail.setIsreport(StringUtils.toInt(detailMap.get("isreport"))+"");
						detail.setComp_desc(StringUtils.toString(detailMap.get("comp_desc")));
						detail.setSicon(StringUtils.toString(detailMap.get("sicon")));
						detail.setChoosenum(StringUtils.toInt(detailMap.get("choosenum"))+"");
						detail.setContent(StringUtils.toString(detailMap.get("content")));
						detail.setClubs_num(StringUtils.toInt(detailMap.get("clubs_num"))+"");
						detail.setEmail(StringUtils.toString(detailMap.get("email")));
						detail.setWage_unit(StringUtils.toString(detailMap.get("wage_unit")));
						detail.setRanks_id(StringUtils.toInt(detailMap.get("ranks_id"))+"");
						detail.setCreateucode(StringUtils.toString(detailMap.get("createucode")));
						detail.setIsUsing(StringUtils.toInt(detailMap.get("isUsing")));
						detail.setWork_place(StringUtils.toString(detailMap.get("work_place")));
						detail.setReceive_num(StringUtils.toInt(detailMap.get("receive_num")));
						detail.setFromapp(StringUtils.toInt(detailMap.get("fromapp"))+"");
						detail.setJob_description(StringUtils.toString(detailMap
								.get("job_description")));
						detail.setWork_hours(StringUtils.toString(detailMap.get("work_hours")));
						detail.setMobile(StringUtils.toString(detailMap.get("mobile")));
						detail.setEndtime(StringUtils.toString(detailMap.get("endtime")));
						detail.setModel(StringUtils.toInt(detailMap.get("model")));
						detail.setLink(StringUtils.toString(detailMap.get("link")));
						detail.setQueue_num(StringUtils.toInt(detailMap.get("queue_num")));
						detail.setLng(StringUtils.toString(detailMap.get("lng")));
						detail.setRequirementstring(StringUtils.toString(detailMap.get("requirements")));
						detail.setComp_name(StringUtils.toString(detailMap.get("comp_name")));
						detail.setRedbonus_id(StringUtils.toInt(detailMap.get("redbonus_id"))+"");
						detail.setTask_num(StringUtils.toInt(detailMap.get("task_num"))+"");
						detail.setName(StringUtils.toString(detailMap.get("name")));
						detail.setSalary_endrange(StringUtils.toString(detailMap
								.get("salary_endrange")));
						detail.setIspush_clubs(StringUtils.toString(detailMap.get("ispush_clubs")));
						detail.setSignup_audit(StringUtils.toInt(detailMap.get("signup_audit"))+"");
						detail.setEntered_num(StringUtils.toInt(detailMap.get("entered_num"))+"");
						detail.setCouponsid(StringUtils.toInt(detailMap.get("couponsid"))+"");
						detail.setLat(StringUtils.toString(detailMap.get("lat")));
						detail.setShare_num(StringUtils.toInt(detailMap.get("share_num"))+"");
						detail.setIcon(StringUtils.toString(detailMap.get("icon")));

						// 联系人
						String con = StringUtils.toString(detailMap.get("contact_way"));

						// contact_way is a JSON array in string form, where each element is an
						// object with name and telephone; two objects, for example, give names and
						// phones of length 2. An empty string leaves both arrays as they were. An
						// element without one of those keys makes getString throw, and the outer
						// catch then skips everything after that point.
						if (con != null && con.length() > 0) {
							JSONArray jsonArray = new JSONArray(con);
							names = new String[jsonArray.length()];
							phones = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								if (jsonArray.getString(i) != null) {
									JSONObject jObj = new JSONObject(
											jsonArray.getString(i));
									names[i] = StringUtils.toString(jObj
											.getString("name"));
									phones[i] = StringUtils.toString(jObj
											.getString("telephone"));
								}
							}
						}

						detail.setCoupons_name(StringUtils.toString(detailMap
								.get("coupon_name")));
						detail.setDaylimit_num(StringUtils.toInt(detailMap
								.get("daylimit_num")));
						// These "1"/other strings are exactly what the attendance, daily-report
						// and feedback buttons test.
						detail.setIssign(StringUtils.toInt(
								detailMap.get("issign")) + "");
						detail.setIsdaily(StringUtils.toInt(
								detailMap.get("isdaily")) + "");
						detail.setSource(StringUtils.toString(detailMap
								.get("source")));
						detail.setCreateid(StringUtils.toString(detailMap
								.get("createid")));
						detail.setCategoryname(StringUtils.toString(detailMap
								.get("categoryname")));
						detail.setCategorytname(StringUtils.toString(detailMap
								.get("categorytname")));
						detail.setCreate_nickname(StringUtils.toString(detailMap
								.get("create_nickname")));
						detail.setRead_share(StringUtils.toInt(detailMap
								.get("read_share")) + "");
						detail.setLimit_num(StringUtils.toInt(detailMap
								.get("limit_num")));
						detail.setReading_num(StringUtils.toInt(detailMap
								.get("reading_num")) + "");
						detail.setTelephone(StringUtils.toString(detailMap
								.get("telephone")));
						detail.setIsAudit(StringUtils.toInt(
								detailMap.get("isaudit")) + "");
					}

					// 展会、论坛、考试2,3位置展示区分（按接口地址区分培训与考试）
					if ("http://server-one.example/"
							.equals("http://server-two.example/")) {
						// 培训是展会、论坛2,3位置展示
						if ("107600".equals(detail.getCategorypcode())
								|| "108000".equals(detail.getCategorypcode())) {
							// 显示展会论坛统计
							ll_layout_two.setVisibility(View.VISIBLE);
						} else {
							// 取消展会论坛统计
							ll_layout_two.setVisibility(View.GONE);
						}

					} else {
						// 考试是展会、论坛2,3位置展示
						if ("108500".equals(detail.getCategorypcode())
								|| "108800".equals(detail.getCategorypcode())) {
							// 显示展会论坛统计
							ll_layout_two.setVisibility(View.VISIBLE);
						} else {
							// 取消展会论坛统计
							ll_layout_two.setVisibility(View.GONE);
						}
					}

					// 类型
					type = getType();
					// 加载环节类型
					loadData(REQUEST_ZNGZT_HUAN_JIE_TYPE_HANDLE);
					// 加载商家聊天ID（环信）
					loadData(REQUEST_BUSINESS_CHAT_ID_GET_HANDLE);

				} else {
					Tools.showInfo(context, "详情信息请求失败！");
				}

			} else {
				// Reached when the callback delivered no response map at all.
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Maps the detail's category code to the statistics type string. It needs detail to be
	 * non-null and returns an empty string for codes that match no branch.
	 */
	private String getType() {
		String type = "";
		// The two literal addresses are different strings, so this test is false and the else
		// branch decides: 108700 or 108900 give "1", 108500 or 108800 give "2", 108300 gives "3",
		// and anything else gives "".
		if ("http://server-one.example/"
				.equals("http://server-two.example/")) {
			// 培训(暂做展会、论坛)
			if ("107900".equals(detail.getCategorypcode())
					|| "108100".equals(detail.getCategorypcode())) {
				type = "1";
			} else if ("107600".equals(detail.getCategorypcode())
					|| "108000".equals(detail.getCategorypcode())) {
				type = "2";
			} else if ("107300".equals(detail.getCategorypcode())) {
				type = "3";
			}
		} else {
			// 考试
			if ("108700".equals(detail.getCategorypcode())
					|| "108900".equals(detail.getCategorypcode())) {
				type = "1";
			} else if ("108500".equals(detail.getCategorypcode())
					|| "108800".equals(detail.getCategorypcode())) {
				type = "2";
			} else if ("108300".equals(detail.getCategorypcode())) {
				type = "3";
			}
		}

		return type;
	}

	/**
	 * 判断当前环节
	 */
	private void linkResultHandle() {
		try {
			// showViews runs even when the response is null or not "200". In that case, linkType
			// and isLeader keep their earlier values, so on the first load the task button is
			// hidden and the leader views stay hidden.
			if (linkResult != null && !"".equals(linkResult)) {
				if ("200".equals(linkResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> dataMap = (Map<String, Object>) linkResult
							.get("data");

					// 任务类型（1.图片 2.视频 3.文字 4.试卷列表 5.截屏）
					linkType = StringUtils.toString(dataMap.get("next"));
					// Any nonzero value is treated as leader by showViews.
					isLeader = StringUtils.toInt(dataMap.get("isLeader"));

					LogUtil.i(TAG, "linkType--------------：" + linkType);
					LogUtil.i(TAG, "isLeader--------------：" + isLeader);

				}
			}

			showViews();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 展示界面
	 */
	private void showViews() {
		// 1.任务类型（1.图片 2.视频 3.文字 4.试卷列表 5.截屏 ）
		if (StringUtils.isNotEmpty(linkType)) {
			tv_task.setVisibility(View.VISIBLE);
			// The first test compares two different literals and is false; the second compares a
			// literal with itself and is true. So category code 108300 always labels the task as a
			// test item. For other codes, linkType "1" to "5" picks the label and icon, and any
			// other non-empty value falls back to the test item.
			if ("http://server-one.example/"
					.equals("http://server-two.example/")
					&& "107300".equals(detail.getCategorypcode())) {
				tv_task.setText("测试项目");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_ceshi, 0, 0);
			} else if ("http://server-two.example/"
					.equals("http://server-two.example/")
					&& "108300".equals(detail.getCategorypcode())) {
				tv_task.setText("测试项目");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_ceshi, 0, 0);
			} else if ("1".equals(linkType)) {
				tv_task.setText("上传图片");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_img, 0, 0);
			} else if ("2".equals(linkType)) {
				tv_task.setText("上传视频");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_video, 0, 0);
			} else if ("3".equals(linkType)) {
				tv_task.setText("上传文字");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_work, 0, 0);
			} else if ("4".equals(linkType)) {
				tv_task.setText("测试试卷");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_shijuan, 0, 0);
			} else if ("5".equals(linkType)) {
				tv_task.setText("截屏");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_jieping, 0, 0);
			} else {
				tv_task.setText("测试项目");
				tv_task.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.icon_zngzt_ceshi, 0, 0);
			}
		} else {
			tv_task.setVisibility(View.GONE);
		}

		// 权限管理
		if (isLeader == 0) {
			// For non-leaders the statistics cell becomes INVISIBLE rather than GONE, so it keeps
			// its space in the row.
			ll_layout_three.setVisibility(View.GONE);
			ll_tj.setVisibility(View.INVISIBLE);
		} else {
			// 展会、论坛、考试3位置展示区分
			if ("http://server-one.example/"
					.equals("http://server-two.example/")) {
				// 培训是展会、论坛3位置展示
				if ("107600".equals(detail.getCategorypcode())
						|| "108000".equals(detail.getCategorypcode())) {
					// For leaders on category 108500 or 108800, the statistics cell takes the
					// place of the attendance/daily-report block.
					ll_layout_three.setVisibility(View.GONE);
					ll_tj.setVisibility(View.VISIBLE);
				} else {
					// ll_tj is left unchanged on this path, so it keeps whatever visibility it
					// already had.
					ll_layout_three.setVisibility(View.VISIBLE);
				}

			} else {
				// 考试是展会、论坛3位置展示
				if ("108500".equals(detail.getCategorypcode())
						|| "108800".equals(detail.getCategorypcode())) {
					ll_layout_three.setVisibility(View.GONE);
					ll_tj.setVisibility(View.VISIBLE);
				} else {
					ll_layout_three.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 根据协会用户ucode 获取商家EaseUI ID
	 */
	private void businessChatIdResultHandle() {
		try {
			// Only the "200" case updates easemob_username; otherwise the value stays as it was,
			// which is null before the first success.
			if (businessChatIdResult != null && !"".equals(businessChatIdResult)) {
				if ("200".equals(businessChatIdResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> dataMap = (Map<String, Object>) businessChatIdResult
							.get("data");
					easemob_username = StringUtils.toString(dataMap
							.get("easemob_username"));
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops messages still queued on the handler so that they do not reach views after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Re-fetches the step type whenever the task page returns, whatever its resultCode, so
		// that the task button label reflects the next step. This relies on detail having been
		// loaded.
		if (requestCode == 4097) {
			loadData(REQUEST_ZNGZT_HUAN_JIE_TYPE_HANDLE);
		}
	}

	/**
	 * Builds a new popup from call_dialog each time, backed by a list adapter over the current
	 * names and phones, and centres it on the decor view. Window alpha is set to 1.0 both before
	 * showing and on dismiss, so the activity behind it is not dimmed.
	 */
	private void createCallAlertDialog() {

		View contentView = LayoutInflater.from(GongZuoTaiActivity.this)
				.inflate(R.layout.call_dialog, null);

		final WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.alpha = 1.0f;

		getWindow().setAttributes(lp);

		// true makes the popup focusable.
		mPopWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Passing true to the constructor already makes the popup focusable, which is what lets
		// the back key reach it; the setters below repeat the touch and focus flags.
		mPopWindow2.setAnimationStyle(R.style.contextMenuAnim);
		mPopWindow2.setContentView(contentView);
		mPopWindow2.setOutsideTouchable(true);
		mPopWindow2.setTouchable(true);
		mPopWindow2.setFocusable(true);
		mPopWindow2.setSplitTouchEnabled(true);
		// 设置点击菜单以外其他地方以及返回键退出
		mPopWindow2.setBackgroundDrawable(new BitmapDrawable());
		// Restores full window alpha whichever way the popup closes: cancel icon, dial button,
		// outside touch or back key.
		mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		final ImageView iv_cancel = (ImageView) contentView
				.findViewById(R.id.iv_cancel);
		final ListView lv_call = (ListView) contentView
				.findViewById(R.id.lv_call);
		CallListAdapter callListAdapter = new CallListAdapter();
		lv_call.setAdapter(callListAdapter);

		iv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow2.dismiss();
			}
		});

		final View rootview = getWindow().getDecorView();
		mPopWindow2.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	// 弹框
	private void danYaoQiuDialog(String textString) {
		final AlertDialog dlg = new AlertDialog.Builder(context)
				.create();
		dlg.show();
		// The custom layout is set on the window after show(), so it replaces the content that
		// AlertDialog installs when first shown, and the views are then looked up on the window.
		Window window = dlg.getWindow();
		// 注意：不可少这段代码
		window.setContentView(R.layout.dialog_gong_zuo_tai_task_show_layout);

		TextView tv_text1 = (TextView) window
				.findViewById(R.id.tv_text1);
		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);

		tv_text1.setText(textString);

		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	// 拨打电话
	private class CallListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// names decides the row count, and getView reads phones with the same index, relying
			// on both arrays having been created together with equal length in detailResultHandle.
			return names == null ? 0 : names.length;
		}

		@Override
		public Object getItem(int i) {
			return names[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Recycled rows reuse their ViewHolder from the tag. The dial listener is rebound on
			// every call because it captures this row's index i.
			ViewHolder viewHolder = null;

			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(GongZuoTaiActivity.this.context).inflate(
						R.layout.call_dialog_item, null);

				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				viewHolder.tv_call = (TextView) view.findViewById(R.id.tv_call);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.tv_name.setText(names[i] + ":");
			viewHolder.tv_phone.setText(phones[i]);

			viewHolder.tv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// ACTION_DIAL only opens the dialer with the number filled in and does not
					// place the call; the popup is dismissed afterwards.
					Intent intent1 = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phones[i]));
					startActivity(intent1);
					GongZuoTaiActivity.this.
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);

					mPopWindow2.dismiss();
				}
			});

			return view;
		}

		/**
		 * Caches the three row views so that recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView tv_name; // 名字
			TextView tv_phone; // 手机号
			TextView tv_call; // 拨打
		}

	}
}
