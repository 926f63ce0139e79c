/*
 * Lets a new user choose one of three registration identities before registering. The three images
 * behave like a radio group: each tap stores a type code (1 student, 2 enterprise, 3 expert) and
 * shows the pressed image for that choice and the normal image for the other two. The next button
 * refuses to go on while type is still 0. Otherwise it passes the type to RegisterActivity and
 * closes this screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 选择注册身份
 * 
 */
public class SelectIdentityForRegisterActivity extends BaseBackActivity {

	private static final String TAG = "SelectIdentityForRegisterActivity";

	/** 返回 **/
	@ViewInject(R.id.btn_left)
	private Button btn_left;

	/** 标题 **/
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	/** 下一步 **/
	@ViewInject(R.id.btn_next)
	private Button btn_next;

	/** 学生 **/
	@ViewInject(R.id.iv_identity_stu)
	private ImageView iv_identity_stu;

	/** 企业 **/
	@ViewInject(R.id.iv_identity_qi)
	private ImageView iv_identity_qi;

	/** 高手 **/
	@ViewInject(R.id.iv_identity_gao)
	private ImageView iv_identity_gao;

	/**
	 * 0 means nothing chosen yet; the click handlers set 1, 2 or 3.
	 */
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_identity_for_register);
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
			tv_title.setText(R.string.SelectIdentityForRegisterActivity);
			// Reset here so each setup starts unselected with all three images in their normal
			// state.
			type = 0;
			iv_identity_stu.setImageResource(R.drawable.img_identity_student_normal);
			iv_identity_qi.setImageResource(R.drawable.img_identity_qiye_normal);
			iv_identity_gao.setImageResource(R.drawable.img_identity_gaoshou_normal);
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
			iv_identity_stu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each handler sets all three images, so exactly one appears pressed and
					// matches type.
					type = 1;
					iv_identity_stu.setImageResource(R.drawable.img_identity_student_press);
					iv_identity_qi.setImageResource(R.drawable.img_identity_qiye_normal);
					iv_identity_gao.setImageResource(R.drawable.img_identity_gaoshou_normal);
				}
			});
			iv_identity_qi.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					type = 2;
					iv_identity_stu.setImageResource(R.drawable.img_identity_student_normal);
					iv_identity_qi.setImageResource(R.drawable.img_identity_qiye_press);
					iv_identity_gao.setImageResource(R.drawable.img_identity_gaoshou_normal);
				}
			});
			iv_identity_gao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					type = 3;
					iv_identity_stu.setImageResource(R.drawable.img_identity_student_normal);
					iv_identity_qi.setImageResource(R.drawable.img_identity_qiye_normal);
					iv_identity_gao.setImageResource(R.drawable.img_identity_gaoshou_press);
				}
			});
			btn_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Ignores the tap when isSoFastClick() is true, so a quick double tap does not
					// open RegisterActivity twice.
					if (isSoFastClick()) {
						return;
					}
					// Still 0 means no image was tapped, so a prompt is shown instead of moving
					// on.
					if (type == 0) {
						Tools.showInfo(context, "请选择注册身份");
					} else {
						Bundle data = new Bundle();
						data.putInt("type", type);
						enterPage(RegisterActivity.class, data);
						// Finishing here takes this screen off the back stack, so going back from
						// registration skips it.
						finish();
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
