/*
 * Static UI helpers. Two of them show or hide the soft keyboard through the input method service,
 * which they get from the application context. The other two show short or long toasts on an
 * activity's UI thread, so callers running on background threads can use them.
 */
package cn.melnotec.app.ucloudlive.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.melnotec.app.traindd2.MyApplication;

public class Utils {

    /**
     * hide keyboard on edittext is blur
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the view must be attached to a window. Flags 0 sets no
        // extra hide conditions.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * show keyboard
     *
     * @param view
     */
    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to stay open until it is hidden explicitly, for
        // example by hideKeyboard.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);//控件表示请求输入的View
    }

    /**
     * show toast
     *
     * @param activity
     * @param toastContent
     */
    public static void showToast(final Activity activity, final String toastContent) {
        // A Toast must be created on a looper thread. runOnUiThread runs the body at once when
        // already on the UI thread, and posts it to the UI thread otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, toastContent, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * show long toast
     *
     * @param activity
     * @param toastContent
     */
    public static void showLongToast(final Activity activity, final String toastContent) {
        // Same as showToast, with the long display duration.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, toastContent, Toast.LENGTH_LONG).show();
            }
        });
    }


}
