package cn.melnotec.app.traindd2.alipay;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Payment reads Alipay's answer "resultStatus={..};memo={..};result={..}" with PayResult. */
@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void theThreePartsAreReadAndResultStatusIsNotTakenForResult() {
        PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={out_trade_no=\"42\"&success=\"true\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("处理成功", paid.getMemo());
        assertEquals("out_trade_no=\"42\"&success=\"true\"", paid.getResult());

        PayResult unpaid = new PayResult(PayTask.UNPAID_RESULT);
        assertEquals("4000", unpaid.getResultStatus());
        assertEquals("", unpaid.getResult());
    }
}
