/*
 * Shows the result screen after a quiz: a score picture and phrase, optional money figure, a
 * server-built ability summary, and a study-coin task list. setData reads the launch bundle,
 * renders the score, then starts up to three GET requests through loadData. Each request reports
 * back to the shared handler under its own message code, and the matching handler method parses
 * the reply map into fields and views. The task reply is compared with the previous one, so
 * completing a task after a successful share pops a congratulation dialog for it.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.AbilityModel;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 答题结束页面  测特时
 */
public class BigGameCompleteCeYiCeActivity extends BaseBackActivity {

	/**
	 * These constants serve both as the flag passed to loadData and as the message code the
	 * handler switches on, so they must stay distinct from the codes 101, 102 and 103 that the
	 * handler also uses.
	 */
	private static final int REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE = 2;
	private static final int REQUEST_SHARE_RED_PACKET = 3;
	private static final int REQUEST_XUE_BI_TASK_HANDLE = 427;

	private static final String TAG = "BigGameCompleteCeYiCeActivity";
	/** 标题 ****/
	private String title;
	/** 考卷id ****/
	private String exeminationPaperId;
	/** 成绩 ****/
	private String score;
	/** 奖金 ****/
	private String money;
	/** 上一个页面的id ****/
	private String frompage;
	/*** 进度条 ***/
	private DialogLoad progressDialog;
	//能力标签数据
	private List<AbilityModel> abilityModels;
	/***标签Mab解析数据**/
	private Map<String, Object> abilityResult;
	/***分享奖励数据**/
	private Map<String, Object> share_money;
	/******************** 布局 ********************/
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.btn_right)
	private Button btnright;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.ll_money_show)
	private LinearLayout ll_money_show;
	@ViewInject(R.id.tv_money_show)
	private TextView tv_money_show;
	@ViewInject(R.id.iv_score_show)
	private ImageView iv_score_show;
	@ViewInject(R.id.tv_score_show)
	private TextView tv_score_show;
	@ViewInject(R.id.tv_score_text1)
	private TextView tv_score_text1;
	@ViewInject(R.id.tv_score_text2)
	private TextView tv_score_text2;
	@ViewInject(R.id.btn_go_biao)
	private Button btn_go_biao;
	@ViewInject(R.id.btn_go_on)
	private Button btn_go_on;
	@ViewInject(R.id.iv_xb_task)
	private ImageView iv_xb_task;
	/**分享的icon*/
	private String share_Icon;

	/** 学币任务 ***/
	private Map<String, Object> xbTaskResult;

	/** 学币任务列表 **/
	private List<TaskEntity> xbTaskList;

	/**
	 * Tasks not yet done as of the previous task reply; after each later reply it is replaced by
	 * no_complete2 so the next comparison starts from the latest state.
	 */
	private List<TaskEntity> no_complete;

	/**
	 * Scratch list of tasks still not done in the current reply, cleared before each non-first
	 * reply is parsed.
	 */
	private List<TaskEntity> no_complete2;

	/**
	 * Tasks marked done in the current reply; recreated on every successful task reply and read by
	 * ifHaveNewTask.
	 */
	private List<TaskEntity> have_complete;

	/**
	 * Index into no_complete of the task found newly done; only meaningful right after
	 * ifHaveNewTask returns true.
	 */
	private int hPosition;

	/******************** handler ********************/
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			// Codes 101 and 102 show and hide the loading dialog; the other cases cast msg.obj to
			// a Map and store it in a field before calling the parser that reads that field. Any
			// exception is passed to ExceptionUtil so one bad reply does not crash the activity.
			try {
				switch (msg.what) {
				case 101:
					progressDialog.show();
					break;
				case 102:
					progressDialog.dismiss();
					break;
				case REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE:
					abilityResult = (Map<String, Object>) msg.obj;
					if (abilityResult != null) {
						LogUtil.i(TAG, "能力展示：" + abilityResult.toString());
					}
					abilityResultHandle();
					break;
				case REQUEST_SHARE_RED_PACKET:
					share_money = (Map<String, Object>) msg.obj;
					if (share_money != null) {
						LogUtil.i(TAG, "奖学金数据：" + share_money.toString());
					}
					handlerShareRMD();
					break;
				/*** 分享监听返回值 ***/
				case 103:
					// arg1 carries the share outcome: 1 success, 2 error, 3 cancel; any other
					// value shows nothing.
					Platform p = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1: // 成功
						Tools.showInfo(context, "分享成功");
						// Same condition as in setData: reload tasks only for a user with a ucode
						// whose type is not "2", so a completed share task can be detected by
						// xbTaskResultHandle.
						if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
							loadData(REQUEST_XUE_BI_TASK_HANDLE);
						}
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					}
					;
					break;
				/*** 学币任务数据 ***/
				case REQUEST_XUE_BI_TASK_HANDLE:
					xbTaskResult = (Map<String, Object>) msg.obj;
					if (xbTaskResult != null) {
						LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
					}
					xbTaskResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false;
		}
	});

	/******************** activity回调 ********************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_biggame_complete_ce_yi_ce);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// Each value is read only if its key is present, so missing keys leave the field null;
		// score is later defaulted to "0".
		Bundle bundel = getIntent().getBundleExtra("initValues");
		if (bundel != null) {
			if (bundel.containsKey("title")) {
				title = bundel.getString("title");
				LogUtil.i(TAG, "title-------------------------：" + title);
			}
			if (bundel.containsKey("examinationPaperId")) {
				exeminationPaperId = bundel.getString("examinationPaperId");
				LogUtil.i(TAG, "examinationPaperId------------：" + exeminationPaperId);
			}
			if (bundel.containsKey("score")) {
				score = bundel.getString("score");
				LogUtil.i(TAG, "score-------------------------：" + score);
			}
			if (bundel.containsKey("money")) {
				money = bundel.getString("money");
				LogUtil.i(TAG, "money-------------------------：" + money);
			}
			if (bundel.containsKey("frompage")) {
				frompage = bundel.getString("frompage");
				LogUtil.i(TAG, "frompage-------------------------：" + frompage);
			}

		}
		if (frompage != null && "2".equals(frompage)) {
			ll_money_show.setVisibility(View.VISIBLE);
			/*** 计算数据格式 ***/
			double d = StringUtils.toDouble(score) / 10;
			DecimalFormat df = new DecimalFormat("#.#");
			String yy = df.format(d);
			tv_money_show.setText(yy);

		} else {
			ll_money_show.setVisibility(View.GONE);
		}
		mqv.setText("答题结果");
		mqv.setText(title);
		btnright.setBackgroundResource(R.drawable.btn_share);
		btnright.setVisibility(View.VISIBLE);
		progressDialog = new DialogLoad(context);
		abilityModels = new ArrayList<AbilityModel>();
		/******** 显示结果 ********/
		if (score == null || score.equals("")) {
			score = "0";
		}
		// A non-numeric score throws NumberFormatException, which aborts the rest of setData and
		// is caught in onCreate, so no requests are started.
		int dfs = Integer.parseInt(score);
		// Buckets: 0–60 low, 61–79 middle, 80–100 high; a negative or above-100 score falls to the
		// else branch and gets the low picture and phrase.
		if (dfs >= 0 && dfs <= 60) {
			iv_score_show.setImageResource(R.drawable.icon_answer60);
			tv_score_text1.setText("好像不在状态呢！");
		} else if (dfs >= 61 && dfs < 80) {
			iv_score_show.setImageResource(R.drawable.icon_answer79);
			tv_score_text1.setText("还不错，继续努力呦！");
		} else if (dfs >= 80 && dfs <= 100) {
			iv_score_show.setImageResource(R.drawable.icon_answer100);
			tv_score_text1.setText("很棒呦，超越自己吧！");
		} else {
			// Out-of-range scores reuse the low-score picture and phrase.
			iv_score_show.setImageResource(R.drawable.icon_answer60);
			tv_score_text1.setText("好像不在状态呢！");
		}
		tv_score_show.setText(dfs + "分");

		tv_score_text2.setText("这页就差这个数据了");
		/******** 显示结果 ********/
		loadData(REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE);
		// The ability request shows the loading dialog; the share-reward and task requests do not,
		// but their handlers still dismiss it if it is showing.
		loadData(REQUEST_SHARE_RED_PACKET);
		// The task lists are created before the task request is sent, because xbTaskResultHandle
		// reads xbTaskList.size() and adds to no_complete.
		xbTaskList = new ArrayList<TaskEntity>();
		no_complete = new ArrayList<TaskEntity>();
		no_complete2 = new ArrayList<TaskEntity>();
		/*** 学币任务接口 ***/
		if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
			// Guest-type users (type "2") or users without a ucode never load tasks, so the task
			// icon keeps its layout visibility.
			loadData(REQUEST_XUE_BI_TASK_HANDLE);
		}
	}

	@Override
	protected void addListeners() {
		btnlf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the share dialog happens only when isSoFastClick returns false,
				// filtering rapid repeat taps.
				if (!isSoFastClick()) {
					showDialog();
				}
			}
		});
		btn_go_biao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					finish();
				}
			}
		});
		btn_go_on.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					finish();
				}
			}
		});
		/*** 学币任务点击事件 **/
		iv_xb_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					xbTaskDialog(xbTaskList);
				}
			}
		});
	}

	/******************** HTTP数据请求 ********************/
	/**
	 * 数据加载
	 * 
	 * @param flag
	 */
	private void loadData(int flag) {
		/** 第一步：声明Utils **/
		HttpUtils http = new HttpUtils();
		/** 第二步：HTTP配置 **/
		http.configCurrentHttpCacheExpiry(1000L);
		/** 第三步：配置请求参数 **/
		RequestParams params = RequestUtils.getRequestParams();
		// Each call builds a fresh HttpUtils with a 1000 ms cache expiry and shared base
		// parameters from RequestUtils, then adds the flag-specific query parameters; an unknown
		// flag sends nothing.
		switch (flag) {
		case REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE:
			// Shows the loading dialog through the handler; abilityResultHandle hides it again
			// with message 102.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("paper_id", exeminationPaperId);
			/** 第四步：HTTP请求 **/
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_URL, params, new MyHttpRequestCallBack(handler,
					REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE));
			break;
		case REQUEST_SHARE_RED_PACKET:
			params.addQueryStringParameter("examinationPaperId", exeminationPaperId);
			params.addQueryStringParameter("score", score);
			/** 第四步：HTTP请求 **/
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.SHARE_HIGH_REWARED, params, new MyHttpRequestCallBack(handler,
					REQUEST_SHARE_RED_PACKET));
			break;
		/*** 学币任务接口 ***/
		case REQUEST_XUE_BI_TASK_HANDLE:
			params.addQueryStringParameter("ucode", biz.getUcode());
			// The task request sends the fixed model value "18" together with the user's ucode.
			params.addQueryStringParameter("model", "18");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params, new MyHttpRequestCallBack(handler,
					REQUEST_XUE_BI_TASK_HANDLE));
			break;
		}
	}

	/**
	 * handle结果
	 */
	@SuppressWarnings("unchecked")
	private void abilityResultHandle() {
		try {
			// Hides the loading dialog through message 102 instead of calling dismiss directly,
			// keeping show and hide on the handler's queue.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (abilityResult != null && !"".equals(abilityResult)) {
				// Only a reply whose "code" equals the string "200" is parsed; any other code
				// leaves the placeholder text in tv_score_text2.
				if ("200".equals(abilityResult.get("code"))) {
					Map<String, Object> m = (Map<String, Object>) abilityResult.get("data");
					List<Map<String, Object>> ability_List = (List<Map<String, Object>>) m.get("ability_List");
					if (ability_List != null) {
						// Each entry of data.ability_List becomes an AbilityModel appended to
						// abilityModels in server order; that order decides which labels are
						// called strong or weak.
						for (int i = 0; i < ability_List.size(); i++) {
							Map<String, Object> info_num = ability_List.get(i);
							AbilityModel abilityModel = new AbilityModel();
							abilityModel.setAbility_value(StringUtils.toString(info_num.get("ABILITY_VALUE")));
							abilityModel.setAbility_id(StringUtils.toString(info_num.get("ABILITY_ID")));
							abilityModel.setABILITY_lable(StringUtils.toString(info_num.get("ABILITY_LABEL")));
							abilityModels.add(abilityModel);
						}
						// The list is passed on even if it is empty, in which case
						// showAbilityDetail writes the no-data text.
						showAbilityDetail(abilityModels);
					} else {
						// A missing ability_List replaces the placeholder with the no-data
						// message.
						tv_score_text2.setText("尚未获得能力标签数据哦");
					}
				}
			} else {
				Tools.showInfo(context, "没有网络");
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示能力标签
	 * @param abilityModels
	 */
	private void showAbilityDetail(List<AbilityModel> abilityModels) {
		// The sentence starts empty; with more than five labels no case matches and the view is
		// set to an empty string.
		String textShow = "";
		// Higher score brackets mark more of the leading labels as strong. Example: score 70 with
		// labels A, B, C gives "您的A、B很强，C有待加强。"; the same labels at score 50 give
		// "您的A很强，B、C有待加强。".
		if (abilityModels != null && abilityModels.size() > 0) {
			/******** 显示结果 ********/
			if (score == null || score.equals("")) {
				score = "0";
			}
			int dfs = Integer.parseInt(score);
			// Score is re-defaulted and re-parsed here with the same brackets as setData so the
			// summary matches the picture shown.
			if (dfs >= 0 && dfs <= 60) {
				switch (abilityModels.size()) {
				case 1:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "较强。";
					break;
				case 2:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "很强，" + abilityModels.get(1).getABILITY_lable() + "有待加强。";
					break;
				case 3:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "很强，" + abilityModels.get(1).getABILITY_lable() + "、"
							+ abilityModels.get(2).getABILITY_lable() + "有待加强。";
					break;
				case 4:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "很强，" + abilityModels.get(1).getABILITY_lable() + "、"
							+ abilityModels.get(2).getABILITY_lable() + "有待加强，" + abilityModels.get(3).getABILITY_lable() + "较弱。";
					break;
				case 5:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "很强，" + abilityModels.get(1).getABILITY_lable() + "、"
							+ abilityModels.get(2).getABILITY_lable() + "有待加强，" + abilityModels.get(3).getABILITY_lable() + "、"
							+ abilityModels.get(4).getABILITY_lable() + "较弱。";
					break;
				default:
					break;
				}
			} else if (dfs >= 61 && dfs < 80) {
				switch (abilityModels.size()) {
				case 1:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "较强。";
					break;
				case 2:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "很强。";
					break;
				case 3:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "很强，"
							+ abilityModels.get(2).getABILITY_lable() + "有待加强。";
					break;
				case 4:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "很强，"
							+ abilityModels.get(2).getABILITY_lable() + "、" + abilityModels.get(3).getABILITY_lable() + "有待加强。";
					break;
				case 5:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "很强，"
							+ abilityModels.get(2).getABILITY_lable() + "、" + abilityModels.get(3).getABILITY_lable() + "有待加强，"
							+ abilityModels.get(4).getABILITY_lable() + "较弱。";
					break;
				default:
					break;
				}
			} else if (dfs >= 80 && dfs <= 100) {
				switch (abilityModels.size()) {
				case 1:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "较强。";
					break;
				case 2:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "很强。";
					break;
				case 3:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "、"
							+ abilityModels.get(2).getABILITY_lable() + "很强。";
					break;
				case 4:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "、"
							+ abilityModels.get(2).getABILITY_lable() + "很强，" + abilityModels.get(3).getABILITY_lable() + "有待加强。";
					break;
				case 5:
					textShow = "您的" + abilityModels.get(0).getABILITY_lable() + "、" + abilityModels.get(1).getABILITY_lable() + "、"
							+ abilityModels.get(2).getABILITY_lable() + "很强，" + abilityModels.get(3).getABILITY_lable() + "、"
							+ abilityModels.get(4).getABILITY_lable() + "有待加强。";
					break;
				default:
					break;
				}
			} else {
				// Scores outside 0–100 get the no-data message even when labels exist.
				textShow = "尚未获得能力标签数据哦";
			}
		} else {
			textShow = "尚未获得能力标签数据哦";
		}
		// The result always overwrites tv_score_text2, replacing the placeholder set in setData.
		tv_score_text2.setText(textShow);
	}

	/**
	 * 奖学金逻辑圈定
	 */
	@SuppressWarnings("unchecked")
	private void handlerShareRMD() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			// A null reply, usually a failed request, shows a no-network toast; a non-200 code is
			// ignored silently.
			if (share_money != null && !"".equals(share_money)) {
				if ("200".equals(share_money.get("code"))) {
					/*** 获取分享地址icon ****/
					Map<String, Object> m = (Map<String, Object>) share_money.get("data");
					// The icon sits two levels deep, at data.data.taskSIcon; a missing level
					// throws and is handed to ExceptionUtil.
					Map<String, Object> data = (Map<String, Object>) m.get("data");
					// The converted icon is kept in share_Icon for the share dialog.
					share_Icon = StringUtils.toReaLIcon(data.get("taskSIcon"));
				}
			} else {
				Tools.showInfo(context, "没有网络");
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 分享
	 */
	private void showDialog() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so replies arriving after destroy do not touch dialogs or views of
		// the finished activity.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 学币任务结果处理
	 * 
	 */
	@SuppressWarnings("unchecked")
	private void xbTaskResultHandle() {
		try {
			// first is true when xbTaskList is still empty, meaning this is the first reply with
			// tasks; an earlier empty reply keeps the next one counted as first.
			Boolean first = true;
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (xbTaskResult != null && !"".equals(xbTaskResult)) {
				if ("200".equals(xbTaskResult.get("code"))) {
					// On a repeat reply the old list and the scratch list are cleared so tasks are
					// not duplicated; no_complete is kept for the comparison below.
					if (xbTaskList.size() > 0) {
						first = false;
						xbTaskList.clear();
						no_complete2.clear();
					}
					// have_complete is rebuilt per reply so only tasks done in this reply are
					// compared.
					have_complete = new ArrayList<TaskEntity>();
					Map<String, Object> m = (Map<String, Object>) xbTaskResult.get("data");
					List<Map<String, Object>> taskList = (List<Map<String, Object>>) m.get("taskList");
					// Numeric fields go through StringUtils.toInt and back to String, so isDone
					// compares as "1" whether the server sent a number or a string.
					for (int i = 0; i < taskList.size(); i++) {
						Map<String, Object> map1 = taskList.get(i);
						TaskEntity taskEntity = new TaskEntity();
						String isdone = StringUtils.toInt(map1.get("isDone")) + "";
						taskEntity.setIsDone(isdone);
						taskEntity.setTASK_DESC(StringUtils.toString(map1.get("TASK_DESC")));
						taskEntity.setMODEL_ID(StringUtils.toInt(map1.get("MODEL_ID")) + "");
						taskEntity.setDoneNum(StringUtils.toInt(map1.get("doneNum")) + "");
						taskEntity.setTASK_TYPE(StringUtils.toInt(map1.get("TASK_TYPE")) + "");
						taskEntity.setTASK_NAME(StringUtils.toString(map1.get("TASK_NAME")));
						taskEntity.setID(StringUtils.toInt(map1.get("ID")) + "");
						taskEntity.setTASK_REWARD(StringUtils.toInt(map1.get("TASK_REWARD")) + "");
						taskEntity.setISOPEN(StringUtils.toInt(map1.get("ISOPEN")) + "");
						taskEntity.setTASK_NUM(StringUtils.toInt(map1.get("TASK_NUM")) + "");
						xbTaskList.add(taskEntity);
						//直接初始化
						if (first) {
							// On the first reply only the not-done tasks are recorded, as the
							// baseline; no dialog is shown.
							if (!taskEntity.getIsDone().equals("1")) {
								no_complete.add(taskEntity);
							}
						} else {
							// 当任务状态从0改成1时，提示框
							if (taskEntity.getIsDone().equals("1")) {
								have_complete.add(taskEntity);
							} else {
								no_complete2.add(taskEntity);
							}
						}
					}
					// The task icon is visible only while the latest reply has at least one task.
					if (xbTaskList != null && xbTaskList.size() > 0) {
						iv_xb_task.setVisibility(View.VISIBLE);
					} else {
						iv_xb_task.setVisibility(View.GONE);
					}
					//第一次直接加载不弹出提示框
					if (!first) {
						// A task that was not done before and is done now triggers one dialog; if
						// several changed, only the first one in no_complete order is shown.
						// Example: baseline [5, 7], new reply has 5 done and 7 not, so hPosition
						// is 0 and task 5 is shown.
						if (ifHaveNewTask()) {
							xbTaskDoneDialog(no_complete.get(hPosition));
						}
						//将完成的那个数据从之前list中删除
						if (no_complete2.size() > 0) {
							// The baseline becomes this reply's not-done tasks, emptied if none
							// remain, so the same task never triggers the dialog twice.
							no_complete.clear();
							for (int i = 0; i < no_complete2.size(); i++) {
								no_complete.add(no_complete2.get(i));
							}
						} else {
							no_complete.clear();
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 学币任务
	 * 
	 * @return
	 */
	public Boolean ifHaveNewTask() {
		// Scans no_complete in order and returns true at the first task whose ID also appears in
		// have_complete, storing its index in hPosition; an empty list on either side returns
		// false and leaves hPosition unchanged.
		Boolean ifHave = false;
		if (no_complete.size() > 0) {
			for (int i = 0; i < no_complete.size(); i++) {
				if (have_complete.size() > 0) {
					for (int j = 0; j < have_complete.size(); j++) {
						// IDs are compared as strings, both produced by the same toInt-to-String
						// conversion.
						if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
							hPosition = i;
							ifHave = true;
							return ifHave;
						}
					}
				}
			}
		}
		return ifHave;
	}

	/**
	 * 学币任务
	 */
	private void xbTaskDialog(List<TaskEntity> xbTaskList) {
		// The dialog is shown first and then its window gets the custom layout, whose views are
		// looked up from that window.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context, xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 学币任务
	 */
	private void xbTaskDoneDialog(TaskEntity taskEntity) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);

		// Builds coloured HTML text: grey wording, the task description in orange, then the reward
		// count in grey.
		tv_text.setText(Html.fromHtml("<font color='" + "#333333" + "'>" + "恭喜你完成学分任务" + "</font>" + "<font color='" + "#F98300" + "'>"
				+ taskEntity.getTASK_DESC() + "</font>" + "<font color='" + "#333333" + "'>" + "，获得" + taskEntity.getTASK_REWARD() + "个学分"
				+ "</font>"));
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		// The close icon and the confirm button both just dismiss the dialog.
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
