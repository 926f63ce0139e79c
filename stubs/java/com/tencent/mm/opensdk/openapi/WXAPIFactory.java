/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.openapi.WXAPIFactory.
 * The API it makes sees no WeChat app: isWXAppInstalled() and isWXAppSupportAPI() are false and sendReq sends
 * nothing (returns false), so sign-in never authorises and payment is never made.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * The context and appId are ignored, and each call gets a new API holding no state.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalWXAPI();
    }

    private static class LocalWXAPI implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return false;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return false;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return false;
        }
    }
}
