/*
 * Shows and edits the signed-in member's profile. On create it checks for a ucode in biz, fetches
 * the member detail with a GET and fills the form, the child summary and the hobby text from the
 * first returned row. Every request goes through loadData, which posts message 101 to show the
 * loading dialog. The shared handler routes each reply by its request code to resultHandle2
 * (detail fetch) or resultHandle (profile save, icon upload), and both post 102 to hide the
 * dialog. Fields such as nickname, email, categorypcodes and the sexes and birthdays hold what the
 * save request sends, so the detail load is what gives them their starting values. A new icon goes
 * from gallery or camera to CropImageActivity and then to an upload.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DatePopupWindow;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CompleteInfoActivity extends BaseBackActivity {

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.iv_complete_info_user_icon)
	private ImageView ivIcon;
	@ViewInject(R.id.et_complete_info_nickname)
	private EditText etNickname;
	@ViewInject(R.id.et_complete_info_email)
	private EditText etEmail;
	@ViewInject(R.id.et_complete_info_address)
	private EditText etAddress;
	@ViewInject(R.id.et_complete_info_signature)
	private EditText etSignature;
	@ViewInject(R.id.tv_complete_info_hobby)
	private TextView tvChildrenHobby;
	@ViewInject(R.id.btn_logout)
	private Button btnLogout;
	@ViewInject(R.id.rl_complete_info_hobby)
	private RelativeLayout rlChildrenHobby;
	@ViewInject(R.id.rl_complete_info_child_layout)
	private RelativeLayout rlChildRes;
	@ViewInject(R.id.rl_complete_info_update_password)
	private RelativeLayout rlUpdatePassword;
	@ViewInject(R.id.rl_complete_info_mobile)
	private RelativeLayout rlMobile;
	@ViewInject(R.id.tv_complete_info_parent_res)
	private TextView tvMySexYear;
	@ViewInject(R.id.tv_complete_info_child_res)
	private TextView tvChildSexYear;
	@ViewInject(R.id.tv_complete_info_binding_mobile)
	private TextView tvShowBindingMobile;

	/**
	 * The first row of the detail reply. showInfo reads every profile value from it, and the
	 * mobile row passes it on as a Serializable extra.
	 */
	private Map<String, Object> info;
	/**
	 * The parsed reply of the detail fetch, stored by the handler just before resultHandle2 reads
	 * it.
	 */
	private Map<String, Object> myMessageResult;
	private static final String TAG = "CompleteInfoActivity";
	/**
	 * Activity request codes: REQUESTCODE is the hobby picker, 11 carries a child sex and birthday
	 * result, and 12 returns a rebound mobile number.
	 */
	private static final int REQUESTCODE = 10;
	private static final int REQUEST_CHILD_RES = 11;
	private static final int REQUEST_REPLACE_BANGDING_MOBILE = 12;
	/**
	 * Used both as a loadData type and as a handler message code for the detail fetch, so it must
	 * not collide with 101, 102, 4 or 5.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 16;
	/**
	 * Codes 1 to 3 are activity request codes for the icon flow. Codes 4 and 5 are loadData types
	 * that also come back as handler message codes.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 1;
	private static final int FLAG_REQ_CAMERA = 2;
	private static final int FLAG_REQ_CUT_IMAGE = 3;
	private static final int FLAG_REQ_CHANGE_IMAGE = 4;
	private static final int FLAG_REQ_CHANGE_INFO = 5;
	/**
	 * Stays 0 unless the caller passes it. A value of 1 makes a successful save just finish; any
	 * other value opens MainActivity first.
	 */
	private int frompage;
	private String ucode;
	private String nickname;
	private String email;
	private String address;
	private String signature;
	/**
	 * Path of the cropped image. It is set from the crop result, uploaded, and the file is deleted
	 * once the upload succeeds.
	 */
	private String path;
	/**
	 * Comma-free hobby codes as received; the value "0" is treated as no selection, both when
	 * opening the picker and when saving.
	 */
	private String categorypcodes;
	/**
	 * 0 means unknown. 1 and 2 pick the parent or own-sex wording in showInfo, and only a value
	 * above 0 is sent on save.
	 */
	private int mySex = 0;
	private String myBirthday;
	private String categorynames;
	/**
	 * "1" and "2" choose which summary showInfo writes and which page the child row opens; any
	 * other value hides the summary.
	 */
	private String growFlag;
	private String childAge;
	private String childBirthday;
	private int childSex;
	private String bindingMobile;
	private DialogLoad progressDialog;
	private Map<String, Object> result;
	/**
	 * File that the camera app is told to write to; it is handed to the crop page because the
	 * camera result carries no path.
	 */
	private String cameraPath;
	/**
	 * Guards the save button against double taps: it is set on the first tap and cleared when
	 * validation fails or when any save or upload reply arrives.
	 */
	private boolean operateLimitFlag = false;
	private DisplayImageOptions options;
	private DatePopupWindow dateWindow;
	/**
	 * Children parsed from the detail reply by showInfo, at most three.
	 */
	private ArrayList<Properties> listspro;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor after the existing text each time the page returns to the foreground.
		etNickname.setSelection(etNickname.getText().length());
		etSignature.setSelection(etSignature.getText().length());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: init runs before setData, which writes to the views and reads biz,
		// and listeners are attached last. Any exception is passed to ExceptionUtil instead of
		// crashing the page.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_complete_info);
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
			tvTitle.setText(R.string.complete_info_title);
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(0);
			btnRight.setText(R.string.btn_finish);
			/* 关闭滑动返回操作 */
			setSwipeBackEnable(false);
			Bundle initValues = getIntent().getBundleExtra("initValues");
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// frompage is read only when the caller's initValues bundle carries it; otherwise it
			// stays 0, so a successful save leads to MainActivity.
			if (bundle != null && bundle.containsKey("frompage")) {
				frompage = bundle.getInt("frompage");
				LogUtil.i(TAG, "frompage----" + frompage);
			}
			// When the caller passes grow_flag, the back button is hidden. The flag is later
			// replaced by the server value in showInfo.
			if (initValues != null && initValues.containsKey("grow_flag")) {
				growFlag = StringUtils.toString(initValues.getInt("grow_flag"));
				btnLeft.setVisibility(View.INVISIBLE);
			}
			btnLogout.setVisibility(View.VISIBLE);
			progressDialog = new DialogLoad(context);
			rlUpdatePassword.setVisibility(View.GONE);
			// Avatar display options: the default icon shows while loading, for an empty URI and
			// on failure, and corners are rounded by 3 dp converted to pixels.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default) // 設置圖片在下載期間顯示的圖片
					.showImageForEmptyUri(R.drawable.usericon_default)// 設置圖片Uri為空或是錯誤的時候顯示的圖片
					.showImageOnFail(R.drawable.usericon_default) // 設置圖片加載/解碼過程中錯誤時候顯示的圖片
					.cacheInMemory(true)// 設置下載的圖片是否緩存在記憶體中
					.cacheOnDisk(true)// 設置下載的圖片是否緩存在SD卡中
					.considerExifParams(true) // 是否考慮JPEG圖像EXIF參數（旋轉，翻轉）
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									context, 3)))// 設置成圓角圖片
					.build();
			// Without a ucode there is no session to load, so the user is sent to login instead of
			// fetching details.
			ucode = biz.getUcode();
			if (StringUtils.isEmpty(ucode)) {
				toLogin();
			} else {
				loadData(REQUEST_MY_RESULT_HANDLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows a one-button dialog that can be closed only by its confirm button, because touching
	 * outside is disabled.
	 */
	private void tipEditbirthdayAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		final Window window = dlg.getWindow();
		// The custom layout is set on the window after show(), the usual order for replacing an
		// AlertDialog's content.
		window.setContentView(R.layout.customdialog);
		TextView tvExitTitle = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tvExitTitle.setText("");
		TextView tvExitMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tvExitMessage.setText("请编辑个人生日或孩子生日");
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setText("确定");
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 展现个人资料
	 */
	@SuppressWarnings("unchecked")
	private void showInfo() {
		// The icon URL goes straight to the image loader; the options above supply the default
		// icon when it is empty or fails.
		String icon = StringUtils.toString(info.get("icon"));
		imageLoader.displayImage(icon, ivIcon, options);
		String userkey = StringUtils.toString(info.get("userkey"));
		// The password row is shown only when userkey is empty or "0". For example, userkey "0"
		// shows it and "abc" hides it.
		if (!StringUtils.isEmpty(userkey)&&!"0".equals(userkey)) {
			rlUpdatePassword.setVisibility(View.GONE);
		} else {
			rlUpdatePassword.setVisibility(View.VISIBLE);
		}
		nickname = StringUtils.toString(info.get("nickname"));
		etNickname.setText(nickname);
		bindingMobile = StringUtils.toString(info.get("mobile"));
		if (StringUtils.isNotEmpty(bindingMobile)) {
			tvShowBindingMobile.setText(bindingMobile);
		}
		// Locally stored values win: the server birthday is used only when biz has none, and the
		// server sex only when the local sex parses to 0.
		myBirthday = biz.getMyBirthday();
		if (StringUtils.isEmpty(myBirthday)) {
			myBirthday = StringUtils.toString(info.get("birthday"));
		}
		mySex = StringUtils.toInt(biz.getMySex());
		if (mySex == 0) {
			mySex = StringUtils.toInt(info.get("sex"));
		}
		if (mySex == 1) {

		} else if (mySex == 2) {

		}
		email = StringUtils.toString(info.get("email"));
		etEmail.setText(email);
		address = StringUtils.toString(info.get("address"));
		etAddress.setText(address);
		signature = StringUtils.toString(info.get("signature"));
		etSignature.setText(signature);
		categorypcodes = StringUtils.toString(info.get("categorypcode"));
		categorynames = StringUtils.toString(info.get("categorynames"));
		tvChildrenHobby.setText(categorynames);
		// Replaces any grow_flag that the caller passed with the server's value.
		growFlag = StringUtils.toString(info.get("grow_flag"));
		// Child sex and birthday also prefer the locally stored values, with the server fields as
		// fallback.
		childSex = StringUtils.toInt(biz.getChildSex());
		if (childSex == 0) {
			childSex = StringUtils.toInt(info.get("childsex"));
		}
		childBirthday = biz.getChildBirthday();
		if (StringUtils.isEmpty(childBirthday)) {
			childBirthday = StringUtils.toString(info.get("childbirthday"));
		}

		// Only the first three entries of childslst are read, each from its "properties" map.
		// Every entry adds "name 男孩：" when sex is 1 and "name 女孩：" for any other sex, followed by
		// its age. If that map is missing, the exception ends showInfo early and resultHandle2's
		// catch passes it to ExceptionUtil.
		List<Map<String, Object>> list = (List<Map<String, Object>>) info
				.get("childslst");

		StringBuffer buffer = new StringBuffer();
		int size = 0;
		if (list != null) {
			size = list.size();
			if (size >= 1) {
				listspro = new ArrayList<Properties>();
				Map<String, Object> resulta = list.get(0);
				Map<String, Object> resulta1 = (Map<String, Object>) resulta
						.get("properties");
				LogUtil.i(TAG, resulta1.toString());
				Properties pro = new Properties();
				pro.setId(StringUtils.toInt(resulta1.get("id")));
				pro.setCategorypnames(StringUtils.toString(resulta1
						.get("categorypnames")));
				LogUtil.i(TAG, StringUtils.toString(resulta1
						.get("categorypnames")));
				pro.setCategorypnames(StringUtils.toString(resulta1
						.get("categorycnames")));
				LogUtil.i(TAG, StringUtils.toString(resulta1
						.get("categorycnames")));
				pro.setCategorypcode(StringUtils.toString(resulta1
						.get("categorypcode")));
				pro.setChildname(StringUtils.toString(resulta1.get("childname")));
				pro.setCategoryccode(StringUtils.toString(resulta1
						.get("categoryccode")));
				pro.setBirthdaytime(StringUtils.toString(resulta1
						.get("birthdaytime")));
				pro.setChildname(StringUtils.toString(resulta1.get("childname")));
				pro.setSex(StringUtils.toInt(resulta1.get("sex")));
				LogUtil.i(TAG, pro.toString());
				listspro.add(pro);
				// Example: a first child named A with sex 1 appends "A 男孩：" followed by getAge of
				// the birthday and "; ". A third child gets no trailing "; ".
				if (1 == pro.getSex()) {
					buffer.append(pro.getChildname() + " 男孩：");
				} else {
					buffer.append(pro.getChildname() + " 女孩：");
				}
				buffer.append(StringUtils.getAge(pro.getBirthdaytime()) + "; ");
				if (size >= 2) {
					Map<String, Object> resultb = list.get(1);
					Map<String, Object> resultb1 = (Map<String, Object>) resultb
							.get("properties");
					LogUtil.i(TAG, resultb1.toString());
					Properties pro1 = new Properties();
					pro1.setId(StringUtils.toInt(resultb1.get("id")));
					pro1.setCategorypnames(StringUtils.toString(resultb1
							.get("categorypnames")));
					LogUtil.i(TAG, StringUtils.toString(resultb1
							.get("categorypnames")));
					pro1.setCategorypnames(StringUtils.toString(resultb1
							.get("categorycnames")));
					LogUtil.i(TAG, StringUtils.toString(resultb1
							.get("categorycnames")));
					pro1.setCategorypcode(StringUtils.toString(resultb1
							.get("categorypcode")));
					pro1.setCategoryccode(StringUtils.toString(resultb1
							.get("categoryccode")));
					pro1.setBirthdaytime(StringUtils.toString(resultb1
							.get("birthdaytime")));
					pro1.setChildname(StringUtils.toString(resultb1
							.get("childname")));
					pro1.setSex(StringUtils.toInt(resultb1.get("sex")));
					LogUtil.i(TAG, pro1.toString());
					listspro.add(pro1);
					if (1 == pro1.getSex()) {
						buffer.append(pro1.getChildname() + " 男孩：");
					} else {
						buffer.append(pro1.getChildname() + " 女孩：");
					}
					buffer.append(StringUtils.getAge(pro1.getBirthdaytime())
							+ "; ");
					if (size >= 3) {
						Map<String, Object> resultc = list.get(2);
						Map<String, Object> resultc1 = (Map<String, Object>) resultc
								.get("properties");
						LogUtil.i(TAG, resultc1.toString());
						Properties pro2 = new Properties();
						pro2.setId(StringUtils.toInt(resultc1.get("id")));
						pro2.setCategorypnames(StringUtils.toString(resultc1
								.get("categorypnames")));
						LogUtil.i(TAG, StringUtils.toString(resultc1
								.get("categorypnames")));
						pro2.setCategorypnames(StringUtils.toString(resultc1
								.get("categorycnames")));
						LogUtil.i(TAG, StringUtils.toString(resultc1
								.get("categorycnames")));
						pro2.setCategorypcode(StringUtils.toString(resultc1
								.get("categorypcode")));
						pro2.setCategoryccode(StringUtils.toString(resultc1
								.get("categoryccode")));
						pro2.setBirthdaytime(StringUtils.toString(resultc1
								.get("birthdaytime")));
						pro2.setChildname(StringUtils.toString(resultc1
								.get("childname")));
						pro2.setSex(StringUtils.toInt(resultc1.get("sex")));
						LogUtil.i(TAG, pro2.toString());
						listspro.add(pro2);
						if (1 == pro2.getSex()) {
							buffer.append(pro2.getChildname() + " 男孩：");
						} else {
							buffer.append(pro2.getChildname() + " 女孩：");
						}
						buffer.append(StringUtils.getAge(pro2.getBirthdaytime()));

					}
				}
			}
		}
		// With growFlag "1", the parent line reflects mySex and the child line lists the children.
		// With "2", the child line shows the user's own sex label and the age from myBirthday. Any
		// other flag hides the child line. A mySex other than 1 or 2 leaves the label empty.
		if ("1".equals(growFlag)) {
			String parentStr = "";
			if (mySex == 1) {
				parentStr = "我是宝爸";
			} else if (mySex == 2) {
				parentStr = "我是宝妈";
			}
			tvMySexYear.setText(parentStr);
			tvChildSexYear.setText(buffer.toString());
			tvMySexYear.setVisibility(View.VISIBLE);
		} else if ("2".equals(growFlag)) {
			String parentStr = "";
			if (mySex == 1) {
				parentStr = "我是男孩";
			} else if (mySex == 2) {
				parentStr = "我是女孩";
			}
			tvChildSexYear.setText(parentStr + " "
					+ StringUtils.getAge(myBirthday));
		} else {
			tvChildSexYear.setVisibility(View.GONE);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// Tapping an edit field turns on focus in touch mode, focuses it and moves the cursor
			// to the end of its text.
			etEmail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etEmail.setFocusable(true);
					etEmail.setFocusableInTouchMode(true);
					etEmail.requestFocus();
					etEmail.setSelection(etEmail.getText().length());
				}
			});
			etNickname.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etNickname.setFocusable(true);
					etNickname.setFocusableInTouchMode(true);
					etNickname.requestFocus();
					etNickname.setSelection(etNickname.getText().length());
				}
			});
			etSignature.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					etSignature.setFocusable(true);
					etSignature.setFocusableInTouchMode(true);
					etSignature.requestFocus();
					etSignature.setSelection(etSignature.getText().length());
				}
			});
			// The title-bar back button leaves at once, without the confirm dialog that
			// onBackPressed shows.
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Later taps are ignored until the flag is cleared, either by a validation
					// failure below or by resultHandle when the reply arrives.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						// A field that was loaded with a value may not be cleared. If nickname
						// loaded as "Tom" and the field is now empty, an error is shown and the
						// flag is reset. If the loaded value was empty, an empty field is allowed
						// and nothing is sent for it. A non-empty field always replaces the stored
						// value.
						if (!StringUtils.isEmpty(nickname)&&StringUtils.isEmpty(etNickname.getText().toString())) {
							Tools.showInfo(context, "昵称不允许为空");
							operateLimitFlag = false;
							return;
						}
						if (!StringUtils.isEmpty(etNickname.getText().toString())) {
							nickname = etNickname.getText().toString();
						}
						if (!StringUtils.isEmpty(address)&&StringUtils.isEmpty(etAddress.getText().toString())) {
							Tools.showInfo(context, "地址不允许为空");
							operateLimitFlag = false;
							return;
						}
						if (!StringUtils.isEmpty(etAddress.getText().toString())) {
							address = etAddress.getText().toString();
						}
						if (!StringUtils.isEmpty(signature)&&StringUtils.isEmpty(etSignature.getText().toString())) {
							Tools.showInfo(context, "签名不允许为空");
							operateLimitFlag = false;
							return;
						}
						if (!StringUtils.isEmpty(etSignature.getText().toString())) {
							signature = etSignature.getText().toString();
						}
						if (!StringUtils.isEmpty(email)&&StringUtils.isEmpty(etEmail.getText().toString())) {
							Tools.showInfo(context, "邮箱不允许为空");
							operateLimitFlag = false;
							return;
						}
						// Email is format-checked only when non-empty. An invalid address shows
						// the hint, resets the flag and keeps the previous email.
						String aemail = etEmail.getText().toString();
						if (!StringUtils.isEmpty(aemail)) {
							if (!StringUtils.isEmail(aemail)) {
								Tools.showInfo(context,R.string.complete_info_email_hint);
								operateLimitFlag = false;
								return;
							}
							email = aemail;
						}
						// The keyboard is hidden before the save request is sent with the values
						// collected above.
						hiddenKeyBoard();
						loadData(FLAG_REQ_CHANGE_INFO);
					}
				}
			});

			// Opens the gallery-or-camera sheet; the chosen image continues in onActivityResult.
			ivIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			rlChildrenHobby.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					// A stored "0" means no hobby, so the picker receives an empty code list. Its
					// answer returns under REQUESTCODE.
					if ("0".equals(categorypcodes)) {
						categorypcodes = "";
					}
					initValues.putString("categorypcodes", categorypcodes);
					initValues.putString("categorynames", categorynames);
					enterPageForResult(HobbyActivity.class,
						initValues, REQUESTCODE);
				}
			});
			rlUpdatePassword.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(UpdatePasswordActivity.class);
				}
			});
			btnLogout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The grow flag is set to "0" as soon as the dialog opens, so it stays "0"
					// even if the user cancels.
					biz.setGrowFlag("0");
					final AlertDialog dlg = new AlertDialog.Builder(context)
							.create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.exitdialog);
					TextView tvExitTitle = (TextView) window
							.findViewById(R.id.tv_exit_title);
					tvExitTitle.setText(R.string.dialog_loginout_title);
					TextView tvExitMessage = (TextView) window
							.findViewById(R.id.tv_exit_message);
					tvExitMessage.setText(R.string.dialog_loginout_message);
					Button btnConfirm = (Button) window
							.findViewById(R.id.btn_exit_confirm);
					btnConfirm.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Confirming clears every stored session value and the unread count,
							// then opens MainActivity as not a first login. It finishes this page
							// and broadcasts the logout action so listening components can react.
							dlg.dismiss();
							biz.setUserid("");
							biz.setPassword("");
							biz.setUcode("");
							biz.setMobile("");
							biz.setUserIcon("");
							biz.setTopicGuest("");
							biz.setMyBirthday("");
							biz.setNickName("");
							biz.setMySex("");
							biz.setGrowFlag("");
							biz.setChildBirthday("");
							biz.setChildSex("");
							biz.setUserHttpIcon("");
							/** 老师标志位 */
							biz.setTeacher("");
							biz.setUserType("");
							/** 设置教师ID标志 */
							biz.setTeacherId("");
							/** 设置三个孩子的生日 */
							biz.setChildBirthday1("");// 第一个孩子的生日
							biz.setChildBirthday2("");// 第二孩子的生日
							biz.setChildBirthday3("");// 第三孩子个孩子的生日
							biz.setParentBirthday("");// 设置宝爸宝妈的生日
							biz.setFirstChildId(0);
							biz.setSecondChildId(0);
							biz.setThreeChildId(0);
							MyApplication.getInstance().setUnreadMessage(0);
							Bundle bundle = new Bundle();
							bundle.putBoolean("isFirstLogin",
									false);
							enterPage(MainActivity.class,
									bundle);
							finish();
							Intent intent = new Intent();
							intent.setAction("cn.melnotec.traindd.logout");
							sendBroadcast(intent);
						}
					});
					Button btn_exit_cancel = (Button) window
							.findViewById(R.id.btn_exit_cancel);
					btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dlg.dismiss();
						}
					});
				}
			});

			rlChildRes.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Routes by growFlag: "1" opens one child page with type 1, "2" another with
					// type 2, and anything else opens FirstApp with the current child sex and
					// birthday. This page finishes in every case, so unsaved edits are dropped.
					Bundle initValues = new Bundle();
					if ("1".equals(growFlag)) {
						initValues.putInt("type", 1);
						enterPage(ChildResinforActivity.class, initValues);
					} else if ("2".equals(growFlag)) {
						initValues.putInt("type", 2);
						enterPage(ChildResActivity2.class, initValues);
					} else {
						initValues.putInt("childSex", childSex);
						initValues.putString("childBirthday",
								childBirthday);
						enterPage(FirstApp.class, initValues);
					}
					finish();
				}
			});
			rlMobile.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current number and the full info map. The new number comes back
					// under REQUEST_REPLACE_BANGDING_MOBILE with the key "bangdingMobile".
					Bundle initValues = new Bundle();
					initValues.putString("bindingMobile", bindingMobile);
					initValues.putSerializable("info", (Serializable) info);
					enterPageForResult(MobileBindThirdActivity.class,
							initValues, REQUEST_REPLACE_BANGDING_MOBILE);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param type 请求类型
	 */
	private void loadData(int type) {
		// Each call builds its own HttpUtils. Message 101 is posted first so the loading dialog
		// shows before the request starts.
		HttpUtils http = new HttpUtils();
		handler.sendEmptyMessage(101);
		switch (type) {
		// Only non-empty strings and sexes above 0 are sent. Nickname, sexes and birthdays are
		// written to biz here, before the server answers, so local storage reflects them whatever
		// the reply.
		case FLAG_REQ_CHANGE_INFO:
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addBodyParameter("ucode", ucode);
			if (!StringUtils.isEmpty(nickname)) {
				params1.addBodyParameter("nickname", nickname);
				biz.setNickName(nickname);
			}
			if (mySex > 0) {
				biz.setMySex(mySex + "");
				params1.addBodyParameter("sex", mySex + "");
			}
			if (!StringUtils.isEmpty(email)) {
				params1.addBodyParameter("email", email);
			}
			if (!StringUtils.isEmpty(address)) {
				params1.addBodyParameter("address", address);
			}
			if (!StringUtils.isEmpty(signature)) {
				params1.addBodyParameter("signature", signature);
			}
			// An empty or "0" hobby code leaves out both category fields, so names are never sent
			// without codes.
			if (!StringUtils.isEmpty(categorypcodes) && !"0".equals(categorypcodes)) {
				params1.addBodyParameter("categorypcode", categorypcodes);
				params1.addBodyParameter("categorynames", categorynames);
			}
			if (StringUtils.isNotEmpty(bindingMobile)) {
				params1.addBodyParameter("binding_mobile", bindingMobile);
			}
			if (childSex > 0) {
				biz.setChildSex(childSex + "");
				params1.addBodyParameter("childsex", childSex + "");
			}
			if (StringUtils.isNotEmpty(childBirthday)) {
				biz.setChildBirthday(childBirthday);
				params1.addBodyParameter("childbirthday", childBirthday);
			}
			if (StringUtils.isNotEmpty(myBirthday)) {
				biz.setMyBirthday(myBirthday);
				params1.addBodyParameter("birthday", myBirthday);
			}
			// The login way from biz is sent as the type field; resultHandle checks the same value
			// after success.
			String way = biz.getLoginWay();
			params1.addBodyParameter("type", way);
			http.send(HttpRequest.HttpMethod.POST,
					"https://api.example/members/updateMemberInfo.do", params1,
					new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
			break;
		case FLAG_REQ_CHANGE_IMAGE:
			// Uploads the cropped file at path as a multipart body; path must already hold the
			// crop result.
			RequestParams params2 = RequestUtils.getRequestParams();
			params2.addBodyParameter("ucode", ucode);
			params2.addBodyParameter("file", new File(path));
			http.send(HttpRequest.HttpMethod.POST,
					"http://api.example/members/updateMemberIcon.do", params2,
					new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_IMAGE));
			break;
		case REQUEST_MY_RESULT_HANDLE:
			// A 2000 ms cache expiry lets a repeat of this GET within two seconds be answered from
			// the HTTP cache.
			http.configCurrentHttpCacheExpiry(2000);
			RequestParams params6 = RequestUtils.getRequestParams();
			params6.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.example/members/findMemberDetail.do", params6,
					new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	private void resultHandle2(int what) {
		try {
			// Hides the loading dialog first, whatever the reply holds.
			handler.sendEmptyMessage(102);
			switch (what) {
			case REQUEST_MY_RESULT_HANDLE:
				if (myMessageResult != null && !"".equals(myMessageResult)) {
					// Only code "1" with a non-empty data.Rows list fills the form, from its first
					// row. Any other reply leaves the form empty and shows no message.
					if ("1".equals(myMessageResult.get("code"))) {
						@SuppressWarnings("unchecked")
						Map<String, Object> data = (Map<String, Object>) myMessageResult
								.get("data");
						@SuppressWarnings("unchecked")
						List<Map<String, Object>> list = (List<Map<String, Object>>) data
								.get("Rows");
						if (list != null && list.size() > 0) {
							info = list.get(0);
							LogUtil.i(TAG, info.toString());
							showInfo();
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 解析结果数据
	 * 
	 * @param type 请求类型
	 */
	private void resultHandle(int type) {
		try {
			// Clearing the flag first re-enables the save button for every reply, success or
			// failure.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			// A null reply is treated as a network failure. A reply whose code is not "1" ends
			// here without any message.
			if (result != null && !"".equals(result)) {
				if ("1".equals(result.get("code"))) {
					switch (type) {
					case FLAG_REQ_CHANGE_INFO:
						// For login way "2", a valid bound mobile also becomes the stored mobile
						// and user name.
						if ("2".equals(biz.getLoginWay())
								&& StringUtils.isMobile(bindingMobile)) {
							biz.setMobile(bindingMobile);
							biz.setUserName(bindingMobile);
						}
						Tools.showInfo(this, R.string.update_success);
						// A page opened with frompage 1 just closes; otherwise MainActivity is
						// opened as not a first login before closing.
						if (frompage == 1) {
							finish();
						} else {
							Bundle bundle = new Bundle();
							bundle.putBoolean("isFirstLogin",
									false);
							enterPage(MainActivity.class,
									bundle);
							finish();
						}
						break;
					case FLAG_REQ_CHANGE_IMAGE:
						Tools.showInfo(this, R.string.update_success);
						// The cropped copy is deleted only after a successful upload, so it stays
						// on disk when the upload fails.
						File file = new File(path);
						if (file.exists() && file.isFile()) {
							file.delete();
						}
						break;
					default:
						break;
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Runs on the thread that created the activity. Codes 101 and 102 show and hide the loading
	 * dialog, and the request codes expect msg.obj to be the parsed reply map, which may be null.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 102:
					progressDialog.dismiss();
					break;
				case 101:
					progressDialog.show();
					break;
				case FLAG_REQ_CHANGE_INFO:
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					resultHandle(FLAG_REQ_CHANGE_INFO);
					break;
				case FLAG_REQ_CHANGE_IMAGE:
					result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					resultHandle(FLAG_REQ_CHANGE_IMAGE);
					break;
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG,
								"myMessageResult" + myMessageResult.toString());
					}
					resultHandle2(REQUEST_MY_RESULT_HANDLE);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera result carries no path, so the file named in cameraPath goes to the crop
		// page.
		if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", cameraPath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = context.getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					// 光标移动至开头 获取图片路径
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						sdpath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();

				} else {
					sdpath = uri.getPath();
				}
			}
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", sdpath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
			// A crop result without a path ends the flow. Otherwise the local file is shown at
			// once and uploaded.
			if (data.getStringExtra("path") == null) {
				return;
			}
			path = data.getStringExtra("path");
			imageLoader.displayImage("file:///" + path, ivIcon, options);
			// 上传图片
			loadData(FLAG_REQ_CHANGE_IMAGE);
		} else if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {// 选择兴趣爱好
			Bundle initValues = data.getBundleExtra("initValues");
			categorypcodes = initValues.getString("categorypcodes");
			categorynames = initValues.getString("categorynames");
			tvChildrenHobby.setText(categorynames);
		} else if (requestCode == REQUEST_CHILD_RES && resultCode == RESULT_OK) {

			// Builds the text as the sex label, four spaces and the age, so sex text S and age A
			// show as "S    A". The text is set only when the result is non-empty.
			Bundle initValues = data.getBundleExtra("initValues");
			childSex = initValues.getInt("childSex");
			childAge = initValues.getString("childAge");
			childBirthday = initValues.getString("childBirthday");
			String childSexBirthday = null;
			if (StringUtils.isNotEmpty(StringUtils.getSexStr(childSex))) {
				childSexBirthday = StringUtils.getSexStr(childSex);
			}
			if (StringUtils.isNotEmpty(childAge)) {
				childSexBirthday += "    " + childAge;
			}
			if (StringUtils.isNotEmpty(childSexBirthday)) {
				tvChildSexYear.setText(childSexBirthday);
			}
		} else if (requestCode == REQUEST_REPLACE_BANGDING_MOBILE
				&& resultCode == RESULT_OK) {
			// The rebound number is stored for the next save; an empty result leaves the displayed
			// number unchanged.
			Bundle initValues = data.getBundleExtra("initValues");
			bindingMobile = StringUtils.toString(initValues
					.getString("bangdingMobile"));
			if (StringUtils.isNotEmpty(bindingMobile)) {
				tvShowBindingMobile.setText(bindingMobile);
			}
		}
	}

	/**
	 * 选择本地图片或拍照
	 */
	private void showActionSheet() {
		// The sheet theme is set on the activity before the sheet is built. Index 0 picks from the
		// gallery, index 1 starts the camera, and the cancel button does nothing.
		this.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						switch (index) {
						case 0:
							// 本地相册
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							// 系统相机
							cameraPath = FileManager.getImagePath(context);
							Intent intent1 = new Intent(
									"android.media.action.IMAGE_CAPTURE");
							// The photo is written to the file at cameraPath through EXTRA_OUTPUT,
							// which is why the camera branch of onActivityResult ignores the
							// returned data.
							intent1.putExtra("orientation", 0);
							Uri u = Uri.fromFile(new File(cameraPath));
							intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(intent1, FLAG_REQ_CAMERA);
							break;
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}
				}).show();
	}

	@Override
	public void onBackPressed() {
		try {
			// Back always asks for confirmation, because leaving this way drops unsaved edits.
			createAlertDialog();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Confirming closes the page without saving; cancelling only dismisses the dialog.
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tvExitTitle = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tvExitTitle.setText("修改用户信息");
		TextView tvExitMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tvExitMessage.setText("确定不保存就退出吗？");
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				finish();
			}
		});
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Any click dismisses dateWindow before the switch on the view id, which has only a default
	 * case.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dateWindow.dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}

	};

}
