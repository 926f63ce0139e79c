/*
 * Shows the profile-editing form and keeps its three groups of choice checkboxes mutually
 * exclusive, mirroring each group's current choice into mySex, chuyu and qinggan. onCreate must
 * call setData before addListeners, because the default boxes are then checked while no listener
 * is attached, so setting them up triggers no cross-updates. Each group keeps a single box
 * checked: the checked box is made unclickable, and its change listener unchecks the other boxes
 * in the group. A Handler shows the shared loading dialog on message 101 and hides it on 102, and
 * onDestroy drops any messages still queued.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: CenterEditActivity
 * @Description: 编辑个人信息
 */
public class CenterEditActivity extends BaseBackActivity {

	private static final String TAG = "CenterEditActivity";
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.et_signature)
	private EditText et_signature;
	@ViewInject(R.id.et_school)
	private EditText et_school;
	@ViewInject(R.id.et_zhuanye)
	private EditText et_zhuanye;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.tv_home)
	private TextView tv_home;
	@ViewInject(R.id.tv_place)
	private TextView tv_place;
	@ViewInject(R.id.cb_man)
	private CheckBox cb_man;
	@ViewInject(R.id.cb_women)
	private CheckBox cb_women;
	@ViewInject(R.id.cb_shangban)
	private CheckBox cb_shangban;
	@ViewInject(R.id.cb_shangxue)
	private CheckBox cb_shangxue;
	@ViewInject(R.id.cb_danshen)
	private CheckBox cb_danshen;
	@ViewInject(R.id.cb_relian)
	private CheckBox cb_relian;
	@ViewInject(R.id.cb_gouda)
	private CheckBox cb_gouda;

	private DialogLoad progressDialog;

	private String nickname, signature, zhuanye, school, birthday, nowplace, homeplace;
	/**
	 * Set to 1 when cb_man is checked and 2 when cb_women is; setData resets it to 1 to match the
	 * default box.
	 */
	private int mySex = 1;// 性别
	private int chuyu = 1;// 上班/上学
	/**
	 * Takes 1, 2 or 3 for cb_danshen, cb_relian and cb_gouda respectively, mirroring the checked
	 * box of the three-way group.
	 */
	private int qinggan = 1;// 情感

	private boolean operateLimitFlag;
	@ViewInject(R.id.btn_left)
	private ImageView btn_left;
	@ViewInject(R.id.btn_save)
	private TextView btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_center_edit);

			init();

			setTranslucentStatusAndDarkText(true);

			setData();

			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The dialog must exist before any 101 or 102 message reaches the handler, which uses
			// it without a null check.
			progressDialog = new DialogLoad(context, R.style.CustomDialog);
			mySex = 1;// 性别
			cb_man.setChecked(true);
			cb_women.setChecked(false);
			// The default box is made unclickable so a tap cannot uncheck it and leave the group
			// empty; only checking a partner box releases it.
			cb_man.setClickable(false);
			cb_women.setClickable(true);

			chuyu = 1;// 上班/上学
			cb_shangban.setChecked(true);
			cb_shangxue.setChecked(false);
			cb_shangban.setClickable(false);
			cb_shangxue.setClickable(true);

			qinggan = 1;// 情感
			cb_danshen.setChecked(true);
			cb_relian.setChecked(false);
			cb_gouda.setChecked(false);
			cb_danshen.setClickable(false);
			cb_relian.setClickable(true);
			cb_gouda.setClickable(true);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			cb_man.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Trace: tapping cb_women checks it, and its listener unchecks cb_man, so this
					// callback takes the else branch and calls cb_women.setChecked(true). That box
					// is already checked, so CompoundButton fires no further change event and the
					// chain stops.
					if (isChecked) {
						cb_man.setClickable(false);
						cb_women.setClickable(true);
						cb_women.setChecked(false);
						mySex = 1;
					} else {
						// Keeps the pair from ending up with neither box checked when cb_man is
						// unchecked from code.
						cb_women.setChecked(true);
					}
				}
			});
			cb_women.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_women.setClickable(false);
						cb_man.setClickable(true);
						cb_man.setChecked(false);
						mySex = 2;
					} else {
						cb_man.setChecked(true);
					}
				}
			});

			cb_shangban.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_shangban.setClickable(false);
						cb_shangxue.setClickable(true);
						cb_shangxue.setChecked(false);
						chuyu = 1;
					} else {
						cb_shangxue.setChecked(true);
					}
				}
			});
			cb_shangxue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_shangxue.setClickable(false);
						cb_shangban.setClickable(true);
						cb_shangban.setChecked(false);
						chuyu = 2;
					} else {
						cb_shangban.setChecked(true);
					}
				}
			});

			cb_danshen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unlike the two-box groups there is no else branch, so unchecking a box here
					// never selects a replacement. The group relies on the checked box being
					// unclickable and on each newly checked box clearing the other two.
					if (isChecked) {
						cb_danshen.setClickable(false);
						cb_relian.setClickable(true);
						cb_gouda.setClickable(true);
						cb_relian.setChecked(false);
						cb_gouda.setChecked(false);
						qinggan = 1;
					}
				}
			});

			cb_relian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_relian.setClickable(false);
						cb_danshen.setClickable(true);
						cb_gouda.setClickable(true);
						cb_danshen.setChecked(false);
						cb_gouda.setChecked(false);
						qinggan = 2;
					}
				}
			});

			cb_gouda.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						cb_gouda.setClickable(false);
						cb_relian.setClickable(true);
						cb_danshen.setClickable(true);
						cb_relian.setChecked(false);
						cb_danshen.setChecked(false);
						qinggan = 3;
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
	}

	/**
	 * Built as a field initializer, so it is bound to the looper of the thread creating the
	 * activity, and the dialog is shown and dismissed there. The isShowing checks make repeated
	 * 101 or 102 messages harmless. Returning false lets Handler continue to its own
	 * handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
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
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	@SuppressWarnings("deprecation")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears queued messages so no 101 or 102 reaches the dialog after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
