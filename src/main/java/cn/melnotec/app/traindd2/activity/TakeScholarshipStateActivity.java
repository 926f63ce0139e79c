/*
 * Adapts one Scholarship record to the parent's turn-out status page. Its audit, amount and time
 * fields are copied into the initValues bundle under the keys named in the class comment. The
 * bundle is put back on the Intent and the parent's setData runs. The remaining balance is then
 * written into tv_money_left.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.widget.TextView;

import cn.melnotec.app.entiy.Scholarship;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;

/**
 * 奖学金提现详情: 一条提现记录 (initValues 里的 "scholarship") 按转出状态页显示 (audit 即其 outstatus:
 * 1 审核中, 2 审核成功, 3 审核未通过; amount 即 money), 另显示提现后余额.
 */
public class TakeScholarshipStateActivity extends TurnOutScholarshipStateActivity {

    @Override
    protected void setData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("initValues");
            Scholarship scholarship = (Scholarship) bundle.getSerializable("scholarship");
            bundle.putString("outstatus", scholarship.getAudit());
            bundle.putString("money", scholarship.getAmount());
            bundle.putString("createtime", scholarship.getCreatetime());
            bundle.putString("updatetime", scholarship.getUpdatetime());
            getIntent().putExtra("initValues", bundle);
            super.setData();
            ((TextView) findViewById(R.id.tv_money_left)).setText(scholarship.getExistamount());
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
