/*
 * Loads, shows and saves a member's growth profile in one of two modes: type 1 edits the child's
 * sex and birthday plus the parent's sex, and type 2 edits the user's own sex and birthday.
 * onCreate runs init, setData and addListeners in that order. setData reads the launch bundle and
 * then either fetches the member detail over HTTP or fills the form from biz. The fetched reply
 * comes back through handler into myMessageResultHandle, which stores the first row in result and
 * calls setDefault. Checkbox listeners keep each sex pair exclusive and update mySex or childSex,
 * and the tvChange click validates and then either posts the update or enters the main screen on
 * first run.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DatePopupWindow;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ChildResActivity extends BaseBackActivity {
	private static final String TAG = "ChildResActivity";
	// 基本信息请求标示
	private static final int FLAG_REQ_CHANGE_INFO = 1;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.tv_complete_change)
	private TextView tvChange;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.cb_complete_info_child_0)
	private CheckBox cbMan;
	@ViewInject(R.id.cb_complete_info_child_1)
	private CheckBox cbWoman;
	@ViewInject(R.id.cb_complete_info_parent_0)
	private CheckBox cbParentMan;
	@ViewInject(R.id.cb_complete_info_parent_1)
	private CheckBox cbParentWoman;
	@ViewInject(R.id.rl_complete_info_grow_parent)
	private RelativeLayout rlGrowParent;
	/**
	 * Sex codes: 1 checks the first box of a pair and 2 the second. Zero, or any other value,
	 * leaves both boxes unchecked, and isValidate rejects any value of zero or less.
	 */
	private int mySex;
	private int childSex;
	/**
	 * Mode taken from the launch bundle, 1 or 2. Any other value, including the default 0 when the
	 * key is missing, skips every mode branch, and isValidate then returns true.
	 */
	private int type;
	/**
	 * Date shown in tvYearVal and used as the popup's starting date; setDefault sets it from the
	 * child's or the user's birthday, depending on type.
	 */
	protected String birthday;
	private DatePopupWindow dateWindow;
	@ViewInject(R.id.tv_complete_info_grow_title)
	private TextView tvGrowTitle;
	@ViewInject(R.id.tv_complete_grow_parent_child_sex)
	private TextView tvSexTitle;
	@ViewInject(R.id.tv_child_year_title)
	private TextView tvBirthdayTitle;
	@ViewInject(R.id.rl_child_year_title)
	private RelativeLayout rlChildYear;
	@ViewInject(R.id.tv_child_year_val)
	private TextView tvYearVal;
	/**
	 * Used both as the loadData flag and as the message what that the detail callback posts back
	 * to handler.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 16;
	/**
	 * myMessageResult holds the raw reply map; result holds the first entry of data.Rows and stays
	 * null until a fetch succeeds.
	 */
	private Map<String, Object> myMessageResult, result;
	private String myBirthday;
	private String childBirthday;
	/**
	 * True on the first-run path: the action text changes, the switch button is hidden, and
	 * without a ucode the click leads to MainActivity instead of a server update.
	 */
	protected boolean firstapp;
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_child_res);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Created on the thread that builds the activity, so handleMessage and the setDefault calls it
	 * makes run there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					// msg.obj may be null; myMessageResultHandle checks for null before using the
					// map.
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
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
			handler.sendEmptyMessage(102);
			// A null result shows the network error. Otherwise, only a code of "1" shows success
			// and closes the screen.
			if (result == null || "".equals(result)) {
				Tools.showInfo(context, R.string.network_not_work);
			} else {
				if ("1".equals(result.get("code"))) {
					Tools.showInfo(ChildResActivity.this,
							R.string.update_success);
					finish();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			mySex = StringUtils.toInt(biz.getMySex());
			// setData runs before addListeners, so these setChecked calls fire no listener and
			// leave both boxes clickable.
			if (mySex == 1) {
				cbParentMan.setChecked(true);
			} else if (mySex == 2) {
				cbParentWoman.setChecked(true);
			}
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundColor(Color.TRANSPARENT);
			btnRight.setText("切换");
			// The bundle is optional; missing keys keep type at 0 and firstapp at false.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("type")) {
					type = bundle.getInt("type");
				}
				if (bundle.containsKey("firstapp")) {
					firstapp = bundle.getBoolean("firstapp");
					if (firstapp) {
						tvChange.setText("点击进入能go");
						btnRight.setVisibility(View.INVISIBLE);
					}
				}
			}

			tvTitle.setText("我的成长信息");
			mySex = StringUtils.toInt(biz.getMySex());
			if (mySex == 1) {
				cbParentMan.setChecked(true);
			} else if (mySex == 2) {
				cbParentWoman.setChecked(true);
			}
			// With a ucode, the form is filled only once the detail reply arrives. If the reply
			// has no code "1" or Rows is empty, setDefault is never called and the fields stay
			// blank.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				loadData(REQUEST_MY_RESULT_HANDLE);
			} else {
				setDefault();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void setDefault() {
		// A fetched row overwrites both the fields and biz, so the sexes are stored in biz as
		// strings such as "2".
		if (result != null) {
			myBirthday = StringUtils.toString(result.get("birthday"));
			mySex = StringUtils.toInt(result.get("sex"));
			childBirthday = StringUtils.toString(result.get("childbirthday"));
			childSex = StringUtils.toInt(result.get("childsex"));
			biz.setMySex(mySex + "");
			biz.setMyBirthday(myBirthday);
			biz.setChildBirthday(childBirthday);
			biz.setChildSex(childSex + "");
		}
		// Read back from biz so the path with no fetch also gets the child's sex.
		childSex = StringUtils.toInt(biz.getChildSex());
		if (type == 1) {
			birthday = biz.getChildBirthday();
			tvYearVal.setText(birthday);
			tvGrowTitle.setText(R.string.complete_grow_parent_0_title);
			if (childSex == 1) {
				cbMan.setChecked(true);
			} else if (childSex == 2) {
				cbWoman.setChecked(true);
			}
		} else if (type == 2) {
			tvGrowTitle.setText(R.string.complete_grow_parent_1_title);
			tvGrowTitle.setVisibility(View.VISIBLE);
			tvSexTitle.setText(R.string.complete_info_sex);
			tvBirthdayTitle.setText(R.string.complete_info_child_res_year);
			// In type 2 the single sex pair describes the user, so the separate parent row is
			// hidden.
			rlGrowParent.setVisibility(View.GONE);
			birthday = biz.getMyBirthday();
			tvYearVal.setText(birthday);
			if (mySex == 1) {
				cbMan.setChecked(true);
			} else if (mySex == 2) {
				cbWoman.setChecked(true);
			}
		}
	}

	@Override
	protected void addListeners() {
		try {
			// Fields are copied into biz before anything else, so biz holds them even when
			// validation then fails. With no ucode and no first-run flag, the click does nothing
			// further.
			tvChange.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					biz.setGrowFlag(type + "");
					if (type == 1) {
						biz.setChildBirthday(childBirthday);
						biz.setChildSex(childSex + "");
						biz.setMySex(mySex + "");
					} else if (type == 2) {
						biz.setMyBirthday(myBirthday);
						biz.setMySex(mySex + "");
					}
					if (StringUtils.isNotEmpty(biz.getUcode())) {
						commit();
					} else if (firstapp) {
						if (isValidate()) {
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
					enterPage(FirstApp.class, null);
				}
			});
			// Checking a box makes it unclickable and unchecks its partner. Trace: with cbMan
			// checked, a tap on cbWoman checks it, then cbMan.setChecked(false) fires this
			// listener's else branch, which re-checks cbWoman (no change, so no further event).
			// Exactly one box ends up checked.
			cbMan.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						cbMan.setClickable(false);
						cbWoman.setClickable(true);
						cbWoman.setChecked(false);
						// The same pair writes the child's sex in type 1 and the user's own sex in
						// type 2.
						if (type == 1) {
							childSex = 1;
						} else if (type == 2) {
							mySex = 1;
						}
					} else {
						cbWoman.setChecked(true);
					}
				}
			});

			cbWoman.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						cbWoman.setClickable(false);
						cbMan.setClickable(true);
						cbMan.setChecked(false);
						if (type == 1) {
							childSex = 2;
						} else if (type == 2) {
							mySex = 2;
						}
					} else {
						cbMan.setChecked(true);
					}

				}
			});

			// The parent pair always writes mySex, using the same exclusive-toggle pattern as the
			// child pair.
			cbParentMan.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						cbParentMan.setClickable(false);
						cbParentWoman.setClickable(true);
						cbParentWoman.setChecked(false);
						mySex = 1;
					} else {
						cbParentWoman.setChecked(true);
					}
				}
			});

			cbParentWoman.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						cbParentWoman.setClickable(false);
						cbParentMan.setClickable(true);
						cbParentMan.setChecked(false);
						mySex = 2;
					} else {
						cbParentMan.setChecked(true);
					}
				}
			});

			rlChildYear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i(TAG, "borthday" + birthday);
					// The popup is given tvYearVal, and isValidate later reads the birthday from
					// that view's text rather than from birthday.
					dateWindow = new DatePopupWindow(ChildResActivity.this,
							tvYearVal, birthday, 1997, 2016);
					dateWindow.showAtLocation(
							(View) findViewById(R.id.ll_publish_res),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
							0, 0);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Checks run in order and only the first failure is shown; for example, type 1 with mySex 0
	 * reports the parent's sex even if the birthday is also empty. When all checks pass, the
	 * values are written back into biz.
	 */
	private boolean isValidate() {
		if (type == 1) {
			childBirthday = tvYearVal.getText().toString();
			if (mySex <= 0) {
				Tools.showInfo(context, "请选择家长性别");
				return false;
			} else if (childSex <= 0) {
				Tools.showInfo(context, "孩子性别不能为空");
				return false;
			} else if (StringUtils.isEmpty(childBirthday)) {
				Tools.showInfo(context, "孩子生日不能为空");
				return false;
			}
			biz.setChildBirthday(childBirthday);
			biz.setChildSex(childSex + "");
			biz.setMySex(mySex + "");
		} else if (type == 2) {
			myBirthday = tvYearVal.getText().toString();
			LogUtil.i(TAG, mySex);
			if (mySex <= 0) {
				Tools.showInfo(context, "请选择性别");
				return false;
			} else if (StringUtils.isEmpty(myBirthday)) {
				Tools.showInfo(context, "生日不能为空");
				return false;
			}
			biz.setMyBirthday(myBirthday);
			biz.setMySex(mySex + "");
		}
		return true;
	}

	/**
	 * 修改信息请求
	 */
	protected void commit() {
		HttpUtils http = new HttpUtils();
		// The cache expiry is given in milliseconds.
		http.configCurrentHttpCacheExpiry(2000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		String way = biz.getLoginWay();
		// isValidate also loads childBirthday or myBirthday from the view before they are added as
		// parameters.
		if (isValidate()) {
			if (type == 1) {
				params.addBodyParameter("childBirthday", childBirthday);
				params.addBodyParameter("childsex", childSex + "");
				params.addBodyParameter("sex", mySex + "");
			} else if (type == 2) {
				params.addBodyParameter("birthday", myBirthday);
				params.addBodyParameter("sex", mySex + "");
			}
			// "type" carries the login way, and "grow_flag" carries the form mode.
			params.addBodyParameter("type", way);
			params.addBodyParameter("grow_flag", type + "");
			// send returns at once, so the next screen opens and this one finishes without waiting
			// for the reply. The bundle passes result, which is null when no detail was fetched.
			http.send(HttpRequest.HttpMethod.POST,
					"https://api.service.example/members/updateMemberInfo.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
			Bundle bundle = new Bundle();
			bundle.putSerializable("info", (Serializable) result);
			enterPage(CompleteInfoActivity.class, bundle);
			finish();
		}
	}

	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// For the detail request, the 5000 ms expiry set here is replaced with 2000 ms; any
			// other flag sends nothing.
			http.configCurrentHttpCacheExpiry(5000L);
			switch (flag) {
			case REQUEST_MY_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(2000L);
				RequestParams requestParams2 = RequestUtils.getRequestParams();
				requestParams2.addQueryStringParameter("ucode",
						biz.getUcode());
				http.send(HttpRequest.HttpMethod.GET,
						"https://api.service.example/members/findMemberDetail.do", requestParams2,
						new MyHttpRequestCallBack(handler,
								REQUEST_MY_RESULT_HANDLE));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Expects a reply shaped like {code:"1", data:{Rows:[...]}}. A missing data entry throws on
	 * map.get, which the catch hands to ExceptionUtil.
	 */
	@SuppressWarnings("unchecked")
	protected void myMessageResultHandle() {
		try {
			if (myMessageResult != null && !"".equals(myMessageResult)
					&& "1".equals(myMessageResult.get("code"))) {
				Map<String, Object> map = (Map<String, Object>) myMessageResult
						.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) map
						.get("Rows");
				if (list != null && list.size() > 0) {
					result = list.get(0);
					// The current mode is stored in the row before setDefault copies the row into
					// biz and the form.
					result.put("grow_flag", type);
					setDefault();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
