/*
 * Stand-in for Baidu Mobile Stat (com.baidu.mobstat.StatService), analytics: plain stand-in that records and sends nothing.
 */
package com.baidu.mobstat;

import android.support.v4.app.Fragment;

public class StatService {

    public static void onResume(Fragment fragment) {
    }

    public static void onPause(Fragment fragment) {
    }
}
