/*
 * Shows a club fund summary with the total, withdrawable and accumulated amounts, all passed in
 * through the "initValues" bundle. setData reads and logs up to eight values, picks which
 * withdrawal button appears from identitys and clubsmakecashDayCount, and formats the two amounts.
 * onCreate then shows a rules dialog on every creation, because setData catches its own exceptions
 * and cannot stop it. The header's right button opens FundsInOutDetailActivity, the text link
 * opens a web page, and the first withdrawal button opens ApplyTakeMoneyActivity and then closes
 * this screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;

// 圈基金
public class ClubFundsActivity2 extends BaseBackActivity {
	private static final String TAG = "ClubFundsActivity2";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_apply_for_funds)
	private Button btn_apply_for_funds;
	@ViewInject(R.id.btn_apply_for_funds_two)
	private Button btn_apply_for_funds_two;
	@ViewInject(R.id.tv_clubfunds_all)
	private TextView tv_clubfunds_all;
	@ViewInject(R.id.tv_clubfunds_keti)
	private TextView tv_clubfunds_keti;
	@ViewInject(R.id.tv_clubfunds_leiji)
	private TextView tv_clubfunds_leiji;
	// 后台获取的圈基金金额
	private String clubFunds;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	// 当前经营身份
	private String identitys;
	private String club_id;
	/**
	 * Used only when identitys is "1": the value "2" shows the second withdrawal button in place
	 * of the first.
	 */
	private String clubsmakecashDayCount;// 控制提现按钮
	private String nickname;
	private String clubname;
	private String incomeamount;// 累计收入金额
	private String draw_cash_amount;// 剩余提现金额
	@ViewInject(R.id.tv_funds_introduce)
	private TextView tv_funds_introduce;// 了解更多
	private String clubFundsIntr = "关于团基金";
	private String clubFundsIntrUrl = "http://h5.example/index.php?c=clubs&m=group_rules";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_funds_two);
			this.init();
			setData();
			// The rules dialog is built after setData and before addListeners, so it opens at once
			// on every launch of this screen.
			createRegulationDialog();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 设置数据
	protected void setData() {
		try {
			tv_title.setText(R.string.ClubFundsActivity2);
			Bundle getIBD = getIntent().getBundleExtra("initValues");
			if (getIBD != null) {
				if (getIBD.containsKey("clubFund")) {
					clubFunds = getIBD.getString("clubFund");
					LogUtil.i(TAG, "clubFunds" + "--------" + clubFunds);
				}
				if (getIBD.containsKey("identitys")) {
					identitys = getIBD.getString("identitys");
					LogUtil.i(TAG, "identitys" + "--------" + identitys);
				}
				if (getIBD.containsKey("club_id")) {
					club_id = getIBD.getString("club_id");
					LogUtil.i(TAG, "club_id" + "--------" + club_id);
				}
				if (getIBD.containsKey("clubsmakecashDayCount")) {
					clubsmakecashDayCount = getIBD
							.getString("clubsmakecashDayCount");
					LogUtil.i(TAG, "clubsmakecashDayCount" + "--------"
							+ clubsmakecashDayCount);
				}
				if (getIBD.containsKey("nickname")) {
					nickname = getIBD.getString("nickname");
					LogUtil.i(TAG, "nickname" + "--------" + nickname);
				}
				if (getIBD.containsKey("clubname")) {
					clubname = getIBD.getString("clubname");
					LogUtil.i(TAG, "clubname" + "--------" + clubname);
				}
				if (getIBD.containsKey("incomeamount")) {
					incomeamount = getIBD.getString("incomeamount");
					LogUtil.i(TAG, "incomeamount" + "--------" + incomeamount);
				}
				if (getIBD.containsKey("draw_cash_amount")) {
					draw_cash_amount = getIBD.getString("draw_cash_amount");
					LogUtil.i(TAG, "draw_cash_amount" + "--------"
							+ draw_cash_amount);
				}
			}
			// identitys "1" with count "2" shows the second button and hides the first. identitys
			// "1" with any other count shows the first button. Any other identity makes the first
			// button INVISIBLE, which keeps its space, and makes the second GONE, which frees it.
			if ("1".equals(identitys)) {
				if ("2".equals(clubsmakecashDayCount)) {
					btn_apply_for_funds_two.setVisibility(View.VISIBLE);
					btn_apply_for_funds.setVisibility(View.GONE);
				} else {
					btn_apply_for_funds_two.setVisibility(View.GONE);
					btn_apply_for_funds.setVisibility(View.VISIBLE);
				}
			} else {
				btn_apply_for_funds.setVisibility(View.INVISIBLE);
				btn_apply_for_funds_two.setVisibility(View.GONE);
			}
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundColor(getResources().getColor(
					R.color.color_header_bg));
			btn_right.setText("奖学金明细");

			// "#.##" keeps at most two decimals and drops trailing zeros. For example "3.456"
			// shows as 3.46, "12.50" as 12.5 and "10.00" as 10, while a missing value shows the
			// literal "0.00".
			DecimalFormat df = new DecimalFormat("#.##"); // 取两位小数点
			// The total is displayed as received, without the two-decimal formatting applied to
			// the amounts below.
			tv_clubfunds_all.setText("￥" + clubFunds);
			if (StringUtils.isNotEmpty(draw_cash_amount)) {
				double ketimoney = StringUtils.toDouble(draw_cash_amount);
				String ketimoneyok = df.format(ketimoney);
				tv_clubfunds_keti.setText("可提现金额 ￥" + ketimoneyok);
			} else {
				tv_clubfunds_keti.setText("可提现金额 ￥" + "0.00");
			}
			if (StringUtils.isNotEmpty(incomeamount)) {
				double leijimoney = StringUtils.toDouble(incomeamount);
				String leijimoneyok = df.format(leijimoney);
				tv_clubfunds_leiji.setText("累计金额 ￥" + leijimoneyok);
			} else {
				tv_clubfunds_leiji.setText("累计金额 ￥" + "0.00");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 添加监听器
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail page receives club_id, nickname and clubname exactly as this
					// screen got them.
					Bundle bundle = new Bundle();
					bundle.putString("club_id", club_id);
					bundle.putString("nickname", nickname);
					bundle.putString("clubname", clubname);
					enterPage(FundsInOutDetailActivity.class, bundle);
				}
			});

			// 了解更多
			tv_funds_introduce.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", clubFundsIntr);
					enterBrowserPage(bundle, clubFundsIntrUrl);
				}
			});

			// 申请提现
			btn_apply_for_funds.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The amount goes out under the key "clubFunds", while it came in under
					// "clubFund".
					Bundle bundle = new Bundle();
					bundle.putString("clubFunds", clubFunds);
					bundle.putString("club_id", club_id);
					// 启动到申请提现界面
					enterPage(ApplyTakeMoneyActivity.class, bundle);
					// finish() closes this screen once the apply page is started, so backing out
					// of that page does not return here.
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 了解更多规则弹框
	private void createRegulationDialog() {
		// This uses the same pattern as the other dialogs: show() first, then the custom layout on
		// its window. Tapping tv_i_know_le dismisses it.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.club_funds_regulation_dialog);
		TextView tv_i_know_le = (TextView) window
				.findViewById(R.id.tv_i_know_le);

		tv_i_know_le.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
