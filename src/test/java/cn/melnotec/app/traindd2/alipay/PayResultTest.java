package cn.melnotec.app.traindd2.alipay;

import static org.junit.Assert.assertEquals;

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
        assertEquals("out_trade_no=\"42\"&success=\"true\"", paid.getResult());
    }
}
