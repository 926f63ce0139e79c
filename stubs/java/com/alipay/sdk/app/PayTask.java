/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (payment SDK: plain stand-in).
 * pay() answers unpaid: a result string in the SDK's shape "resultStatus={..};memo={..};result={..}" whose
 * resultStatus is 4000 (payment failed). Only a test may set another answer (setResultForTests).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** what pay() answers when no test has set a result */
    public static final String UNPAID_RESULT = "resultStatus={4000};memo={支付不可用};result={}";

    private static volatile String sResultForTests;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** tests only: the string pay() returns from now on; null restores the unpaid answer */
    public static void setResultForTests(String result) {
        sResultForTests = result;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String r = sResultForTests;
        return r != null ? r : UNPAID_RESULT;
    }
}
