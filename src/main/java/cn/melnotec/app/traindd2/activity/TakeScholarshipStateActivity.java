package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Scholarship;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 奖学金提现详情: 显示一条提现记录 (initValues 里的 "scholarship") 的金额, 申请/到账时间, 提现后余额
 * 和审核状态 (audit: 1 审核中, 2 审核成功, 3 审核未通过). 与转出状态页同一个布局.
 */
public class TakeScholarshipStateActivity extends BaseBackActivity {

    private static final String TAG = "TakeScholarshipStateActivity";
    private Scholarship scholarship;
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
            if (bundle != null && bundle.containsKey("scholarship")) {
                scholarship = (Scholarship) bundle.getSerializable("scholarship");
            }
            tv_money.setText(scholarship.getAmount());
            tv_time.setText(scholarship.getCreatetime());
            tv_apply_time.setText(scholarship.getCreatetime());
            tv_arrive_time.setText(scholarship.getUpdatetime());
            tv_money_left.setText(scholarship.getExistamount());
            String audit = scholarship.getAudit();
            if ("1".equals(audit)) {
                tv_state_result.setText("审核中");
            } else if ("2".equals(audit)) {
                tv_state_result.setText("审核成功");
                tv_state_result.setTextColor(getResources().getColor(R.color.color_49C11E));
                v_state_line.setBackgroundColor(getResources().getColor(R.color.color_49C11E));
                tv_state.setBackgroundResource(R.drawable.icon_green_yuan);
            } else if ("3".equals(audit)) {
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
