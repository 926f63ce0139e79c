/*
 * Stand-in for com.ta.utdid2.android.utils.StringUtils (the device-id SDK that ships inside the payment and push
 * SDKs; not served by Maven Central): only the member the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
