/*
 * Builds a task-list header view entirely in code. A RelativeLayout holds two 110dp buttons: an
 * outlined one on the left and a filled one aligned to the parent's right. A 1dp divider view is
 * added last. Sizes are given in dp and converted with DensityUtil.dip2px.
 */
package cn.melnotec.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.melnotec.app.traindd2.R;

/**
 * TaskUtils
 */
public class TaskUtils {

    /**
     * @param position
     * @param pContext
     * @param leftTitle
     * @param rightTitle
     * @return
     */
    @SuppressLint("NewApi")
    public static View createTaskLinkHeaderView(int position, Context pContext,
                                                String leftTitle, String rightTitle) {
        RelativeLayout relativeLayout = new RelativeLayout(pContext);

        RelativeLayout.LayoutParams rlLP1 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The margins are converted from dp to pixels, so the spacing stays the same across screen
        // densities.
        rlLP1.topMargin = DensityUtil.dip2px(pContext, 10);
        rlLP1.leftMargin = DensityUtil.dip2px(pContext, 5);

        Button btLeft = new Button(pContext);
        btLeft.setWidth(DensityUtil.dip2px(pContext, 110));
        // setBackground needs API 16, which is why the method suppresses the NewApi lint check.
        btLeft.setBackground(pContext.getResources().getDrawable(R.drawable.bt1_stroke_shape));
        btLeft.setText(leftTitle);
        btLeft.setTextColor(pContext.getResources().getColor(R.color.color_yellow));
        // setTextSize with a single argument uses sp units.
        btLeft.setTextSize(16);
        btLeft.setLayoutParams(rlLP1);
        relativeLayout.addView(btLeft);

        RelativeLayout.LayoutParams rlLP2 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLP2.topMargin = DensityUtil.dip2px(pContext, 10);
        rlLP2.leftMargin = DensityUtil.dip2px(pContext, 5);
        // Pins the right button to the parent's right edge. The left button has no alignment rule,
        // so it sits at the left.
        rlLP2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        Button btRight = new Button(pContext);
        btRight.setWidth(DensityUtil.dip2px(pContext, 110));
        btRight.setBackground(pContext.getResources().getDrawable(R.drawable.bt1_shape));
        btRight.setText(rightTitle);
        btRight.setTextColor(pContext.getResources().getColor(R.color.color_white));
        btRight.setTextSize(16);
        btRight.setLayoutParams(rlLP2);
        relativeLayout.addView(btRight);


        RelativeLayout.LayoutParams rlLPView = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlLPView.topMargin = DensityUtil.dip2px(pContext, 5);
        rlLPView.leftMargin = DensityUtil.dip2px(pContext, 5);
        // Overrides WRAP_CONTENT with a fixed 1dp height. An empty View has no content to wrap, so
        // this height, together with MATCH_PARENT width, makes it draw as a thin line.
        rlLPView.height = DensityUtil.dip2px(pContext, 1);
        rlLPView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        View view = new View(pContext);
        view.setLayoutParams(rlLPView);
        view.setBackground(pContext.getResources().getDrawable(R.drawable.divide_line));
        relativeLayout.addView(view);

        // The buttons get no ids or click listeners here, so the caller receives only the
        // assembled container.
        return relativeLayout;
    }

}
