/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory.
 * The API it makes sees no WeChat app: isWXAppInstalled() and isWXAppSupportAPI() are false and sendReq sends
 * nothing (returns false), so sign-in never authorises and payment is never made.
 * Only a test may say that WeChat is installed (setWXAppInstalledForTests); requests are still not answered.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {

    private static volatile boolean sInstalledForTests;
    private static final List<BaseReq> sSentForTests = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI(appId);
    }

    /** tests only: pretend a WeChat app that supports the API is installed */
    public static void setWXAppInstalledForTests(boolean installed) {
        sInstalledForTests = installed;
    }

    /** tests only: the requests handed to sendReq while WeChat was said to be installed */
    public static List<BaseReq> getSentRequestsForTests() {
        return sSentForTests;
    }

    private static class LocalWXAPI implements IWXAPI {

        private String appId;
        private boolean registered;

        LocalWXAPI(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            registered = true;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return sInstalledForTests;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return sInstalledForTests;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!sInstalledForTests || req == null) {
                return false;
            }
            sSentForTests.add(req);
            return true;
        }
    }
}
