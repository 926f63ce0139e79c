/*
 * Stand-in for the Tencent X5/TBS browser SDK's com.tencent.smtt.sdk.WebView (the X5 core is downloaded at run
 * time and cannot be had here): an android.webkit.WebView, with the X5 WebViewClient handed on through an
 * android.webkit.WebViewClient adapter.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClient(final WebViewClient client) {
        if (client == null) {
            super.setWebViewClient(new android.webkit.WebViewClient());
            return;
        }
        // Only onPageFinished is passed on; the X5 client's other callbacks, such as
        // shouldOverrideUrlLoading and onPageStarted, never reach client here.
        super.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }
        });
    }
}
