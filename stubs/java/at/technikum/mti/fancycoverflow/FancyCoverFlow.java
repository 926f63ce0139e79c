/*
 * Stand-in for FancyCoverFlow (at.technikum.mti.fancycoverflow, not on Maven Central): FancyCoverFlow. A Gallery that draws the items away from its centre smaller (down to unselectedScale).
 */
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

    /**
     * This stub has no setter, so the scale stays 0.75; the real FancyCoverFlow lets callers set
     * it, and also fades, rotates and reflects items.
     */
    private float unselectedScale = 0.75f;

    public FancyCoverFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int center = getWidth() / 2;
        int childCenter = child.getLeft() + child.getWidth() / 2;
        float distance = Math.min(1f, Math.abs(childCenter - center) / (float) Math.max(1, child.getWidth()));
        float scale = 1f - (1f - unselectedScale) * distance;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        Matrix m = t.getMatrix();
        m.setScale(scale, scale, child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }

    public static class LayoutParams extends Gallery.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
