/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (sign-in/payment SDK: plain stand-in).
 */
package com.tencent.mm.opensdk.modelbase;

/**
 * Empty; the SDK's BaseReq carries transaction and openId.
 */
public abstract class BaseReq {
}
