/*
 * Opens the transfer-progress screen purely from bundle values, with no server records, and checks
 * that each value is copied to its view. outstatus 2 is the case shown as 审核成功, and createtime and
 * updatetime land in the apply and arrive views respectively.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 转出奖学金的进度（团经费转出记录进入）：显示金额、申请时间和审核结果。 */
public class TurnOutScholarshipStateTest extends AppTestCase {

    @Test
    public void anApprovedTransferShowsItsAmountAndResult() {
        login("7");
        Bundle b = new Bundle();
        b.putString("outstatus", "2");
        b.putString("money", "300");
        b.putString("createtime", "2016-05-01 10:00");
        b.putString("updatetime", "2016-05-03 09:00");
        // No request is awaited: every value comes from the bundle, so the views are filled once
        // open returns.
        TurnOutScholarshipStateActivity screen = open(TurnOutScholarshipStateActivity.class, b);
        assertEquals("审核成功", ((TextView) screen.findViewById(R.id.tv_state_result)).getText().toString());
        assertEquals("300", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("2016-05-01 10:00", ((TextView) screen.findViewById(R.id.tv_apply_time)).getText().toString());
        assertEquals("2016-05-03 09:00", ((TextView) screen.findViewById(R.id.tv_arrive_time)).getText().toString());
    }
}
