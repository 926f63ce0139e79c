/*
 * Displays and edits a member's growth profile: the parent's sex, birthday and chosen ability
 * categories. onCreate runs init, setData and addListeners. When a member code is stored, setData
 * requests the member detail; the reply comes back through the handler, and myMessageResultHandle
 * passes the first row to setDefault to fill the screen. Edits come from the two sex checkboxes, a
 * date popup that writes into tvYearVal, and the ability picker, whose selection returns in
 * onActivityResult. Tapping tvChange either posts an update through commit, with the reply handled
 * by resultHandle, or, on a first run with no member code, validates and opens MainActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ChoiceBaseCategroyAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DatePopupWindow;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChildResActivity2 extends BaseBackActivity {

	@ViewInject(R.id.tv_complete_change)
	private TextView tvChange;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.rl_child_year_title)
	private RelativeLayout rlChildYear;
	@ViewInject(R.id.cb_complete_info_child_0)
	private CheckBox cbMan;
	@ViewInject(R.id.cb_complete_info_child_1)
	private CheckBox cbWoman;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_child_year_val)
	private TextView tvYearVal;
	@ViewInject(R.id.tv_child_year_title)
	private TextView tvBirthdayTitle;
	@ViewInject(R.id.tv_complete_info_grow_title)
	private TextView tvGrowTitle;
	@ViewInject(R.id.tv_complete_grow_parent_child_sex)
	private TextView tvSexTitle;

	@ViewInject(R.id.Nsgv_addchoice_categray)
	private NoScrollGridView addctategray;

	private ChoiceBaseCategroyAdapter cbca2;

	/**
	 * Sent as grow_flag by commit and stored through biz.setGrowFlag. The shown code never changes
	 * it, so it always equals the "2" that setDefault requires.
	 */
	private int type = 2;
	/**
	 * Initial date handed to DatePopupWindow. It is null until setDefault copies it from biz. The
	 * popup writes into tvYearVal and does not update this field.
	 */
	protected String birthday;
	private DatePopupWindow dateWindow;

	private ArrayList<ChannelItem> list2;

	private CommonBiz commonTools;

	private static final String TAG = "ChildResActivity2";
	@ViewInject(R.id.re_choice_ability)
	private RelativeLayout re_choice_ab;

	/** 我的消息返回结果 */
	public static final int REQUEST_MY_RESULT_HANDLE = 16;
	/**
	 * Raw reply of the member detail request. result holds its first row, and myLoadResult holds
	 * the reply to the update request.
	 */
	private Map<String, Object> myMessageResult;
	private Map<String, Object> result;

	private Map<String, Object> myLoadResult;
	private String growType;
	/** 第一次进入APP */
	protected boolean firstapp;

	/** 修改信息请求 */
	private static final int FLAG_REQ_CHANGE_INFO = 1;

	/** Dialog */
	private DialogLoad progressDialog;

	/** 加载中 */
	private static final int FLAG_LOAD_MSG_START = 101;
	/** 加载结束 */
	private static final int FLAG_LOAD_MSG_END = 102;
	/**
	 * 1 means man and 2 means woman. isValidate rejects any value of 0 or below, which includes an
	 * unparsed stored value.
	 */
	private int mySex;
	private String myBirthday;
	private int childSex;
	private String childBirthday;
	/**
	 * Comma-joined codes and names of the chosen abilities. setDefault fills them from the server
	 * and getcategorypcode fills them after a new selection. commit sends them.
	 */
	private String categorypcode;
	private String categorynames;
	private String categorypcode1;
	private String categorynames1;
	private String pcategorynames;
	private String pcategorypcode;

	/**
	 * Both lists are handed to the ability picker. They start empty, so the picker opens with
	 * nothing selected if the detail never loaded.
	 */
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	/** 完善个人资料选择能力 */
	protected static final int REQUESTCODE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps run in order inside one try, so an exception in any step skips the later ones,
		// and ExceptionUtil handles it.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_child_res2);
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
			commonTools = new CommonBiz(context);
			list2 = new ArrayList<ChannelItem>();
			// The adapter starts on the empty list2. onActivityResult later gives it the replaced
			// list.
			cbca2 = new ChoiceBaseCategroyAdapter(context, list2);
			addctategray.setAdapter(cbca2);
			mySex = StringUtils.toInt(biz.getMySex());
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundColor(Color.TRANSPARENT);
			btnRight.setText("切换");
			progressDialog = new DialogLoad(context);
			// A firstapp flag in the "initValues" extra relabels the submit view and hides the
			// switch button, which would otherwise leave for FirstApp.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle && bundle.containsKey("firstapp")) {
				firstapp = bundle.getBoolean("firstapp", false);
				if (firstapp) {
					tvChange.setText("点击进入能go");
					btnRight.setVisibility(View.INVISIBLE);
				}
			}
			tvTitle.setText("我的成长信息");
			// Without a member code the screen keeps its stored defaults, and submitting can only
			// take the first-run path.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				loadData(REQUEST_MY_RESULT_HANDLE);// 会员详情接口
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 判断成长类型，给一个默认值
	 */
	private void setDefault() {
		// Fields are filled only when grow_flag is "2". Any other flag leaves the screen
		// untouched.
		if (result != null) {
			growType = StringUtils.toString(result.get("grow_flag"));
			LogUtil.i(TAG, "grpwtype" + growType);
			if (growType.equals("2")) {
				myBirthday = StringUtils.toString(result.get("birthday"));
				mySex = StringUtils.toInt(result.get("sex"));
				childBirthday = StringUtils.toString(result.get("childbirthday"));
				childSex = StringUtils.toInt(result.get("childsex"));
				categorypcode = StringUtils.toString(result.get("categorypcode"));
				categorynames = StringUtils.toString(result.get("categorynames"));
				// 判断用户能力数据
				otherChannelList = (ArrayList<ChannelItem>) commonTools.getOtherSortList1(categorynames);
				userChannelList = (ArrayList<ChannelItem>) commonTools.getChoiceOtherSortList(otherChannelList);
				cbca2.updateData(userChannelList);
				// The server values are written to biz, and mySex is read back, so it goes through
				// the same string-to-int path as setData.
				biz.setMySex("" + mySex);
				biz.setMyBirthday(myBirthday);
				biz.setChildBirthday(childBirthday);
				biz.setChildSex("" + childSex);
				mySex = StringUtils.toInt(biz.getMySex());
				tvGrowTitle.setText(R.string.complete_grow_parent_1_title);
				tvGrowTitle.setVisibility(View.VISIBLE);
				tvSexTitle.setText(R.string.complete_info_sex);
				tvBirthdayTitle.setText(R.string.complete_info_child_res_year);
				birthday = biz.getMyBirthday();
				tvYearVal.setText(birthday);
				// Checking a box fires its listener, which clears the other box and sets mySex. A
				// sex other than 1 or 2 leaves both boxes unchecked.
				if (mySex == 1) {
					cbMan.setChecked(true);
				} else if (mySex == 2) {
					cbWoman.setChecked(true);
				}
			}

		}

	}

	@Override
	protected void addListeners() {
		try {

			tvChange.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Choices are stored before branching, so biz holds them even if validation
					// later fails.
					biz.setGrowFlag("" + type);
					biz.setMyBirthday(myBirthday);
					biz.setMySex("" + mySex);
					if (StringUtils.isNotEmpty(biz.getUcode())) {
						commit();
					} else {
						if (firstapp && isValidate()) {
							enterPage(MainActivity.class);
							finish();
						}
					}

				}

			});
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					enterPage(FirstApp.class, null);
					finish();
				}

			});
			// The two boxes act as a radio pair, and the checked one is made unclickable so a tap
			// cannot clear it. Example with Man checked and Woman tapped: Woman becomes
			// unclickable and Man is cleared. Man's listener then calls setChecked(true) on Woman,
			// which is already checked and fires nothing, and mySex ends as 2.
			cbMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cbMan.setClickable(false);
						cbWoman.setClickable(true);
						cbWoman.setChecked(false);
						mySex = 1;
					} else {
						cbWoman.setChecked(true);
					}
				}
			});
			cbWoman.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
						cbWoman.setClickable(false);
						cbMan.setClickable(true);
						cbMan.setChecked(false);
						mySex = 2;
					} else {
						cbMan.setChecked(true);
					}
				}
			});

			rlChildYear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtil.i(TAG, "borthday" + birthday);
					// The picker allows years 1964 to 2016 and shows the choice in tvYearVal,
					// which isValidate reads back.
					dateWindow = new DatePopupWindow(ChildResActivity2.this, tvYearVal, birthday, 1964, 2016);// 日期选择器
					dateWindow.showAtLocation((View) findViewById(R.id.ll_child_res), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			re_choice_ab.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// frominfo 3 and both lists go to the picker. The choice returns to
					// onActivityResult under REQUESTCODE.
					Bundle bundle = new Bundle();
					bundle.putInt("frominfo", 3);
					bundle.putSerializable("choiceUser", userChannelList);
					bundle.putSerializable("choiceOther", otherChannelList);
					enterPageForResult(ChildResinforchoiceActivity.class, bundle, REQUESTCODE);// 能力选择页面
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 验证非空
	 * 
	 * @return
	 */
	private boolean isValidate() {
		// The displayed date is copied into myBirthday. A toast is shown for the first failing
		// check, and only a passing check writes sex and birthday to biz.
		boolean valid = false;

		myBirthday = tvYearVal.getText().toString();
		LogUtil.i(TAG, mySex);
		if (mySex <= 0) {
			Tools.showInfo(context, "请选择性别");
		} else if (StringUtils.isEmpty(myBirthday)) {
			Tools.showInfo(context, "生日不能为空");
		} else {
			biz.setMyBirthday(myBirthday);
			biz.setMySex("" + mySex);
			valid = true;
		}
		return valid;
	}

	/**
	 * 保存修改信息
	 */
	protected void commit() {
		// The dialog is requested before validation. If validation fails, END dismisses it, and
		// both messages are handled in order on the handler's thread.
		handler.sendEmptyMessage(FLAG_LOAD_MSG_START);// 显示等待
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		String way = biz.getLoginWay();
		if (isValidate()) {
			params.addBodyParameter("birthday", myBirthday);
			params.addBodyParameter("sex", mySex + "");
			params.addBodyParameter("categorypcode", categorypcode);
			params.addBodyParameter("categorynames", categorynames);
			params.addBodyParameter("type", way);
			params.addBodyParameter("grow_flag", "" + type);
			// The callback delivers the reply to the handler as FLAG_REQ_CHANGE_INFO.
			http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/updateMemberInfo.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
		} else {
			handler.sendEmptyMessage(FLAG_LOAD_MSG_END);// 关闭等待
		}

	}

	/**
	 * 获取数据
	 * 
	 * @param flag
	 *            ：REQUEST_MY_RESULT_HANDLE:加载会员详情
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5 * 1000);
			switch (flag) {

			case REQUEST_MY_RESULT_HANDLE:
				// This overrides the 5 second expiry set above. Any other flag sends nothing.
				http.configCurrentHttpCacheExpiry(2 * 1000);
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 处理选中添加进去的子栏目
	 * 
	 * @return
	 */
	public String getcategorypcode() {
		String pcode = "";
		String pcodename = "";
		String pcode1 = "";
		String pcodename1 = "";
		// Each item appends its child code, name, one-code and onename followed by a comma.
		// Example: two items with child codes a and b give "a,b" once the trailing comma is cut.
		for (int i = 0; i < list2.size(); i++) {
			ChannelItem ci = list2.get(i);
			pcode += ci.getChildCode() + ",";
			pcodename += ci.getName() + ",";
			pcode1 += ci.getOneCode() + ",";
			pcodename1 += ci.getOnename() + ",";

		}
		// Cutting the trailing comma needs at least one item, because on an empty list length()-1
		// is -1 and substring throws. These assignments update the fields that commit sends.
		categorynames = pcodename.substring(0, pcodename.length() - 1);
		categorypcode = pcode.substring(0, pcode.length() - 1);
		categorynames1 = pcodename1.substring(0, pcodename1.length() - 1);
		categorypcode1 = pcode1.substring(0, pcode1.length() - 1);

		// The four lists are joined by a separator of three backslash characters.
		return categorynames + "\\\\\\" + categorypcode + "\\\\\\" + categorynames1 + "\\\\\\" + categorypcode1;
	}

	protected void myMessageResultHandle() {
		try {
			// Only a reply whose code is the string "1" is used. Its data map must hold a "Rows"
			// list, and only the first row is kept.
			if (null != myMessageResult && !"".equals(myMessageResult) && "1".equals(myMessageResult.get("code"))) {
				@SuppressWarnings("unchecked")
				Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
				if (null != list && list.size() > 0) {
					result = list.get(0);
					setDefault();
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_LOAD_MSG_START:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case FLAG_LOAD_MSG_END:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case FLAG_REQ_CHANGE_INFO:// 修改信息
					myLoadResult = (Map<String, Object>) msg.obj;
					if (null != myLoadResult) {
						LogUtil.i(TAG, "myResult" + myLoadResult.toString());
					}
					resultHandle();
					break;

				case REQUEST_MY_RESULT_HANDLE:// 我的消息
					myMessageResult = (Map<String, Object>) msg.obj;
					if (null != myMessageResult) {
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					}
					myMessageResultHandle();
					break;

				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	protected void resultHandle() {
		try {
			// The dialog is dismissed whatever the outcome. A null reply is reported as a network
			// problem, and any code other than "1" is reported as a failed operation.
			handler.sendEmptyMessage(FLAG_LOAD_MSG_END);// 关闭等待
			if (null != myLoadResult && !("".equals(myLoadResult))) {
				if ("1".equals(myLoadResult.get("code"))) {
					Tools.showInfo(this, R.string.update_success);
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", (Serializable) result);
					enterPage(CompleteInfoActivity.class, null);
					finish();
				} else {
					Tools.showInfo(context, R.string.operate_failed);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's RESULTCODE2 result is handled, and data is expected to be non-null.
		if (requestCode == REQUESTCODE && resultCode == ChildResinforchoiceActivity.RESULTCODE2) {
			list2 = (ArrayList) data.getSerializableExtra("list");
			// getcategorypcode runs inside this log call, and its side effect refreshes
			// categorynames and categorypcode. Dropping the call would leave commit and the next
			// two lines using the old selection.
			LogUtil.i(TAG, getcategorypcode());
			cbca2.updateData(list2);
			otherChannelList = (ArrayList<ChannelItem>) commonTools.getOtherSortList1(categorynames);
			userChannelList = (ArrayList<ChannelItem>) commonTools.getChoiceOtherSortList(otherChannelList);

		}
	}

}
