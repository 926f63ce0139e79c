/*
 * Builds and shows a share panel from the OnekeyShare library in three forms: a web-page share, an
 * image-only share, and a share whose per-platform changes depend on a ShareFlagEnum value. Each
 * form creates a fresh OnekeyShare and fills in the title, text and link. It also sets an image
 * given either as a URL or a local path, a latitude and longitude read from StatusRecordBiz, a
 * result callback wrapping the caller's Handler and an extra "更多" button, then calls show. The
 * forms differ only in the ShareContentCustomizeCallback, which rewrites the parameters per target
 * platform when the share is sent. The overloads that take the extra boolean just hand the call on
 * to the matching form.
 */
package cn.melnotec.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;

/**
 * 分享的工具类
 */
public class ShareUtils {

    private static final String TAG = "ShareUtils";

    /**
     * 网页分享样式
     */
    public static void showShare(boolean silent, final String platform, final Context context, final Handler handler, final String title, final String text, final String imageUrl, final String shareUrl) {
        LogUtil.i(TAG, "imageUrl---------:" + imageUrl);
        // A new OnekeyShare is built on every call, so no settings carry over from one share to
        // the next.
        OnekeyShare oks = new OnekeyShare();

        // The link is set twice, as the title link here and as the share URL further down, both
        // from shareUrl.
        oks.setTitleUrl(shareUrl);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.share-site.example");

        oks.setTitle(title);
        oks.setText(text);

        if (!StringUtils.isEmpty(imageUrl)) {
            if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
                oks.setImageUrl(imageUrl);
                // The other image field is set to an empty string, so in this form only one of the
                // two carries a value.
                oks.setImagePath("");
            } else {
                oks.setImageUrl("");
                oks.setImagePath(imageUrl);
            }

        }

        // Runs per target platform when the share is sent. Wechat and WechatMoments are switched
        // to a web-page share, and SinaWeibo gets the plain text again; other platforms keep the
        // values set on oks.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 判断是否是微博分享
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(text);
                }
                // 判断是否是微信分享
                if (Wechat.NAME.equals(platform.getName())) {

                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
                // 判断是否是微信朋友圈分享
                if (WechatMoments.NAME.equals(platform.getName())) {

                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }

            }

        });

        oks.setUrl(shareUrl);

        // Float.parseFloat throws NumberFormatException for a non-numeric string and
        // NullPointerException for null, so the stored latitude and longitude must be numeric
        // strings, or the panel is never shown.
        StatusRecordBiz bi = new StatusRecordBiz(context);
        oks.setLatitude(Float.parseFloat(bi.getLat()));
        oks.setLongitude(Float.parseFloat(bi.getLng()));

        oks.setSilent(silent);
        // A non-null platform binds the share to that one platform instead of leaving the choice
        // to the user; null keeps the full grid.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        // Share results go to OneKeyShareCallback, which is given the caller's Handler.
        oks.setCallback(new OneKeyShareCallback(handler));

        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // The icon for the extra button is decoded from resources again on every call.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.more_share);

        // Text and link are joined without a separator, so text "abc" and shareUrl "u" give
        // "abcu"; a null text becomes the four letters "null".
        final String shareText = text + shareUrl;
        String label = "更多";
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                // Wrapping the SEND intent in a chooser makes the system ask which app to use each
                // time, with the given prompt as its title.
                sendIntent = Intent.createChooser(sendIntent, "请选择以下方式分享给好友");

                // Needed because context may be any Context, and starting an activity from outside
                // an Activity requires FLAG_ACTIVITY_NEW_TASK; setFlags replaces any flags the
                // chooser intent already had.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sendIntent);

            }

        };
        // Adds a custom "更多" entry to the share grid; tapping it runs the listener above instead
        // of a library platform.
        oks.setCustomerLogo(bmp, label, listener);
        // Called last, after every option is set, so the panel opens with the full configuration.
        oks.show(context);
    }

    /**
     * 网页分享样式：旧页面的调用形式，末尾多一个布尔参数，按网页分享处理
     */
    public static void showShare(boolean silent, final String platform, final Context context, final Handler handler, final String title, final String text, final String imageUrl, final String shareUrl, boolean old) {
        // The extra boolean is not read; the call goes on unchanged to the web-page form.
        showShare(silent, platform, context, handler, title, text, imageUrl, shareUrl);
    }

    /**
     * 图片分享样式：旧页面的调用形式，末尾多一个布尔参数
     */
    public static void showShareImage(boolean silent, final String platform, final Context context, final Handler handler, final String title, final String text, final String imageUrl, final String shareUrl, boolean old) {
        // Hands the call on unchanged to the eight-argument image form.
        showShareImage(silent, platform, context, handler, title, text, imageUrl, shareUrl);
    }

    /**
     * 分享样式：旧页面的调用形式，shareFlag 前多一个布尔参数
     */
    public static void showShare(boolean silent, final String platform, final Context context, final Handler handler, final String title, final String text, final String imageUrl, final String shareUrl, boolean old, final ShareFlagEnum shareFlag) {
        // Hands the call on to the flag-driven form, keeping shareFlag.
        showShare(silent, platform, context, handler, title, text, imageUrl, shareUrl, shareFlag);
    }

    /**
     * 图片分享样式
     */
    public static void showShareImage(boolean silent, final String platform,
                                      final Context context, final Handler handler,
                                      final String title, final String text, final String imageUrl,
                                      final String shareUrl) {

        // Same setup as the web-page form, but the callback below clears text, title and title
        // link for five platforms so that only the picture is sent.
        OnekeyShare oks = new OnekeyShare();

        oks.setTitleUrl(shareUrl);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.share-site.example");

        oks.setTitle(title);
        oks.setText(text);

        // Unlike the web-page form, the unused image field is left unset rather than set to an
        // empty string.
        if (!StringUtils.isEmpty(imageUrl)) {
            if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
                oks.setImageUrl(imageUrl);
            } else {
                oks.setImagePath(imageUrl);
            }
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 判断是否是微博分享
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    // SinaWeibo, QQ and QZone get no share type here; only the text fields are
                    // cleared and the image path is set from imageUrl as given.
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(imageUrl);
                }
                // 判断是否是微信分享
                if (Wechat.NAME.equals(platform.getName())) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    // Wechat and WechatMoments are also switched to SHARE_IMAGE, so the message
                    // goes out as a picture.
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);

                    paramsToShare.setImagePath(imageUrl);
                }
                // 判断是否是微信朋友圈分享
                if (WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setShareType(Platform.SHARE_IMAGE);
                    paramsToShare.setImagePath(imageUrl);

                }

                // QQ分享
                if (QQ.NAME.equals(platform.getName())) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(imageUrl);

                }
                // QQ空间分享
                if (QZone.NAME.equals(platform.getName())) {
                    paramsToShare.setText(null);
                    paramsToShare.setTitle(null);
                    paramsToShare.setTitleUrl(null);
                    paramsToShare.setImagePath(imageUrl);

                }
            }
        });

        oks.setUrl(shareUrl);

        StatusRecordBiz bi = new StatusRecordBiz(context);
        oks.setLatitude(Float.parseFloat(bi.getLat()));
        oks.setLongitude(Float.parseFloat(bi.getLng()));

        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.setCallback(new OneKeyShareCallback(handler));

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.more_share);

        final String shareText = text + shareUrl;
        String label = "更多";
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                sendIntent = Intent.createChooser(sendIntent, "请选择以下方式分享给好友");

                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sendIntent);

            }

        };
        oks.setCustomerLogo(bmp, label, listener);
        oks.show(context);

    }

    /**
     * 分享样式
     */

    public static void showShare(boolean silent, final String platform,
                                 final Context context, final Handler handler,
                                 final String title, final String text, final String imageUrl,
                                 final String shareUrl, final ShareFlagEnum shareFlag) {

        // Same setup again; here platform parameters are changed only when shareFlag is
        // RISE_KNOWLEDGE.
        OnekeyShare oks = new OnekeyShare();

        oks.setTitleUrl(shareUrl);
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.share-site.example");

        oks.setTitle(title);
        oks.setText(text);

        if (!StringUtils.isEmpty(imageUrl)) {
            if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
                oks.setImageUrl(imageUrl);
            } else {
                oks.setImagePath(imageUrl);
            }
        }

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // t is a shortened copy of text used as the WechatMoments title. A 50-character
                // text keeps its first 40 characters and gains "...", giving 43. Texts of 40
                // characters or fewer, empty or null stay as they are.
                String t = text;
                if (StringUtils.isNotEmpty(t) && t.length() > 40) {
                    t = t.substring(0, 40) + "...";
                }
                // Flags are compared through getVal. shareFlag must not be null, or this throws
                // when the share is sent. For any other flag, every platform keeps the values set
                // on oks.
                if (shareFlag.getVal() == ShareFlagEnum.RISE_KNOWLEDGE.getVal()) {
                    // 判断是否是微信朋友圈分享
                    if (WechatMoments.NAME.equals(platform.getName())) {
                        paramsToShare.setTitle(t);

                    }

                    if (SinaWeibo.NAME.equals(platform.getName())) {
                        // SinaWeibo gets the full text and the link separated by a space, so "abc"
                        // and "u" give "abc u".
                        paramsToShare.setText(text + " " + shareUrl);

                    }
                }

            }
        });

        oks.setUrl(shareUrl);

        StatusRecordBiz bi = new StatusRecordBiz(context);
        oks.setLatitude(Float.parseFloat(bi.getLat()));
        oks.setLongitude(Float.parseFloat(bi.getLng()));

        oks.setSilent(silent);
        if (platform != null) {
            oks.setPlatform(platform);
        }

        oks.setCallback(new OneKeyShareCallback(handler));

        oks.setTheme(OnekeyShareTheme.CLASSIC);

        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.more_share);

        final String shareText = text + shareUrl;
        String label = "更多";
        View.OnClickListener listener = new View.OnClickListener() {

            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                sendIntent = Intent.createChooser(sendIntent, "请选择以下方式分享给好友");

                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(sendIntent);

            }

        };
        oks.setCustomerLogo(bmp, label, listener);
        oks.show(context);
    }

}
