/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelpay.PayReq (payment request; never paid here).
 */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Lacks the SDK's extData and signType fields.
 */
public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
