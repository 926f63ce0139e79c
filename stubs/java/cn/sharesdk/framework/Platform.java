/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform, not served by Maven Central.
 * No platform is ever authorised here: isValid() is false, and authorize/showUser/share report
 * onError(platform, action, Throwable) to the PlatformActionListener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class Platform {

    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /** action codes passed to the listener */
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    protected Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** no account is ever authorised in this build */
    public boolean isValid() {
        return false;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        reportError(ACTION_AUTHORIZING, getName() + ": sign-in is not available in this build");
    }

    public void showUser(String account) {
        reportError(ACTION_USER_INFOR, getName() + ": sign-in is not available in this build");
    }

    /**
     * The params are ignored here; ShareSDK's share sends them to the platform.
     */
    public void share(ShareParams params) {
        reportError(ACTION_SHARE, getName() + ": sharing is not available in this build");
    }

    private void reportError(final int action, final String message) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action, new Throwable(message));
            }
        });
    }

    /** what is to be shared; kept as given */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String imagePath;
        private String url;
        private int shareType;

        public ShareParams() {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
