/*
 * Checks that the withdrawal explanation is built from the daylimit and amountlimit extras. With 3
 * and 500.0, the int is printed as 3 and the double as 500.0 in the sentence, so the expected text
 * spells 500.0.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** 提现说明（奖学金提现页进入）：说明提现的限额和间隔。 */
public class ScholarshipTakeIntroduceTest extends AppTestCase {

    @Test
    public void theLimitsOfTakingCashAreExplained() {
        Bundle values = new Bundle();
        values.putInt("daylimit", 3);
        values.putDouble("amountlimit", 500.0);
        ScholarshipTakeIntroduceActivity screen = open(ScholarshipTakeIntroduceActivity.class, values);
        assertEquals("奖学金提现每人每次最高限额500.0元，3天可提现1次。",
                ((TextView) screen.findViewById(R.id.tv_text2)).getText().toString());
    }
}
