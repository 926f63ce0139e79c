/*
 * Stand-in for ShareSDK's OnekeyShare panel (cn.sharesdk.onekeyshare.OnekeyShare), not served by Maven Central.
 * show(): with a platform set, the share goes straight to it; otherwise a plain panel lists the platforms and the
 * customer logos. A picked platform gets the params (after the customize callback) and, like every Platform here,
 * never shares: it reports onError to the callback. A customer logo runs its own click listener.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

    /**
     * Unlike the real panel, which lists the platforms configured in ShareSDK, this panel always
     * offers these five platforms in this order.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};

    private String platform;
    private boolean silent;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private String site;
    private String siteUrl;
    private float latitude;
    private float longitude;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();

    private static class CustomerLogo {
        Bitmap logo;
        String label;
        View.OnClickListener listener;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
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

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        CustomerLogo c = new CustomerLogo();
        c.logo = logo;
        c.label = label;
        c.listener = listener;
        customerLogos.add(c);
    }

    public void show(final Context context) {
        if (platform != null) {
            shareTo(context, platform);
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        final AlertDialog[] dialog = new AlertDialog[1];
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (final String name : PLATFORMS) {
            TextView item = newItem(context, name, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog[0].dismiss();
                    shareTo(context, name);
                }
            });
            panel.addView(item);
        }
        for (final CustomerLogo c : customerLogos) {
            TextView item = newItem(context, c.label, pad);
            if (c.logo != null) {
                BitmapDrawable d = new BitmapDrawable(context.getResources(), c.logo);
                d.setBounds(0, 0, pad * 3, pad * 3);
                item.setCompoundDrawables(d, null, null, null);
                item.setCompoundDrawablePadding(pad);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog[0].dismiss();
                    if (c.listener != null) {
                        c.listener.onClick(v);
                    }
                }
            });
            panel.addView(item);
        }
        dialog[0] = new AlertDialog.Builder(context).setView(panel).create();
        dialog[0].show();
    }

    private static TextView newItem(Context context, String label, int pad) {
        TextView item = new TextView(context);
        item.setText(label);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(pad, pad, pad, pad);
        return item;
    }

    private void shareTo(Context context, String name) {
        Platform p = ShareSDK.getPlatform(context, name);
        if (p == null) {
            return;
        }
        // Site, site URL, latitude and longitude are never copied into the params. Silent and
        // theme are never read either. The real OnekeyShare passes those values on, and uses
        // silent and theme to choose its edit page and look.
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        sp.setImageUrl(imageUrl);
        sp.setImagePath(imagePath);
        sp.setUrl(url);
        if (customizeCallback != null) {
            customizeCallback.onShare(p, sp);
        }
        if (callback != null) {
            p.setPlatformActionListener(callback);
        }
        p.share(sp);
    }
}
