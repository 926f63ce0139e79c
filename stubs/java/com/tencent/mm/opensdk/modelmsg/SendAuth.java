/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelmsg.SendAuth (sign-in request; never authorised here).
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * No Resp class, unlike the SDK's SendAuth.
 */
public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {

        public String scope;
        public String state;

        public Req() {
        }
    }
}
