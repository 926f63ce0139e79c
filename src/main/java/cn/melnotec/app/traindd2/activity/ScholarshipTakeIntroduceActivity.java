/*
 * Withdrawal explanation screen. setData reads an optional "initValues" bundle from the launching
 * intent and takes daylimit and amountlimit from it when the keys are present. It then writes two
 * fixed sentences. A missing bundle or key leaves the field at 0 or 0.0, and that value is what
 * gets displayed.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 类描述：提现说明页面
 */
public class ScholarshipTakeIntroduceActivity extends BaseBackActivity{
	public static final String TAG = "ScholarshipTakeIntroduceActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_text1)
	private TextView tv_text1;
	@ViewInject(R.id.tv_text2)
	private TextView tv_text2;

	/**
	 * Number of days between allowed withdrawals; 0 unless supplied in the bundle.
	 */
	private int daylimit;
	/**
	 * Per-withdrawal maximum; 0.0 unless supplied in the bundle.
	 */
	private double amountlimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_scholarship_take_introduce);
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
			tv_title.setText(R.string.ScholarshipTakeIntroduceActivity);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("daylimit")) {
					daylimit = bundle.getInt("daylimit");
				}
				if (bundle.containsKey("amountlimit")) {
					amountlimit = bundle.getDouble("amountlimit");
				}

			}
			// The 5-yuan minimum is fixed text and does not come from the bundle.
			tv_text1.setText("我的奖学金单次提现到微信最小金额为5元。");
			// The double prints with a decimal. For example, amountlimit 200 and daylimit 7 give
			// "…最高限额200.0元，7天可提现1次。"
			tv_text2.setText("奖学金提现每人每次最高限额"+amountlimit+"元，"+daylimit+"天可提现1次。");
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

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
