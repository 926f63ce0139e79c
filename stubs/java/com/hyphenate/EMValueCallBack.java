/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMValueCallBack (chat needs the Easemob server: plain stand-in).
 */
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String error);
}
