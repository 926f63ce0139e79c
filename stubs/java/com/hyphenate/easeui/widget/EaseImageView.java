/*
 * Stand-in for EaseUI (the Hyphenate/Easemob chat UI kit)'s com.hyphenate.easeui.widget.EaseImageView (plain stand-in): an ImageView (the app only loads images into it).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EaseImageView extends ImageView {

    public EaseImageView(Context context) {
        super(context);
    }

    /**
     * The layout attributes are only passed on to ImageView here; EaseUI's view also reads its own
     * attributes for shape, border and corner radius, which this stub ignores.
     */
    public EaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EaseImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
