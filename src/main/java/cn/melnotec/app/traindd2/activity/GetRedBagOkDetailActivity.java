/*
 * Shows a claimed red packet: the amount received from GetRedBagDetailActivity through the
 * "initValues" bundle, followed by "元", and the fixed status text "已领取". The back button closes
 * the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 红包详情（已领取）
 * 
 */
public class GetRedBagOkDetailActivity extends BaseBackActivity {
	private static final String TAG = "GetRedBagOkDetailActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	

	@ViewInject(R.id.tv_reg_bag_money)
	private TextView tv_reg_bag_money;
	
	@ViewInject(R.id.tv_result_show)
	private TextView tv_result_show;
	
	private String amount;

	private int isReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_detail_get_red_bag_ok);

			this.init();
			this.setData();
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void setData() {

		try {
			tv_title.setText("红包详情");

			Bundle initValues = this.getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("amount")) {
					// amount arrives already formatted as text, for example "5.0", and is shown
					// as-is.
					amount = initValues.getString("amount");
					LogUtil.i(TAG, "amount-------------------" + amount);
				}
				if (initValues.containsKey("isReceive")) {
					// isReceive defaults to 0 when the key is missing and is only logged here.
					isReceive = initValues.getInt("isReceive");
					LogUtil.i(TAG, "isReceive-------------------" + isReceive);
				}
			}

			
			tv_reg_bag_money.setText(amount+"元");
			tv_result_show.setText("已领取");
			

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
