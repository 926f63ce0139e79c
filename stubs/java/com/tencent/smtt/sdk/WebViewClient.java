/*
 * Stand-in for the Tencent X5/TBS browser SDK's com.tencent.smtt.sdk.WebViewClient (the X5 core is downloaded
 * at run time and cannot be had here). Called by com.tencent.smtt.sdk.WebView, which runs on android.webkit.
 */
package com.tencent.smtt.sdk;

/**
 * Only onPageFinished, of the X5 WebViewClient's callbacks.
 */
public class WebViewClient {

    public void onPageFinished(WebView view, String url) {
    }
}
