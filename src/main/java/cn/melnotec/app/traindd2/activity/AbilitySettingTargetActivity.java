/*
 * Lets the user pick a target city, job and salary range, then posts them as either an add or an
 * edit of a target record. setData fills the three fields from an "initValues" bundle and loads
 * the city list. The city popup, the job popup and the salary popup then overwrite the displayed
 * TextViews. Those TextViews are the only source the submit path reads. On submit, loadData posts
 * their texts to one of two URLs chosen by frompage. The handler receives the response, hides the
 * loading dialog, clears the resubmit guard and closes the screen when the code is "200".
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PopCityGridApater;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.PopTargetSalarySet;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 
 * **********************************************************
 * @title AbilitySettingTargetActivity.java
 * @package cn.melnotec.app.traindd2.activity
 * @description 能力-设置目标
 * **********************************************************
 */
public class AbilitySettingTargetActivity extends BaseBackActivity {

	/**
	 * Log tag used only when the handler prints the response map of a submit.
	 */
	private static final String TAG = "AbilitySettingTargetActivity";

	/**
	 * Back button. Its listener only finishes the activity; nothing is submitted or saved on the
	 * way out.
	 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;

	/**
	 * Submit button. Its listener checks the displayed city, job and lower salary in that order
	 * and calls loadData only when all three are non-empty.
	 */
	@ViewInject(R.id.btn_sure)
	private Button btn_sure;

	/**
	 * Tappable row that opens the four-column city grid built in openPopupWindow2; the chosen city
	 * name ends up in tv_city.
	 */
	@ViewInject(R.id.ll_city)
	private LinearLayout ll_city;

	/**
	 * Shows the chosen city. Its text, not the province field, is what loadData posts as
	 * "province", and an empty text blocks submission with a toast.
	 */
	@ViewInject(R.id.tv_city)
	private TextView tv_city;

	/**
	 * Tappable row that opens the twelve-cell job list built in openPopupWindow1.
	 */
	@ViewInject(R.id.ll_position)
	private LinearLayout ll_position;

	/**
	 * Shows the chosen job. Its text is posted as "job" and must be non-empty for the submit
	 * listener to send anything.
	 */
	@ViewInject(R.id.tv_position)
	private TextView tv_position;

	/**
	 * Tappable row that creates and shows a new PopTargetSalarySet on every tap, handing it both
	 * salary TextViews.
	 */
	@ViewInject(R.id.ll_money)
	private LinearLayout ll_money;

	/**
	 * Lower salary bound. It is posted as "salary_from" and is the only salary field whose
	 * emptiness is checked before submitting.
	 */
	@ViewInject(R.id.tv_money1)
	private TextView tv_money1;

	/**
	 * Upper salary bound. It is posted as "salary_to" as it stands; the submit listener does not
	 * check it, so an empty text is sent as an empty value.
	 */
	@ViewInject(R.id.tv_money2)
	private TextView tv_money2;

	/**
	 * Title view; setData sets it from a string resource whatever the bundle holds.
	 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	/**
	 * Loading dialog created in setData. It is shown and hidden only through handler messages 101
	 * and 102, never directly from the submit path.
	 */
	private DialogLoad progressDialog;

	/**
	 * Used once, in setData, to fetch the city list; it is built with the inherited context.
	 */
	private CommonBiz commonTools; // 通用小类

	/**
	 * One list shared by the city popup adapter and its item listener. The same City objects are
	 * handed to every new popup, so the selected flags set in one opening are still set on the
	 * next, until setData runs again.
	 */
	private List<City> cities; // 3级城市数据

	/**
	 * Text of the job cell tapped last. The chain in openPopupWindow1 uses it to decide which of
	 * the twelve cells starts highlighted. It starts empty and setData does not copy the bundle's
	 * job into it, so the first opening uses the all-unselected branch.
	 */
	private String profession = ""; // 职位

	/**
	 * Holds only the most recent salary popup; every tap on ll_money replaces it with a new
	 * instance.
	 */
	private PopTargetSalarySet salarySet; // 薪资

	/**
	 * Last response map delivered to the handler. It is null when the callback passes no object in
	 * msg.obj.
	 */
	private Map<String, Object> setResult; // 设定结果

	/**
	 * Read only in loadData: "1" posts to the add URL and "2" to the edit URL. It stays null when
	 * the bundle has no "frompage" key.
	 */
	private String frompage; // 来源页 1新增目标 2编辑目标

	// 传入的初始值
	private String job;
	/**
	 * Copied from the bundle at start-up. The submit path reads the TextViews instead, so what is
	 * posted is whatever those views show at send time, not these fields.
	 */
	private String province;
	/**
	 * Initial salary bounds from the bundle, each also written straight into its own TextView.
	 */
	private String salary_from;
	private String salary_to;
	
	/**
	 * Message code shared by three places: loadData's switch, the callback passed to http.send,
	 * and the handler case that reads the response. It has to stay distinct from 101 and 102,
	 * which the handler uses to show and hide the dialog.
	 */
	private static final int REQUEST_EDIT_PET_TARGET_HANDLE = 1;
	/**
	 * 防重复点击
	 */
	private boolean oprateLimitFlag = false;
	
	/**
	 * Created during field initialisation, which for an Activity runs on the main thread. Messages
	 * are therefore handled on the main looper, where views may be touched. Every case runs inside
	 * a try, so an exception such as a bad cast of msg.obj goes to ExceptionUtil instead of the
	 * looper.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Dispatches on msg.what. 101 shows the dialog, 102 hides it, and
				// REQUEST_EDIT_PET_TARGET_HANDLE (1) processes the submit response. Any other code
				// falls to default and does nothing.
				switch (msg.what) {
				case 101:
					// Guards against showing the dialog twice, since every submit sends 101 and
					// the dialog may still be visible from a previous message.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					// Mirror of the show guard. A second 102 that arrives after the dialog is
					// already gone does nothing.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Handles the response of both the add and the edit request, because loadData
				// passes this same code to the callback for either URL.
				case REQUEST_EDIT_PET_TARGET_HANDLE: // 宠物目标设定结果信息
					// 请求已返回，允许再次提交
					oprateLimitFlag = false;
					// The callback is expected to put the parsed response into msg.obj as a Map.
					// Anything else throws ClassCastException, which the outer catch logs. By then
					// the guard flag has already been cleared, so the button works again.
					setResult = (Map<String, Object>) msg.obj;
					// Logs only non-null maps; a null response is left to the check further down.
					if (setResult != null) {
						LogUtil.i(TAG, "设定目标：" + setResult.toString());
					}
					// Hiding goes through message 102 instead of a direct dismiss, so it runs on a
					// later looper pass after this case returns. On success that is after finish()
					// has been called.
					if (progressDialog != null && progressDialog.isShowing()) {
						handler.sendEmptyMessage(102);
					}
					// A null map is reported with the network_not_work string resource. The break
					// leaves the screen open so the user can submit again.
					if (setResult == null || "".equals(setResult)) {
						Tools.showInfo(context,
								R.string.network_not_work);
						break;
					}
					// Success depends only on the "code" entry equal to the String "200". For
					// example, {code="200"} finishes the screen, while {code="500"} or a map with
					// no "code" key shows the failure toast. A value stored as a number rather
					// than a String does not equal "200".
					if ("200".equals(setResult.get("code"))) {
						// Closing the screen is the only success feedback here; nothing is handed
						// back to the caller before finish.
						finish();
					} else {
						// Any result other than "200" shows a generic failure toast and keeps the
						// screen open with the user's choices intact. Because the guard flag is
						// already cleared, tapping submit again sends a new request.
						Tools.showInfo(context, "操作失败，请稍后再试");
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Exceptions from any case are logged rather than rethrown. Returning false
				// afterwards still lets the Handler's own handleMessage run, which does nothing
				// for a plain Handler.
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * Startup order: inflate the layout, run init, fill the views from the bundle in setData, then
	 * attach listeners. The whole sequence is wrapped, so a throw from init or setContentView
	 * skips every later step and is only logged.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Inflates the layout holding every view the @ViewInject fields refer to. It also
			// holds the root view with id AbilitySettingTargetActivity that all three popups
			// anchor to, so it has to come before the other steps.
			setContentView(R.layout.activity_ability_setting_target_layout);
			init();
			// Runs before addListeners, so progressDialog, commonTools and cities are assigned
			// before any click handler that uses them can fire.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Reads the optional initial values, writes them into the matching TextViews, then creates the
	 * dialog and loads the cities. Each bundle key is checked on its own, so a caller may pass any
	 * subset; a missing key leaves both the field and its TextView as they were. The method has
	 * its own try, so a failure is logged and onCreate still goes on to addListeners.
	 */
	@Override
	protected void setData() {
		try {
			// Initial values arrive as a nested bundle under the "initValues" extra. With no such
			// extra, none of the fields or views are touched and only the title, dialog and city
			// list are set up.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					// loadData only sends a request when this value is "1" or "2".
					frompage = bundle.getString("frompage");
				}
				if (bundle.containsKey("province")) {
					province = bundle.getString("province");
					// Writing into tv_city is what pre-fills the submission. Submit and loadData
					// read the TextView, so a city passed here is posted unless the user picks
					// another.
					tv_city.setText(province);
				}
				if (bundle.containsKey("job")) {
					job = bundle.getString("job");
					// The job text is shown but not copied into profession, so it does not choose
					// the highlighted cell when the job popup opens.
					tv_position.setText(job);
				}
				if (bundle.containsKey("salary_from")) {
					// The two bounds are read independently. For example, a bundle with only
					// salary_from fills tv_money1, and tv_money2 keeps its layout text.
					salary_from = bundle.getString("salary_from");
					tv_money1.setText(salary_from);
				}
				if (bundle.containsKey("salary_to")) {
					salary_to = bundle.getString("salary_to");
					tv_money2.setText(salary_to);
				}
			}
			tv_title.setText(R.string.AbilitySettingTargetActivity);
			// The dialog is built here, after the bundle is read. It must exist before any 101 or
			// 102 message is handled; only the submit path sends those, after onCreate has
			// finished.
			progressDialog = new DialogLoad(context);
			commonTools = new CommonBiz(context);
			// Loaded once per activity instance. Every opening of the city popup gets this same
			// list, including any selected flags set by earlier taps.
			cities = commonTools.getCitys3();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Wires the back button, the submit button and the three tappable rows. The rows only throttle
	 * with isSoFastClick and open a popup. Submit also uses oprateLimitFlag so a second request
	 * cannot start while one is pending. The body is wrapped so a missing view is logged instead
	 * of aborting onCreate.
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Leaves without submitting; any choices made on this screen are discarded.
					finish();
				}
			});

			// Submit flow: reject fast or repeated taps, validate city, job and lower salary in
			// that order, then send through loadData.
			btn_sure.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 防多次点击
					if (isSoFastClick() || oprateLimitFlag) {
						return;
					}
					// The flag is raised before validation so a tap during validation or during
					// the request is ignored. Each validation failure lowers it again. A
					// successful send leaves it raised until the handler's response case clears
					// it.
					oprateLimitFlag = true;
					// Validation reads only the displayed text and stops at the first empty field
					// with its own toast. For example, with city and job both empty only the city
					// message appears.
					if (StringUtils.isEmpty(tv_city.getText().toString())) {
						Tools.showInfo(context, "请选择目标城市");
						// Lowered again because no request was sent; otherwise the button would
						// ignore every later tap.
						oprateLimitFlag = false;
					} else if (StringUtils.isEmpty(tv_position.getText()
							.toString())) {
						// Reached only when a city is shown; it reports a missing job.
						Tools.showInfo(context, "请选择目标岗位");
						// Same reset as after the city check, for the same reason.
						oprateLimitFlag = false;
					} else if (StringUtils.isEmpty(tv_money1.getText()
							.toString())) {
						// Only the lower bound is required; tv_money2 is not checked here and is
						// posted as it stands.
						Tools.showInfo(context, "请选择期望薪资");
						// Same reset once more, so the user can pick a salary and submit again.
						oprateLimitFlag = false;
					} else {
						// All three checks passed. The flag stays raised; only the handler's
						// response case lowers it again.
						loadData(REQUEST_EDIT_PET_TARGET_HANDLE);
					}
				}
			});

			// Opens the city grid. A tap rejected by isSoFastClick does nothing.
			ll_city.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isSoFastClick()) {
						return;
					}
					// openPopupWindow2 builds the city grid; the numbering does not follow the
					// order of the rows on screen.
					openPopupWindow2();
				}
			});

			// Opens the job list with the same fast-tap throttle as the city row.
			ll_position.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isSoFastClick()) {
						return;
					}
					// The job popup is rebuilt from its layout on every tap, so its starting
					// highlight comes from profession, not from the previous window.
					openPopupWindow1();
				}
			});

			// Opens the salary picker with the same fast-tap throttle.
			ll_money.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isSoFastClick()) {
						return;
					}
					// A new salary popup is created on every tap and given both salary TextViews,
					// which are exactly the fields the submit check and loadData read.
					salarySet = new PopTargetSalarySet(
							AbilitySettingTargetActivity.this, tv_money1,
							tv_money2);
					// Anchored to the activity's root view, at the bottom edge and centred
					// horizontally, with no offset.
					salarySet.showAtLocation(
							(View) findViewById(R.id.AbilitySettingTargetActivity),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 
	 * @description 根据index请求不同的数据
	 * @param index
	 */
	// 新增或编辑宠物目标设定
	// 参数：
	// ucode :用户编码
	// province：所在城市
	// job : 岗位
	// salary_from：期望薪资起点
	// salary_to：期望薪资结束
	private void loadData(int index) {
		// Builds and sends the add or edit request for the values shown on screen. The dialog is
		// queued first, the parameters are then taken from the TextViews, and frompage picks the
		// URL. Both URLs report back through the same handler code. A new HttpUtils is made for
		// every call, and no reference to it is kept after the method returns.
		HttpUtils http = new HttpUtils();
		// Sets the xUtils cache expiry for this request to 500, the client's per-request setting.
		http.configCurrentHttpCacheExpiry(500);
		// Starts from the shared parameters RequestUtils supplies; the fields below are added to
		// them as POST body parameters.
		RequestParams params = RequestUtils.getRequestParams();
		// Only REQUEST_EDIT_PET_TARGET_HANDLE has a case; any other index builds the base
		// parameters and sends nothing.
		switch (index) {
		case REQUEST_EDIT_PET_TARGET_HANDLE:
			// Queued before the parameters are built, so the dialog appears while the request is
			// prepared and sent. The response case hides it again by sending 102.
			handler.sendEmptyMessage(101);
			// The user code comes from the inherited biz member, not from the bundle.
			params.addBodyParameter("ucode", biz.getUcode());
			// Each value is read from its TextView at send time. For example, a bundle province
			// "A" followed by tapping city "B" in the grid posts "B".
			params.addBodyParameter("province", tv_city.getText().toString());
			// Whatever the job popup last wrote, or the bundle's job if the popup was never used.
			params.addBodyParameter("job", tv_position.getText().toString());
			params.addBodyParameter("salary_from", tv_money1.getText()
					.toString());
			// Sent even when empty, since the submit listener checks only the lower bound.
			params.addBodyParameter("salary_to", tv_money2.getText().toString());
			// 1新增 2编辑
			if ("1".equals(frompage)) {
				// Logs the full request URL with its parameters before sending to the add
				// endpoint.
				LogUtil.i("http", Tools.getRequstUrl(params,
						RequestConstant.REQUEST_ADD_PET_TARGET_URL));
				// Both branches pass the same handler and code. The response case therefore cannot
				// tell add from edit and looks only at "code".
				http.send(HttpRequest.HttpMethod.POST,
						RequestConstant.REQUEST_ADD_PET_TARGET_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_EDIT_PET_TARGET_HANDLE));
			} else if ("2".equals(frompage)) {
				// Same request against the edit URL; only the endpoint differs from the add
				// branch.
				LogUtil.i("http", Tools.getRequstUrl(params,
						RequestConstant.REQUEST_EDIT_PET_TARGET_URL));
				http.send(HttpRequest.HttpMethod.POST,
						RequestConstant.REQUEST_EDIT_PET_TARGET_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_EDIT_PET_TARGET_HANDLE));
			}
			break;
		}

	}

	/**
	 * 通过PopupWindow实现 城市
	 */
	private void openPopupWindow2() {
		// Builds and shows the city grid. Tapping a city writes its name into tv_city, marks it as
		// the only selected City in the shared list, refreshes the adapter and dismisses the
		// popup. The content is inflated fresh on every opening with a null parent, so its size
		// comes from the PopupWindow dimensions set below.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_target_set_city_layout, null);
		NoScrollGridView grid_city = (NoScrollGridView) contentView
				.findViewById(R.id.grid_city);

		// The adapter receives the shared cities list, so the selected flags set in an earlier
		// opening are still set on the items it is given.
		final PopCityGridApater cityGridApater = new PopCityGridApater(context,
				cities);
		grid_city.setAdapter(cityGridApater);
		// Four columns. For example, ten cities fill rows of 4, 4 and 2.
		grid_city.setNumColumns(4);

		// Full width, with height wrapping the grid.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Focusable so the window receives key events, including back.
		popupWindow.setFocusable(true);
		View parentActivity = findViewById(R.id.AbilitySettingTargetActivity);
		// Setting an empty BitmapDrawable background is what lets a focusable PopupWindow close on
		// an outside touch or the back key on older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The window resizes instead of panning if a soft keyboard appears while it is shown.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The listener captures cityGridApater and popupWindow as finals. popupWindow is assigned
		// above, so it exists before any item can be clicked.
		cityGridApater
				.setOnItemClickListener(new PopCityGridApater.OnItemClickListener() {
					@Override
					public void itemToGame(int index, City item) {
						// The tapped city's name becomes the text loadData later posts as
						// "province".
						tv_city.setText(item.getName());

						// Leaves exactly one City selected: with index 2 in a list of five,
						// entries 0, 1, 3 and 4 get false and entry 2 gets true. An index outside
						// the list marks none as selected.
						for (int i = 0; i < cities.size(); i++) {
							if (i == index) {
								cities.get(i).setSelected(true);
							} else {
								cities.get(i).setSelected(false);
							}
						}
						// Pushes the updated list to the adapter just before dismissal. The flags
						// themselves live on the shared City objects and carry over to the next
						// opening.
						cityGridApater.updateData(cities);
						// Closes the grid right after a choice, so each opening yields at most one
						// city.
						popupWindow.dismiss();
					}
				});

		// Shown at the bottom of the root view. The dismiss listener set after it has an empty
		// body, so closing the popup has no side effects.
		popupWindow.showAtLocation(parentActivity, Gravity.BOTTOM, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	/**
	 * 通过PopupWindow实现 岗位
	 */
	private void openPopupWindow1() {
		// Builds the job list of twelve cells, tv_profession2 to tv_profession13, restores the
		// highlight from profession and attaches a click handler to each cell. The selected style
		// is pop_scholarship_inout_shape with color_white text; unselected cells get
		// pop_scholarship_inout_shape1 with color_666666. Tapping a cell stores its text in
		// profession, restyles all twelve cells, writes tv_position and dismisses the popup. The
		// layout is inflated fresh on every call, so profession is the only state that carries
		// over.
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.pop_target_set_zhi_wei_layout, null);
		// 运营
		final TextView tv_profession2 = (TextView) contentView
				.findViewById(R.id.tv_profession2);
		// 开发
		final TextView tv_profession3 = (TextView) contentView
				.findViewById(R.id.tv_profession3);
		// 产品
		final TextView tv_profession4 = (TextView) contentView
				.findViewById(R.id.tv_profession4);
		// 销售
		final TextView tv_profession5 = (TextView) contentView
				.findViewById(R.id.tv_profession5);
		// 市场
		final TextView tv_profession6 = (TextView) contentView
				.findViewById(R.id.tv_profession6);
		// 设计
		final TextView tv_profession7 = (TextView) contentView
				.findViewById(R.id.tv_profession7);
		// 金融
		final TextView tv_profession8 = (TextView) contentView
				.findViewById(R.id.tv_profession8);
		// 酒店/餐饮
		final TextView tv_profession9 = (TextView) contentView
				.findViewById(R.id.tv_profession9);
		// 生产制造
		final TextView tv_profession10 = (TextView) contentView
				.findViewById(R.id.tv_profession10);
		// 房地产
		final TextView tv_profession11 = (TextView) contentView
				.findViewById(R.id.tv_profession11);
		// 物流/贸易
		final TextView tv_profession12 = (TextView) contentView
				.findViewById(R.id.tv_profession12);
		// 其他
		final TextView tv_profession13 = (TextView) contentView
				.findViewById(R.id.tv_profession13);
		// The restore chain compares profession with fixed strings, while the click handlers store
		// the cell's displayed text. A cell is highlighted on reopening only when its layout text
		// equals the literal in its branch. A value that matches no branch leaves every cell with
		// the style from the layout.
		if ("".equals(profession)) {
			// Nothing chosen yet: every cell gets the unselected background.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			// The grey text colour matches the unselected background on all twelve cells.
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("运营".equals(profession)) {
			// "运营" highlights tv_profession2 alone; the other eleven cells are set unselected.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			// White text on tv_profession2 pairs with its selected background; all other cells get
			// grey.
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("开发".equals(profession)) {
			// "开发" highlights tv_profession3. For example, after tapping that cell and reopening
			// the popup, this branch runs.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			// Only tv_profession3 gets white text in this branch.
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("产品".equals(profession)) {
			// "产品" highlights tv_profession4 and sets the rest unselected.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			// tv_profession4 is the only white label here.
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("销售".equals(profession)) {
			// "销售" highlights tv_profession5.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			// White text goes to tv_profession5 to match its selected background.
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("市场".equals(profession)) {
			// "市场" highlights tv_profession6.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			// Only tv_profession6 is white in this branch.
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("设计".equals(profession)) {
			// "设计" highlights tv_profession7.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			// tv_profession7 gets the white label colour; the others stay grey.
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("金融".equals(profession)) {
			// "金融" highlights tv_profession8.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			// White text for tv_profession8 only.
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("酒店/餐饮".equals(profession)) {
			// "酒店/餐饮" highlights tv_profession9. The slash is part of the compared string, so the
			// cell text must contain it exactly.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			// tv_profession9 is the white label in this branch.
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("生产制造".equals(profession)) {
			// "生产制造" highlights tv_profession10.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			// Only tv_profession10 gets white text.
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("房地产".equals(profession)) {
			// "房地产" highlights tv_profession11.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			// White label for tv_profession11; the rest are grey.
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("物流/贸易".equals(profession)) {
			// "物流/贸易" highlights tv_profession12; as with the hotel entry, the slash must match
			// exactly.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			// tv_profession12 is the only white label here.
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_white));
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_666666));
		} else if ("其他".equals(profession)) {
			// "其他" highlights tv_profession13, the last cell.
			tv_profession2
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession3
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession4
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession5
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession6
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession7
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession8
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession9
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession10
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession11
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession12
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape1));
			tv_profession13
					.setBackgroundDrawable(context
							.getResources()
							.getDrawable(
									R.drawable.pop_scholarship_inout_shape));
			tv_profession2.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession3.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession4.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession5.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession6.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession7.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession8.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession9.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession10.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession11.setTextColor(getResources().getColor(
					R.color.color_666666));
			tv_profession12.setTextColor(getResources().getColor(
					R.color.color_666666));
			// White text on tv_profession13 completes the last branch; no branch runs when
			// profession matches none of the literals.
			tv_profession13.setTextColor(getResources().getColor(
					R.color.color_white));
		}
		// Created after the starting styles are applied and before the click handlers, which
		// capture it as final so each can dismiss it.
		final PopupWindow popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// Same window setup as the city grid: focusable, an empty background so outside taps and
		// back close it, and resize for a soft keyboard.
		popupWindow.setFocusable(true);
		View parentActivity = findViewById(R.id.AbilitySettingTargetActivity);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 运营
		tv_profession2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each handler stores the tapped cell's own text. The value posted as "job" is
				// therefore whatever the layout shows in that cell.
				profession = tv_profession2.getText().toString();
				// Every handler restyles all twelve cells so only the tapped one looks selected;
				// the twelve handlers differ only in which index gets the selected shape and white
				// text.
				tv_profession2.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.pop_scholarship_inout_shape));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// Text colours follow the backgrounds: white for the tapped cell, grey for every
				// other one.
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Copies the choice into tv_position, the view the submit listener checks and
				// loadData posts.
				tv_position.setText(profession);
				// Closed right after the choice. Because the window is rebuilt on the next
				// opening, profession is what keeps the choice for the restore chain.
				popupWindow.dismiss();
			}
		});

		// 开发
		tv_profession3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The second cell. After this tap, the next opening runs the "开发" branch if the
				// cell's text equals that literal.
				profession = tv_profession3.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// The selected shape goes to tv_profession3 only; the other eleven cells return to
				// unselected.
				tv_profession3.setBackgroundDrawable(context
						.getResources().getDrawable(
								R.drawable.pop_scholarship_inout_shape));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// The job field now shows the tapped text and the popup closes.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 产品
		tv_profession4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Third cell. The stored text drives the "产品" branch on reopening when the two
				// match.
				profession = tv_profession4.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// tv_profession4 takes the selected shape; the others revert.
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Writes the choice for submit and closes the list.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 销售
		tv_profession5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fourth cell. profession now holds its text, which later selects the "销售" branch
				// if it matches.
				profession = tv_profession5.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// Only tv_profession5 gets the selected background.
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Publishes the choice to tv_position and dismisses the popup.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 市场
		tv_profession6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fifth cell. Stores its text for the restore chain and for tv_position.
				profession = tv_profession6.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// tv_profession6 is the one cell styled as selected.
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Shows the chosen job on the main screen and closes the list.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 设计
		tv_profession7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sixth cell; its text becomes profession.
				profession = tv_profession7.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// Selected background for tv_profession7, unselected for the rest.
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Writes the job and closes the popup, as every handler does.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 金融
		tv_profession8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Seventh cell. Its text is kept in profession for the next opening.
				profession = tv_profession8.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// tv_profession8 is the only cell with the selected shape.
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Sets tv_position and dismisses the popup.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 酒店/餐饮
		tv_profession9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Eighth cell. Its stored text must contain the slash for the "酒店/餐饮" branch to
				// highlight it later.
				profession = tv_profession9.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// Selected background for tv_profession9 alone.
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Copies the choice to the main screen and closes the list.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 生产制造
		tv_profession10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ninth cell; its text becomes profession.
				profession = tv_profession10.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// tv_profession10 takes the selected shape.
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Updates tv_position and dismisses the popup.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 房地产
		tv_profession11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tenth cell. Its text is stored for the restore chain.
				profession = tv_profession11.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// Only tv_profession11 gets the selected background.
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Writes the job text and closes the list.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 物流/贸易
		tv_profession12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Eleventh cell. Like the hotel cell, its text must keep the slash to match
				// "物流/贸易" on reopening.
				profession = tv_profession12.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// tv_profession12 is styled as selected and every other cell reverts.
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_666666));
				// Copies the choice to tv_position and dismisses the popup.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// 其他
		tv_profession13.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Twelfth and last cell; its text becomes profession.
				profession = tv_profession13.getText().toString();

				tv_profession2
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession3
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession4
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession5
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession6
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession7
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession8
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession9
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession10
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession11
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				tv_profession12
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape1));
				// The selected shape goes to tv_profession13 only.
				tv_profession13
						.setBackgroundDrawable(context
								.getResources()
								.getDrawable(
										R.drawable.pop_scholarship_inout_shape));
				tv_profession2.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession3.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession4.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession5.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession6.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession7.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession8.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession9.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession10.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession11.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession12.setTextColor(getResources().getColor(
						R.color.color_666666));
				tv_profession13.setTextColor(getResources().getColor(
						R.color.color_white));
				// Like every other handler, this writes the job for submit and closes the list.
				tv_position.setText(profession);
				popupWindow.dismiss();
			}
		});

		// Shown at the bottom of the root view only after all twelve handlers are attached, so no
		// cell can be tapped without one.
		popupWindow.showAtLocation(parentActivity, Gravity.BOTTOM, 0, 0);
		// The dismiss listener has an empty body, so closing the list by an outside tap or back
		// changes neither profession nor tv_position.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

	}

}
