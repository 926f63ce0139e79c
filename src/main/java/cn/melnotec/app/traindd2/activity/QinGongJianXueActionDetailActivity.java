/*
 * Shows a multi-step reward task: a row of step circles on top and, for the selected step, one
 * card per task link with an action button and any work the user already submitted. Loading is
 * chained through the shared handler. loadData(1) fetches the steps, guankaResultHandle builds
 * guankainfoList and draws the circles, then loadData(2) fetches the links for the step in guanka,
 * which resultTiaoJianHandle parses into linkItems and showLinkList renders. A quiz link runs a
 * third request, and answerResultHandle opens the answering screen with the parsed questions. The
 * fields guanka and dangqiandijiguan keep the selected step across reloads started by a broadcast
 * or a pull-down.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.DragHorizontalScrollView;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uses context, biz, imageLoader, enterPage, enterPageForResult, isSoFastClick and toLogin
 * inherited from BaseBackActivity; every network response is turned back into UI work on the main
 * thread through the handler below.
 */
public class QinGongJianXueActionDetailActivity extends BaseBackActivity {
	public static final String TAG = "ShiJianRewardChallengeDetailActivity";

	/**
	 * These codes serve both as loadData flags and as handler message codes, so a response always
	 * comes back under the same number that started it; flags 1 and 2 differ only in whether
	 * guanka is sent.
	 */
	private final static int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 2;
	private final static int REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE = 1;
	private final static int REQUEST_ANSWER_LIST = 5;

	@ViewInject(R.id.hs_quan)
	private DragHorizontalScrollView hs_quan;// 圈
	/**
	 * Emptied and refilled by showTopCircles with one inflated circle item per step, in list
	 * order.
	 */
	@ViewInject(R.id.ll_current_quan)
	private LinearLayout ll_current_quan;

	/**
	 * Emptied and refilled by showLinkList with one card per task link of the currently selected
	 * step.
	 */
	@ViewInject(R.id.ll_huan_jie)
	private LinearLayout ll_huan_jie;

	/**
	 * Set to both pull directions in setData; pull-down reloads the links of the selected step,
	 * and pull-up only ends the gesture.
	 */
	@ViewInject(R.id.lv_prsv)
	private PullToRefreshScrollView lv_prsv;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	/**
	 * Created in setData and shown or hidden only through handler messages 101 and 102, so the
	 * loading overlay is always toggled on the main thread.
	 */
	private DialogLoad progressDialog;
	@ViewInject(R.id.btn_left)
	private Button btn_left;



	/**
	 * Shared by every thumbnail and video cover in the cards; one placeholder drawable covers the
	 * loading, empty-URI and failed cases, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	/**
	 * Read from the launch extras and sent as coupons_id with the step, link and finish requests
	 * and with every upload or sign-in screen.
	 */
	private String couponsid;// 悬赏任务ID
	/**
	 * Step id sent with the link request; 0 means no step chosen yet, in which case
	 * guankaResultHandle takes the first step's id.
	 */
	private int guanka;// 关卡Id

	/**
	 * Cleared and refilled in place on each successful step response, so the same list object is
	 * reused for the activity's lifetime.
	 */
	private List<Guankainfo> guankainfoList;// 关卡环节list
	/**
	 * Cleared and refilled in place on each successful link response before showLinkList draws it.
	 */
	private List<TaskLinkItem> linkItems;// 环节list

	/**
	 * The quiz link whose button was tapped; both loadData(REQUEST_ANSWER_LIST) and
	 * answerResultHandle read it, so it must be set before that request starts.
	 */
	private TaskLinkItem taskLinkItemClick;
	/**
	 * Raw parsed response maps, stored by the handler before the matching parser runs.
	 */
	private Map<String, Object> guankaResult;
	private Map<String, Object> detailResult;
	private Map<String, Object> answerListResult;// 题目列表
	/**
	 * Questions parsed from the latest quiz response; passed as a Serializable list to
	 * AnswerDetailActivity.
	 */
	private List<IkQuestion> answerListKu;
	/**
	 * Expected in the launch extras: setData sets the title from it, and the upload, sign-in,
	 * feedback and quiz screens all receive its category codes and club id.
	 */
	private Coupon couponDetail;//任务详情

	private boolean oprateLimitFlag = false;

	/**
	 * Index into guankainfoList of the highlighted circle; it starts at 0 and is not reset on
	 * reload, so after a broadcast or pull-down the same position stays highlighted.
	 */
	private int dangqiandijiguan = 0;
	/**
	 * Carries the previous step's completion from one loop pass of showTopCircles to the next.
	 */
	boolean isShow = false;

	/**
	 * All network callbacks and dialog toggles pass through this main-thread handler. Each
	 * response case stores msg.obj as a Map in its field and then runs the matching parser, even
	 * when the map is null, which the parsers report as a network error. Any exception is passed
	 * to ExceptionUtil. Returning false lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {

					case REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE: // 请求关卡
						guankaResult = (Map<String, Object>) msg.obj;
						if (guankaResult != null) {
							LogUtil.i(TAG, "关卡数据：" + guankaResult.toString());
						}
						guankaResultHandle();
						break;
					case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:// 请求晋级环节
						detailResult = (Map<String, Object>) msg.obj;
						if (detailResult != null) {
							LogUtil.i(TAG, "环节数据：" + detailResult.toString());
						}
						resultTiaoJianHandle();
						break;
					case REQUEST_ANSWER_LIST://请求题库
						answerListResult = (Map<String, Object>) msg.obj;
						if (answerListResult != null) {
							LogUtil.i(TAG, "题库数据请求：" + answerListResult.toString());
						}
						answerResultHandle();
						break;
					// The isShowing checks make a repeated show or dismiss do nothing.
					case 101:// 显示ProgressDialog
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:// 关闭ProgressDialog
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					// Ends the pull-to-refresh animation on the scroll view.
					case 104:// 刷新完成
						lv_prsv.onRefreshComplete();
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
	/**
	 * Registered in setData for a task-complete broadcast; it restarts the chain from the step
	 * list so statuses and submitted work refresh. guanka keeps its value, so the same step's
	 * links are fetched again.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("cn.melnotec.traindd2.task.complete.shijianreward.zycz")) {
				loadData(1);
			}
		}
	};

	/**
	 * Setup runs in this order inside one try block, so an exception in an earlier call skips the
	 * later ones, for example no listeners get attached if setData throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_qin_gong_jian_xue_action);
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
			// The receiver is registered before anything else in this method, so it is in place
			// even if a later line throws; onDestroy unregisters it.
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
			registerReceiver(receiver, filter);
			// Launch values sit in a nested bundle under initValues; each key is read only if
			// present.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
				}
				if (bundle.containsKey("couponDetail")) {
					couponDetail = (Coupon) bundle.getSerializable("couponDetail");
				}
			}
			lv_prsv.setFocusable(false);
			lv_prsv.setMode(PullToRefreshBase.Mode.BOTH);
			progressDialog = new DialogLoad(context);
			// Needs couponDetail from the extras; without it this line throws and the catch skips
			// the rest of setup, including the first load.
			tv_title.setText(couponDetail.getName());
			options = new DisplayImageOptions.Builder()//
					.showImageOnLoading(R.drawable.recommend_default)// 默认
					.showImageForEmptyUri(R.drawable.recommend_default)//
					.showImageOnFail(R.drawable.recommend_default)//
					.cacheInMemory(true)//
					.cacheOnDisk(true)//
					.considerExifParams(true)//
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			// The lists are created before the first request because the parsers clear and fill
			// them but never create them.
			guankainfoList = new ArrayList<Guankainfo>();
			linkItems = new ArrayList<TaskLinkItem>();
			answerListKu=new ArrayList<IkQuestion>();
			// Starts the chain with the step list; the link request follows from
			// guankaResultHandle once guanka is known.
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


			// Refresh completion is posted right after the request is sent, not when the response
			// arrives, so the spinner stops before the new links are drawn.
			lv_prsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						loadData(2);
						handler.sendEmptyMessage(104);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Pull-up has nothing to load and only ends the refresh gesture.
					try {
						handler.sendEmptyMessage(104);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Builds a GET for one of the three request codes and routes its response to handler under the
	 * same code; any other flag sends nothing. Only the quiz request shows the progress dialog,
	 * and answerResultHandle hides it again.
	 */
	private void loadData(int flag) {

		HttpUtils http = new HttpUtils();
		// GET responses cached by xUtils expire after 1000 ms, so a reload shortly after a
		// submission fetches fresh data.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE:
				// This request and the link request share one URL. Only the guanka parameter
				// differs, and both responses are read from data.conditionList.
				params.addQueryStringParameter("coupons_id", couponsid);
				params.addQueryStringParameter("ucode", biz.getUcode());
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL_2, params,
						new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_GUANKA_HANDLE));
				break;
			case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
				params.addQueryStringParameter("coupons_id", couponsid);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("guanka", guanka + "");
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL_2, params,
						new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
				break;
			case REQUEST_ANSWER_LIST://请求题库
				handler.sendEmptyMessage(101);
				// ucode is added only when present here, while the step and link requests always
				// send it.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				// paperid is the tapped quiz link's objid, so taskLinkItemClick must already be
				// set by the button listener.
				params.addQueryStringParameter("paperid", taskLinkItemClick.getTaskLinkContent().getObjid());
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST, params,
						new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
				break;
		}
	}

	/**
	 * Parses the step response. On code "200" it rebuilds guankainfoList from data.conditionList,
	 * where each entry's CONTENT is a JSON string whose content field is kept, and guanka and
	 * status are copied as ints. An empty conditionList leaves the circles and cards drawn before
	 * unchanged and sends no link request.
	 */
	private void guankaResultHandle() {
		try {
			if (guankaResult != null && !"".equals(guankaResult.toString())) {
				if ("200".equals(guankaResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) guankaResult.get("data");
					if (guankainfoList != null && guankainfoList.size() > 0) {
						guankainfoList.clear();
					}
					List<Map<String, Object>> conditionList = (List<Map<String, Object>>) data.get("conditionList");
					if (conditionList != null && conditionList.size() > 0) {
						for (int i = 0; i < conditionList.size(); i++) {
							Guankainfo guankainfo = new Guankainfo();
							Map<String, Object> infoMap = conditionList.get(i);
							// A CONTENT value that is not valid JSON throws here, and the catch
							// abandons the rest of the parse, including the link request.
							JSONObject jsonObj = new JSONObject(StringUtils.toString(infoMap.get("CONTENT")));
							if (jsonObj != null) {
								TaskLinkItem taskLinkContent = new TaskLinkItem();
								if (jsonObj.has("content")) {
									taskLinkContent.setContent(StringUtils.toString(jsonObj.get("content")));
								}
								guankainfo.setTaskLinkContent(taskLinkContent);
							}
							guankainfo.setGuanka(StringUtils.toInt(infoMap.get("guanka")));
							// Status goes through toInt and back to a string so showTopCircles can
							// compare it with "1".
							guankainfo.setStatus(StringUtils.toInt(infoMap.get("status")) + "");
							guankainfoList.add(guankainfo);
						}

						// Only the first load picks a step; later reloads keep the step the user
						// tapped. Example: steps with ids 7, 8 and 9 on the first load set guanka
						// to 7.
						if (guanka == 0) {
							guanka = guankainfoList.get(0).getGuanka();
						}
						showTopCircles(guankainfoList);
						// The link request comes last because it sends the guanka chosen above.
						loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
					}
				} else {
					Tools.showInfo(context, "请求晋级关卡失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Rebuilds the circle row from scratch. Each step gets an inflated item that is 50dp wide with
	 * the lower ring visible when its index equals dangqiandijiguan, and 43dp wide otherwise.
	 * Tapping a circle stores its index and step id, requests that step's links and redraws the
	 * row so the highlight moves.
	 */
	private void showTopCircles(final List<Guankainfo> guankainfoList) {
		// 显示全部圈
		ll_current_quan.removeAllViews();
		if (guankainfoList == null || guankainfoList.size() == 0) {
			return;
		}
		for (int i = 0; i < guankainfoList.size(); i++) {
			final int finalI = i;
			View view = View.inflate(context, R.layout.item_shi_jian_reward_cricle, null);
			final View view_line = view.findViewById(R.id.view_line);
			final RelativeLayout rl_show = (RelativeLayout) view.findViewById(R.id.rl_show);
			final TextView iv_guanka_xia = (TextView) view.findViewById(R.id.iv_guanka_xia);
			final TextView iv_guanka_shang = (TextView) view.findViewById(R.id.iv_guanka_shang);
			final TextView tv_guanka = (TextView) view.findViewById(R.id.tv_guanka);
			ImageView iv_lock = (ImageView) view.findViewById(R.id.iv_lock);
			// Both params copy rl_show's layout params and change only the width, converted from
			// dp to pixels.
			final LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(rl_show.getLayoutParams());
			layoutParams1.width = DensityUtil.dip2px(context, 50);
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(rl_show.getLayoutParams());
			layoutParams2.width = DensityUtil.dip2px(context, 43);
			if (i == dangqiandijiguan) {

				view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));
				iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));
				iv_guanka_xia.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_da));
				iv_guanka_xia.setVisibility(View.VISIBLE);
				rl_show.setLayoutParams(layoutParams1);
			} else {
				view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));
				iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));
				iv_guanka_xia.setVisibility(View.GONE);
				rl_show.setLayoutParams(layoutParams2);
			}
			iv_guanka_shang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Index and step id are taken from the captured position, so the tapped circle
					// becomes both the highlighted one and the one whose links load.
					dangqiandijiguan = finalI;
					guanka = guankainfoList.get(finalI).getGuanka();
					loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
					showTopCircles(guankainfoList);
				}
			});
			// 只显示第一步和状态为1的步骤之后的一步
			String status = guankainfoList.get(i).getStatus();
			// A step is shown when it is the first one or the step before it has status "1", and
			// isShow holds that previous status. Example with statuses 1, 1, 0, 0: steps 1 to 3
			// are shown, and step 4 stays hidden until step 3 reaches "1".
			view.setVisibility(View.GONE);
			if (isShow) {
				view.setVisibility(View.VISIBLE);
			}
			if ("1".equals(status)) {
				isShow = true;
			} else {
				isShow = false;
			}

			// The first step is forced visible whatever isShow held, so a value left over from the
			// previous redraw never hides it.
			if (i == 0) {
				view.setVisibility(View.VISIBLE);
			}
			// When the last step's status is "1", the whole task is reported finished; this check
			// runs on every redraw, including after each circle tap.
			if (i == guankainfoList.size() - 1 && "1".equals(status)) {
				finishReward();

			}
			// The label counts from 1 by list position, not by the step id.
			tv_guanka.setText("第" + (i + 1) + "步");
			ll_current_quan.addView(view);

		}

	}


	/**
	 * Parses the link response into linkItems. Each entry combines three sources: the CONTENT JSON
	 * string describing what the link asks for, stored as taskLinkContent; an optional
	 * productioninfo map holding the user's submission; and top-level fields such as ID, status
	 * and MID. Rendering runs through showLinkList only when data.conditionList has entries.
	 */
	private void resultTiaoJianHandle() {
		try {
			if (detailResult != null && !"".equals(detailResult)) {
				if ("200".equals(detailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) detailResult.get("data");
					if (linkItems != null && linkItems.size() > 0) {
						linkItems.clear();
					}
					List<Map<String, Object>> conditionList = (List<Map<String, Object>>) data.get("conditionList");
					if (conditionList != null && conditionList.size() > 0) {
						for (int i = 0; i < conditionList.size(); i++) {
							TaskLinkItem taskLinkItem = new TaskLinkItem();

							Map<String, Object> infoMap = conditionList.get(i);
							// A malformed CONTENT string throws here and ends the parse for every
							// remaining link, so showLinkList is not called.
							JSONObject jsonObj = new JSONObject(StringUtils.toString(infoMap.get("CONTENT")));
							if (jsonObj != null) {
								TaskLinkItem taskLinkContent = new TaskLinkItem();
								if (jsonObj.has("content")) {
									taskLinkContent.setContent(StringUtils.toString(jsonObj.get("content")));
								}
								if (jsonObj.has("title")) {
									taskLinkContent.setTitle(StringUtils.toString(jsonObj.get("title")));
								}
								if (jsonObj.has("condition")) {
									taskLinkContent.setCondition(StringUtils.toString(jsonObj.get("condition")));
								}
								if (jsonObj.has("obttype")) {
									// Numeric JSON values pass through toInt and back to strings,
									// so showLinkList can compare objtype with values such as "1"
									// or "10".
									taskLinkContent.setObttype(StringUtils.toInt(jsonObj.get("obttype")) + "");
								}
								if (jsonObj.has("objtype")) {
									taskLinkContent.setObjtype(StringUtils.toInt(jsonObj.get("objtype")) + "");
								}
								if (jsonObj.has("objid")) {
									taskLinkContent.setObjid(StringUtils.toInt(jsonObj.get("objid")) + "");
								}
								if (jsonObj.has("clubsnum")) {
									taskLinkContent.setClubsnum(StringUtils.toInt(jsonObj.get("clubsnum")));
								}
								if (jsonObj.has("icon")) {
									taskLinkContent.setIcon(StringUtils.toString(jsonObj.get("icon")));
								}
								if (jsonObj.has("sicon")) {
									taskLinkContent.setSicon(StringUtils.toString(jsonObj.get("sicon")));
								}
								if (jsonObj.has("video")) {
									taskLinkContent.setVideo(StringUtils.toString(jsonObj.get("video")));
								}
								if (jsonObj.has("videoicon")) {
									taskLinkContent.setVideoicon(StringUtils.toString(jsonObj.get("videoicon")));
								}

								if (jsonObj.has("status")) {
									taskLinkContent.setStatus(StringUtils.toInt(jsonObj.get("status")) + "");
								}
								if (jsonObj.has("id ")) {
									taskLinkContent.setStatus(StringUtils.toInt(jsonObj.get("id ")) + "");
								}
								taskLinkItem.setTaskLinkContent(taskLinkContent);
							}


							//产品信息object
							if (infoMap.containsKey("productioninfo")) {

								// A productioninfo map is the user's submission for this link; its
								// type field later decides whether showLinkList treats the link as
								// done and which submitted media it shows.
								Map<String, Object> data1 = (Map<String, Object>) infoMap.get("productioninfo");
								taskLinkItem.setVoice(StringUtils.toString(data1.get("voice")));
								taskLinkItem.setTaskid(StringUtils.toInt(data1.get("taskid")) + "");
								taskLinkItem.setClubsid(StringUtils.toInt(data1.get("clubsid")) + "");
								taskLinkItem.setScore(StringUtils.toInt(data1.get("score")) + "");
								taskLinkItem.setUserid(StringUtils.toInt(data1.get("userid")) + "");
								taskLinkItem.setType(StringUtils.toInt(data1.get("type")) + "");
								taskLinkItem.setPaperId(StringUtils.toInt(data1.get("id")) + "");
								taskLinkItem.setCreatetime(StringUtils.toInt(data1.get("createtime")) + "");
								taskLinkItem.setTitle(StringUtils.toString(data1.get("title")));
								taskLinkItem.setVideosicon(StringUtils.toString(data1.get("videosicon")));
								taskLinkItem.setTournament_id(StringUtils.toInt(data1.get("tournament_id")) + "");
								taskLinkItem.setZannum(StringUtils.toInt(data1.get("zannum")) + "");
								taskLinkItem.setCategorypcode(StringUtils.toString(data1.get("categorypcode")));
								taskLinkItem.setVideo(StringUtils.toString(data1.get("video")));
								taskLinkItem.setVoice(StringUtils.toString(data1.get("categoryccode")));
								taskLinkItem.setVideoicon(StringUtils.toString(data1.get("videoicon")));
								taskLinkItem.setIcon(StringUtils.toString(data1.get("icon")));
								taskLinkItem.setCondition_id(StringUtils.toInt(data1.get("condition_id")) + "");
								taskLinkItem.setObjtype(StringUtils.toInt(data1.get("objtype")) + "");
								taskLinkItem.setObjid(StringUtils.toInt(data1.get("objid")) + "");
								taskLinkItem.setReviewnum(StringUtils.toInt(data1.get("reviewnum")) + "");
								taskLinkItem.setAudit(StringUtils.toInt(data1.get("audit")) + "");
								taskLinkItem.setSicon(StringUtils.toString(data1.get("sicon")));
								// The submitted content arrives URL-encoded and is decoded before
								// showLinkList displays it.
								taskLinkItem.setContent(URLDecoder.decode(StringUtils.toString(data1.get("content"))));

								taskLinkItem.setSign(StringUtils.toInt(data1.get("sign")) + "");
								taskLinkItem.setIszan(StringUtils.toString(data1.get("iszan")));
								taskLinkItem.setGuanka_id(StringUtils.toInt(data1.get("guanka_id")) + "");
								taskLinkItem.setCategoryname(StringUtils.toString(data1.get("categoryname")));
								taskLinkItem.setBrowsenum(StringUtils.toInt(data1.get("browsenum")) + "");
								taskLinkItem.setUpdatetime(StringUtils.toString(data1.get("updatetime")));
								// Entries use the upper-case keys ICON and SICON; each becomes a
								// Picture for the submitted-image strip and the picture viewer.
								List<Map<String, Object>> iconlst = (List<Map<String, Object>>) data1.get("iconlst");
								if (iconlst != null && iconlst.size() > 0) {
									List<Picture> iconlst2 = new ArrayList<Picture>();
									for (int j = 0; j < iconlst.size(); j++) {
										Map<String, Object> iconlsitem = iconlst.get(j);
										Picture picture = new Picture();
										picture.setIcon(StringUtils.toString(iconlsitem.get("ICON")));
										picture.setSicon(StringUtils.toString(iconlsitem.get("SICON")));
										iconlst2.add(picture);
									}
									taskLinkItem.setIconlst(iconlst2);
								}
							}
							// Top-level keys are upper case except guanka, status and bhv_cnt; ID
							// becomes the condition_id that the upload, sign-in, feedback and quiz
							// screens receive.
							taskLinkItem.setCoupons_id(StringUtils.toInt(infoMap.get("COUPONS_ID")) + "");
							taskLinkItem.setId(StringUtils.toInt(infoMap.get("ID")) + "");
							taskLinkItem.setModel(StringUtils.toInt(infoMap.get("MODEL")));
							taskLinkItem.setGuanka(StringUtils.toInt(infoMap.get("guanka")) + "");
							taskLinkItem.setStatus(StringUtils.toInt(infoMap.get("status")) + "");
							taskLinkItem.setBhv_cnt(StringUtils.toInt(infoMap.get("bhv_cnt")) + "");
							taskLinkItem.setMid(StringUtils.toInt(infoMap.get("MID")) + "");
							linkItems.add(taskLinkItem);
						}
						showLinkList(linkItems);
					}
				} else {
					Tools.showInfo(context, "请求晋级环节失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Rebuilds one card per link. The CONTENT objtype selects the prompt media and the button
	 * action, and the submission's type then decides whether the card shows a result section.
	 * Values 2, 7 and 8 only show a toast when tapped; 1, 3, 5, 6 and 9 open a screen with request
	 * code 4102; 4 starts the quiz request; 10 and 11 open activity screens.
	 */
	private void showLinkList(List<TaskLinkItem> tiaoJianList) {

		ll_huan_jie.removeAllViews();
		for (int i = 0; i < tiaoJianList.size(); i++) {

			final TaskLinkItem taskLinkItem = tiaoJianList.get(i);
			View viewitem = View.inflate(context, R.layout.layout_shijian_reward_challenge_current, null);
			TextView tv_challenge_title = (TextView) viewitem.findViewById(R.id.tv_challenge_title);
			TextView tv_challenge_conent = (TextView) viewitem.findViewById(R.id.tv_challenge_conent);
			HorizontalScrollView scrollview_pic_cha = (HorizontalScrollView) viewitem.findViewById(R.id.scrollview_pic_cha);
			LinearLayout ll_challenge_imgs = (LinearLayout) viewitem.findViewById(R.id.ll_challenge_imgs);
			RelativeLayout rl_challenge_video = (RelativeLayout) viewitem.findViewById(R.id.rl_challenge_video);
			ImageView iv_challenge_video_show = (ImageView) viewitem.findViewById(R.id.iv_challenge_video_show);
			ImageView iv_challenge_video_play = (ImageView) viewitem.findViewById(R.id.iv_challenge_video_play);
			TextView tv_challenge_address = (TextView) viewitem.findViewById(R.id.tv_challenge_address);
			Button btn_go_go = (Button) viewitem.findViewById(R.id.btn_go_go);

			// 显示结果
			LinearLayout ll_result_show = (LinearLayout) viewitem.findViewById(R.id.ll_result_show);
			TextView tv_result_title = (TextView) viewitem.findViewById(R.id.tv_result_title);

			HorizontalScrollView scrollview_pic_ans = (HorizontalScrollView) viewitem.findViewById(R.id.scrollview_pic_ans);
			LinearLayout ll_answer_imgs = (LinearLayout) viewitem.findViewById(R.id.ll_answer_imgs);
			RelativeLayout rl_answer_video = (RelativeLayout) viewitem.findViewById(R.id.rl_answer_video);
			ImageView iv_answer_video_show = (ImageView) viewitem.findViewById(R.id.iv_answer_video_show);
			ImageView iv_answer_video_play = (ImageView) viewitem.findViewById(R.id.iv_answer_video_play);
			TextView tv_answer_address = (TextView) viewitem.findViewById(R.id.tv_answer_address);
			LinearLayout ll_answer_answer = (LinearLayout) viewitem.findViewById(R.id.ll_answer_answer);
			LinearLayout ll_action_feedback = (LinearLayout) viewitem.findViewById(R.id.ll_action_feedback);
			TextView tv_feedback_title = (TextView) viewitem.findViewById(R.id.tv_feedback_title);
			TextView tv_feedback_content = (TextView) viewitem.findViewById(R.id.tv_feedback_content);

			TextView tv_answer_score = (TextView) viewitem.findViewById(R.id.tv_answer_score);//答对多少道题
			TextView tv_answer_content = (TextView) viewitem.findViewById(R.id.tv_answer_content);//内容
			TextView tv_browser = (TextView) viewitem.findViewById(R.id.tv_browser);//观看次数
			TextView tv_zan = (TextView) viewitem.findViewById(R.id.tv_zan);//点赞数

			// 关卡环节内容
			tv_challenge_title.setText(taskLinkItem.getTaskLinkContent().getCondition());
			tv_challenge_conent.setText(taskLinkItem.getTaskLinkContent().getTitle());
			taskLinkItem.getTaskLinkContent().getObttype();
			String objtype = taskLinkItem.getTaskLinkContent().getObjtype();
			// An empty or "0" objtype skips every branch, so the button keeps its layout text and
			// has no listener.
			if (StringUtils.isNotEmpty(objtype) && !"0".equals(objtype)) {
				if ("1".equals(objtype)) {
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.VISIBLE);
					tv_challenge_address.setVisibility(View.GONE);
					// For a video prompt the cover comes from the CONTENT videoicon, and the play
					// icon opens the player with the CONTENT video URL.
					imageLoader.displayImage(taskLinkItem.getTaskLinkContent().getVideoicon(), iv_challenge_video_show, options);
					iv_challenge_video_play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							bundle.putString("playurl", taskLinkItem.getTaskLinkContent().getVideo());
							enterPage(VideoPlayActivity.class, bundle);
						}
					});
					btn_go_go.setText("上传作品");
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// 上传作品号
							Bundle bundle = new Bundle();
							bundle.putString("couponsid", couponsid);
							bundle.putString("condition_id", taskLinkItem.getId());
							bundle.putString("categorypcode", couponDetail.getCategorypcode());
							bundle.putString("categoryccode", couponDetail.getCategoryccode());
							bundle.putString("clubsid", couponDetail.getClubsid() + "");
							// The upload, sign-in and feedback screens all receive the same five
							// values and request code 4102; only the target screen differs by
							// objtype.
							enterPageForResult(ShiJianRewardUpLoadVedio.class, bundle, 4102);

						}
					});

				} else if ("2".equals(objtype)) {
					//语音
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Tools.showInfo(context, "语音");
						}
					});
				} else if ("3".equals(objtype)) {
					scrollview_pic_cha.setVisibility(View.VISIBLE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					// icon holds comma-separated image URLs, one thumbnail per URL; for example
					// "a.jpg,b.jpg" gives two thumbnails.
					String icons[] = taskLinkItem.getTaskLinkContent().getIcon().split(",");
					if (icons != null && icons.length > 0) {
						ll_challenge_imgs.removeAllViews();
						for (String s : icons) {
							Picture picture = new Picture();
							picture.setIcon(s);
							View icon_item = View.inflate(context, R.layout.task_icon_item, null);
							ImageView icon_item_iv = (ImageView) icon_item.findViewById(R.id.iv_icon);
							imageLoader.displayImage(s, icon_item_iv, options);
							ll_challenge_imgs.addView(icon_item);
						}
					}
					btn_go_go.setText("上传作品");
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// 上传作品号
							Bundle bundle = new Bundle();
							bundle.putString("couponsid", couponsid);
							bundle.putString("condition_id", taskLinkItem.getId());
							bundle.putString("categorypcode", couponDetail.getCategorypcode());
							bundle.putString("categoryccode", couponDetail.getCategoryccode());
							bundle.putString("clubsid", couponDetail.getClubsid() + "");
							enterPageForResult(ShiJianRewardUpLoadPictures.class, bundle, 4102);
						}
					});
				} else if ("4".equals(objtype)) {
					//答题
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setText("开始答题");
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// isSoFastClick suppresses rapid repeat taps so one quiz request
							// starts at a time; the tapped link is stored first because loadData
							// and answerResultHandle both read it.
							if (!isSoFastClick()) {
								taskLinkItemClick = taskLinkItem;
								loadData(REQUEST_ANSWER_LIST);
							}

						}
					});
				} else if ("5".equals(objtype)) {
					//签到
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.VISIBLE);
					tv_challenge_address.setText(taskLinkItem.getTaskLinkContent().getTitle());
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							bundle.putString("couponsid", couponsid);
							bundle.putString("condition_id", taskLinkItem.getId());
							bundle.putString("categorypcode", couponDetail.getCategorypcode());
							bundle.putString("categoryccode", couponDetail.getCategoryccode());
							bundle.putString("clubsid", couponDetail.getClubsid() + "");
							enterPageForResult(ShiJianRewardSignInActivity.class, bundle, 4102);
						}
					});
				} else if ("6".equals(objtype)) {
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setText("上传作品");
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// 上传作品号
							Bundle bundle = new Bundle();
							bundle.putString("couponsid", couponsid);
							bundle.putString("condition_id", taskLinkItem.getId());
							bundle.putString("categorypcode", couponDetail.getCategorypcode());
							bundle.putString("categoryccode", couponDetail.getCategoryccode());
							bundle.putString("clubsid", couponDetail.getClubsid() + "");
							enterPageForResult(ShiJianRewardUpLoadContent.class, bundle, 4102);
						}
					});
				} else if ("7".equals(objtype)) {
					//直播
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Tools.showInfo(context, "直播");
						}
					});
				} else if ("8".equals(objtype)) {
					//跑步
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Tools.showInfo(context, "跑步");
						}
					});
				} else if ("9".equals(objtype)) {
					//活动反馈
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setText("编写反馈");
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							bundle.putString("couponsid", couponsid);
							bundle.putString("condition_id", taskLinkItem.getId());
							bundle.putString("categorypcode", couponDetail.getCategorypcode());
							bundle.putString("categoryccode", couponDetail.getCategoryccode());
							bundle.putString("clubsid", couponDetail.getClubsid() + "");
							enterPageForResult(ShiJianFeedbackActivity.class, bundle, 4102);
						}
					});
				} else if ("10".equals(objtype)) {
					//活动参与
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setText("立即参加");
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							// The activity screen gets the CONTENT objid as its activity id plus
							// this task's ids, and it is opened without a request code.
							bundle.putString("activitieid", taskLinkItem.getTaskLinkContent().getObjid());
							bundle.putString("coupons_id", couponsid);
							bundle.putString("condition_id", taskLinkItem.getId());
							enterPage(ActionDetail3.class, bundle);
						}
					});
				} else if ("11".equals(objtype)) {
					//发布活动
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setText("发布活动");
					btn_go_go.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Publishing needs a logged-in user; an empty ucode sends the user to
							// login instead of the publish screen.
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("coupons_id", couponsid);
								bundle.putString("condition_id", taskLinkItem.getId());
								enterPage(PublishActionActivity.class, bundle);
							}
						}
					});
				}
			}
			//当前活动是否完成
			String status = taskLinkItem.getType();
			// Completion comes from the submission's type, not from the status fields. A completed
			// card keeps its button visible but disables and restyles it, and shows the result
			// section.
			if (StringUtils.isNotEmpty(status) && !"0".equals(status)) {
				btn_go_go.setVisibility(View.VISIBLE);
				btn_go_go.setBackgroundResource(R.drawable.btn_shijian_giveup_no_shape);
				btn_go_go.setEnabled(false);
				ll_result_show.setVisibility(View.VISIBLE);

				if ("1".equals(objtype)) {
					scrollview_pic_ans.setVisibility(View.GONE);
					rl_answer_video.setVisibility(View.VISIBLE);
					tv_answer_address.setVisibility(View.GONE);
					ll_answer_answer.setVisibility(View.GONE);
					// For a video submission the cover and play URL come from the submission
					// itself, not from CONTENT as in the prompt above.
					imageLoader.displayImage(taskLinkItem.getVideoicon(), iv_answer_video_show, options);
					iv_answer_video_play.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Bundle bundle = new Bundle();
							bundle.putString("playurl", taskLinkItem.getVideo());
							enterPage(VideoPlayActivity.class, bundle);
						}
					});

				} else if ("2".equals(objtype)) {
					scrollview_pic_ans.setVisibility(View.GONE);
					rl_answer_video.setVisibility(View.GONE);
					tv_answer_address.setVisibility(View.GONE);
					ll_answer_answer.setVisibility(View.GONE);
				} else if ("3".equals(objtype)) {
					scrollview_pic_ans.setVisibility(View.VISIBLE);
					rl_answer_video.setVisibility(View.GONE);
					tv_answer_address.setVisibility(View.GONE);
					ll_answer_answer.setVisibility(View.GONE);
					btn_go_go.setText("已上传");

					// Relies on iconlst having been filled by resultTiaoJianHandle, which happens
					// only when productioninfo carried a non-empty iconlst.
					if (taskLinkItem.getIconlst().size() > 0) {
						ll_answer_imgs.removeAllViews();
						for (int j = 0; j < taskLinkItem.getIconlst().size(); j++) {
							Picture picture = taskLinkItem.getIconlst().get(j);
							View icon_item = View.inflate(context, R.layout.task_icon_item, null);
							ImageView icon_item_iv = (ImageView) icon_item.findViewById(R.id.iv_icon);
							imageLoader.displayImage(picture.getIcon(), icon_item_iv, options);
							ll_answer_imgs.addView(icon_item);
							// A final copy of the index lets each thumbnail open the viewer at its
							// own position with the full submitted list.
							final int pictureIndex = j;
							icon_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("pictureLists", (Serializable) taskLinkItem.getIconlst());
									bundle.putInt("position", pictureIndex);
									enterPage(PictureManagerActivity.class, bundle);//查看图片
								}
							});
						}
					}
				} else if ("4".equals(objtype)) {
					//答题
					scrollview_pic_ans.setVisibility(View.GONE);
					rl_answer_video.setVisibility(View.GONE);
					tv_answer_address.setVisibility(View.GONE);
					ll_answer_answer.setVisibility(View.VISIBLE);
					// The quiz result row shows the submission's score as returned.
					tv_answer_score.setText(taskLinkItem.getScore());
					btn_go_go.setText("已答题");
				} else if ("5".equals(objtype)) {
					//签到
					scrollview_pic_ans.setVisibility(View.GONE);
					rl_answer_video.setVisibility(View.GONE);
					tv_answer_address.setVisibility(View.VISIBLE);
					ll_answer_answer.setVisibility(View.GONE);
				} else if ("6".equals(objtype)) {
					scrollview_pic_ans.setVisibility(View.GONE);
					rl_answer_video.setVisibility(View.GONE);
					tv_answer_address.setVisibility(View.GONE);
					ll_answer_answer.setVisibility(View.GONE);
					btn_go_go.setText("已上传");
				} else if ("7".equals(objtype)) {
					//直播
					scrollview_pic_ans.setVisibility(View.GONE);
					rl_answer_video.setVisibility(View.GONE);
					tv_answer_address.setVisibility(View.GONE);
					ll_answer_answer.setVisibility(View.GONE);

				} else if ("8".equals(objtype)) {
					//跑步
					scrollview_pic_ans.setVisibility(View.GONE);
					rl_answer_video.setVisibility(View.GONE);
					tv_answer_address.setVisibility(View.GONE);
					ll_answer_answer.setVisibility(View.GONE);

				} else if ("9".equals(objtype)) {
					//反馈
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					tv_answer_content.setVisibility(View.GONE);
					ll_action_feedback.setVisibility(View.VISIBLE);
					tv_feedback_title.setText(taskLinkItem.getTitle());
					tv_feedback_content.setText(taskLinkItem.getContent());
					btn_go_go.setText("已提交");
					tv_result_title.setText("活动反馈");

				} else if ("10".equals(objtype)) {
					//活动参与
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setText("已报名");
					// Join and publish show no submitted media, so the result section made visible
					// above is hidden again.
					ll_result_show.setVisibility(View.GONE);
				} else if ("11".equals(objtype)) {
					//发布活动
					scrollview_pic_cha.setVisibility(View.GONE);
					rl_challenge_video.setVisibility(View.GONE);
					tv_challenge_address.setVisibility(View.GONE);
					btn_go_go.setText("发布成功");
					ll_result_show.setVisibility(View.GONE);

				}

				// Runs for every completed type; for type 9 this text view was hidden above, so
				// the text does not show.
				tv_answer_content.setText(taskLinkItem.getContent());
			} else {
				// Not completed: the button stays active with the action set above and no result
				// section is shown.
				btn_go_go.setVisibility(View.VISIBLE);

				ll_result_show.setVisibility(View.GONE);
			}
			ll_huan_jie.addView(viewitem);
		}
	}

	/**
	 * Hides the progress dialog first, then on code "1" (not "200" as in the other two responses)
	 * converts data.Rows into IkQuestion objects. Each option is read from the properties map of
	 * its answerlst entry. A non-empty list goes to AnswerDetailActivity with the tapped link's
	 * ids and the coupon's category codes; an empty one only shows a toast.
	 */
	private void answerResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (answerListResult != null && !"".equals(answerListResult)) {
				// data is read before the code check, but it is used only when the code is "1".
				Map<String, Object> data = (Map<String, Object>) answerListResult.get("data");
				if ("1".equals(answerListResult.get("code"))) {
					if (answerListKu != null) {
						answerListKu.clear();
					}
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) data.get("Rows");
					// Rows must be present whenever the code is "1"; if it is absent, the loop
					// throws and the catch ends this method without opening the quiz.
					for (int i = 0; i < Rows.size(); i++) {
						Map<String, Object> questionTemp = Rows.get(i);
						IkQuestion question = new IkQuestion();
						question.setId(StringUtils.toString(questionTemp.get("id")));
						question.setIcon(StringUtils.toString(questionTemp.get("icon")));
						question.setSicon(StringUtils.toString(questionTemp.get("sicon")));
						question.setUserNickname(StringUtils.toString(questionTemp.get("nickname")));
						question.setTitle(StringUtils.toString(questionTemp.get("title")));
						LogUtil.i(TAG, "遍历图库中每到题----------" + (i + 1) + questionTemp.get("title"));
						question.setDownTime(StringUtils.toString(questionTemp.get("downtime")));
						question.setScore(StringUtils.toString(questionTemp.get("score")));
						question.setVoice(StringUtils.toString(questionTemp.get("voice")));
						question.setVideo(StringUtils.toString(questionTemp.get("video")));

						List<Map<String, Object>> answerlst = (List<Map<String, Object>>) questionTemp.get("answerlst");
						if (answerlst != null) {
							List<IkAnswer> answerlist = new ArrayList<IkAnswer>();
							for (int j = 0; j < answerlst.size(); j++) {
								// Option fields sit one level down, under each entry's properties
								// map.
								Map<String, Object> answerTemp = (Map<String, Object>) answerlst.get(j).get("properties");
								IkAnswer ikAnswer = new IkAnswer();
								ikAnswer.setId(StringUtils.toString(answerTemp.get("id")));
								ikAnswer.setContent(StringUtils.toString(answerTemp.get("content")));
								LogUtil.i(TAG, "遍历选项----------" + (j + 1) + answerTemp.get("content"));
								ikAnswer.setIsTrue(StringUtils.toString(answerTemp.get("istrue")));
								answerlist.add(ikAnswer);
							}
							question.setAnswerList(answerlist);
						}
						answerListKu.add(question);
					}
					// Example: 3 rows give 3 questions and open the quiz; 0 rows show the
					// empty-bank toast and open nothing.
					if (answerListKu == null || answerListKu.size() < 1) {
						Tools.showInfo(context, "本关的题库为空，还不能答题哦！");
						LogUtil.i(TAG, "本关的题库为空，还不能答题哦！");
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("answerList", (Serializable) answerListKu);
						bundle.putString("condition_id",taskLinkItemClick.getId());
						bundle.putString("coupons_id",taskLinkItemClick.getCoupons_id());
						bundle.putString("objid",taskLinkItemClick.getTaskLinkContent().getObjid());
						bundle.putString("clubsid",taskLinkItemClick.getClubsid());
						bundle.putString("categorypcode",couponDetail.getCategorypcode());
						bundle.putString("categoryccode",couponDetail.getCategoryccode());
						// paperid repeats objid, the same value used as paperid in the question
						// request; frompage is passed as "5".
						bundle.putString("paperid",taskLinkItemClick.getTaskLinkContent().getObjid());
						bundle.putString("frompage","5");
						enterPageForResult(AnswerDetailActivity.class, bundle, 4102);
					}
				} else {
					Tools.showInfo(context, "获取题目列表失败");
				}
			} else {
				Tools.showInfo(context, "题目列表数据为空，可能网络不好");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in setData is removed here, and pending handler messages are
		// dropped so a late response does not touch the views of a destroyed activity.
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Reports the whole task as complete by sending progress 100 and couponsType 1 for this coupon
	 * and user. No callback is passed, so nothing here reacts to the response.
	 */
	protected void finishReward() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("coupons_id", couponsid);
			params.addQueryStringParameter("progress", "100");
			params.addQueryStringParameter("couponsType", "1");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_FINISH_AWARD, params, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
}
