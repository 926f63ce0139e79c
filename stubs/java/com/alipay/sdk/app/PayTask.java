/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (payment SDK: plain stand-in).
 * pay() answers unpaid: a result string in the SDK's shape "resultStatus={..};memo={..};result={..}" whose
 * resultStatus is 4000 (payment failed).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID_RESULT = "resultStatus={4000};memo={支付不可用};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * This returns at once. The SDK's pay instead blocks until the user finishes paying and must
     * be called off the main thread.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return UNPAID_RESULT;
    }
}
