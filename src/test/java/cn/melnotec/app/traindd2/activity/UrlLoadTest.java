/*
 * Opens the in-app browser with a link that carries the app scheme twice and checks that the web
 * view loads the plain http address.
 */
package cn.melnotec.app.traindd2.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.junit.Test;

import cn.melnotec.app.traindd2.AppTestCase;
import cn.melnotec.app.traindd2.R;

/** The in-app browser, opened as enterBrowserPage opens it, for a link already in the app's own scheme. */
public class UrlLoadTest extends AppTestCase {

    @Test
    public void aLinkInTheAppsSchemeLoadsItsHost() {
        Intent intent = new Intent(app, UrlLoadActivity.class).setData(Uri.parse("trainddng://" + "trainddng://www.example.com/jifen"));
        UrlLoadActivity screen = open(UrlLoadActivity.class, intent);
        assertEquals("http://www.example.com/jifen", shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
