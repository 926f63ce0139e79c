/*
 * Shows one withdrawal's state from a Scholarship passed in the bundle, with no login and no
 * records. withdrawal builds that Scholarship with fixed amount, times and remaining balance, and
 * only the audit code varies. Audit 2 shows as 审核成功 with the update time as the arrival time;
 * audit 3 shows as 审核未通过.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.entiy.Scholarship;
import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

public class ScholarshipStateTest extends AppTestCase {

    private Bundle withdrawal(String audit) {
        Scholarship s = new Scholarship();
        s.setAmount("12.0");
        s.setAudit(audit);
        s.setCreatetime("2019-03-01 10:00");
        s.setUpdatetime("2019-03-02 10:00");
        s.setExistamount("30.0");
        Bundle b = new Bundle();
        b.putSerializable("scholarship", s);
        return b;
    }

    @Test
    public void approvedWithdrawalShowsAmountTimesAndState() throws Exception {
        TakeScholarshipStateActivity screen = open(TakeScholarshipStateActivity.class, withdrawal("2"));
        assertEquals("12.0", ((TextView) screen.findViewById(R.id.tv_money)).getText().toString());
        // The arrival time shown is the update time, not the creation time.
        assertEquals("2019-03-02 10:00", ((TextView) screen.findViewById(R.id.tv_arrive_time)).getText().toString());
        // The remaining balance is the Scholarship's existamount, shown as given.
        assertEquals("30.0", ((TextView) screen.findViewById(R.id.tv_money_left)).getText().toString());
        assertEquals("审核成功", ((TextView) screen.findViewById(R.id.tv_state_result)).getText().toString());
    }

    @Test
    public void rejectedWithdrawalSaysSo() throws Exception {
        TakeScholarshipStateActivity screen = open(TakeScholarshipStateActivity.class, withdrawal("3"));
        assertEquals("审核未通过", ((TextView) screen.findViewById(R.id.tv_state_result)).getText().toString());
        // No request is made, so the screen works from the bundle alone.
        assertTrue(server.requests().isEmpty());
    }
}
