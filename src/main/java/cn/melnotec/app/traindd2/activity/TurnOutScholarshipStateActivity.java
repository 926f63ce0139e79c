/*
 * Shows the details of a scholarship withdrawal request from the "initValues" bundle: amount,
 * application time, arrival time and a status code. Statuses "1", "2" and "3" each fill the same
 * four text fields and set their own status label. Only "2" also turns the label, the line and the
 * dot green. Any other status leaves the fields as the layout sets them.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class TurnOutScholarshipStateActivity extends BaseBackActivity {

    private static final String TAG = "TurnOutScholarshipStateActivity";
    private String outstatus;  // 状态  1 审核中 2通过审核 3未通过审核
    private String createtime;  // 变更申请时间
    private String updatetime;  // 到账时间
    private String money; // 奖学金提现金额
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.tv_apply_time)
    private TextView tv_apply_time;
    @ViewInject(R.id.tv_arrive_time)
    private TextView tv_arrive_time;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_state_result)
    private TextView tv_state_result;
    @ViewInject(R.id.tv_state)
    private ImageView tv_state;
    @ViewInject(R.id.v_state_line)
    private View v_state_line;
    @ViewInject(R.id.tv_money_left)
    private TextView tv_money_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try, so an exception thrown from it does not reach
        // ExceptionUtil.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_turn_out_scholarship_state);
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
            tv_title.setText("详情");
            Bundle bundle = getIntent().getBundleExtra("initValues");
            // A missing bundle or key leaves that field null; a null outstatus makes the first
            // equals call throw, and the catch below handles it, so nothing after the title gets
            // set.
            if (bundle != null) {
                if (bundle.containsKey("outstatus")) {
                	outstatus = bundle.getString("outstatus");
                }
                if (bundle.containsKey("createtime")) {
                    createtime = bundle.getString("createtime");
                }
                if (bundle.containsKey("updatetime")) {
                    updatetime = bundle.getString("updatetime");
                }
                if (bundle.containsKey("money")) {
                    money = bundle.getString("money");
                }
            }
            // The three checks are separate ifs, but they compare one value against different
            // strings, so at most one branch runs.
            if (outstatus.equals("1")) {
                tv_money.setText(money);
                tv_time.setText(createtime);
                tv_apply_time.setText(createtime);
                tv_arrive_time.setText(updatetime);
                tv_state_result.setText("审核中");
            }
            // Only the approved state changes colours and the icon; states "1" and "3" keep the
            // label style from the layout.
            if (outstatus.equals("2")) {
                tv_money.setText(money);
                tv_time.setText(createtime);
                tv_apply_time.setText(createtime);
                tv_arrive_time.setText(updatetime);
                tv_state_result.setText("审核成功");
                tv_state_result.setTextColor(getResources().getColor(R.color.color_49C11E));
                v_state_line.setBackgroundColor(getResources().getColor(R.color.color_49C11E));
                tv_state.setBackgroundResource(R.drawable.icon_green_yuan);
            }
            if (outstatus.equals("3")) {
                tv_money.setText(money);
                tv_time.setText(createtime);
                tv_apply_time.setText(createtime);
                tv_arrive_time.setText(updatetime);
                tv_state_result.setText("审核未通过");
            }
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
