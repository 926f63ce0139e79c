/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMCallBack (chat needs the Easemob server: plain stand-in).
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
