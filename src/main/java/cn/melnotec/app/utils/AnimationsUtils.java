/*
 * Tween-animation helpers that each clear a view's current animation and start a repeating one.
 * They are a pulsing-and-swaying glow, a horizontal stretch, and a growing fade. setRotateAni is
 * static, while the other two need an instance.
 */
package cn.melnotec.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 动画工具类
 */
public class AnimationsUtils {

    /**
     * 光圈旋转动画
     */
    public void setLightAni(View v) {
        // Clearing first stops earlier animations from stacking when the method is called again.
        v.clearAnimation();
        AnimationSet xiao_k_set = new AnimationSet(true);
        // Scales to 110% around the view's top-right corner: a pivot x of 1.0 relative to self is
        // the right edge, and 0.0 is the top.
        ScaleAnimation displayAni = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        displayAni.setDuration(1500);
        xiao_k_set.addAnimation(displayAni);
        // REVERSE with INFINITE makes the view grow for 1.5 s, shrink for 1.5 s, and repeat for as
        // long as the animation runs.
        displayAni.setRepeatMode(ScaleAnimation.REVERSE);
        displayAni.setRepeatCount(ScaleAnimation.INFINITE);
        // Sways between 0 and 3 degrees around the view's centre, on the same 1.5 s reversing
        // rhythm as the scale.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotateAnimation.setDuration(1500);//设置动画持续时间
        rotateAnimation.setRepeatMode(Animation.REVERSE);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        xiao_k_set.addAnimation(rotateAnimation);
        v.startAnimation(xiao_k_set);

    }

    /**
     * 设置声波动画
     *
     * @param view
     */
    public static void setRotateAni(View view) {
        view.clearAnimation();
        // Only x scales, and the pivot is top-left, so the view stretches 10% to the right and
        // back.
        ScaleAnimation displayAni = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.0f);
        displayAni.setDuration(1500);
        displayAni.setRepeatMode(ScaleAnimation.REVERSE);
        displayAni.setRepeatCount(ScaleAnimation.INFINITE);
        view.startAnimation(displayAni);
    }


    /**创建补间渐变动画
     * @param imageView
     */
    public void initAnimationSet(final View imageView){

        //动画集合
        final AnimationSet as = new AnimationSet(true);
        	// @param fromX
            // @param toX
            // @param fromY
            // @param toY
            // 以上四个参数 指的是从起始缩放比例到完成的缩放比例
            // @param pivotXType
            // @param pivotXValue
            // @param pivotYType
            // @param pivotYValue
            // 以上四个参数 指的是中心点位置
        ScaleAnimation sa = new ScaleAnimation(1f, 5f, 1f, 5f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f);
        // Grows from 1× to 5× around the top-left over 4 s. A repeat count of -1 equals INFINITE,
        // and the default restart mode jumps back to 1× on each cycle.
        sa.setDuration(4000);
        sa.setRepeatCount(-1);
        	// @param fromAlpha
            // @param toAlpha
        AlphaAnimation aa = new AlphaAnimation(1f, 0.4f);
        // The fade cycle (2.4 s) differs from the scale cycle (4 s), so the two drift out of
        // phase.
        aa.setDuration(2400);
        aa.setRepeatCount(-1);
        as.addAnimation(sa);
        as.addAnimation(aa);
  
        aa.setAnimationListener(new Animation.AnimationListener() {
               
            @Override
            public void onAnimationStart(Animation animation) {
 
            }
               
            @Override
            public void onAnimationRepeat(Animation animation) {
 
            }
               
            @Override
            public void onAnimationEnd(Animation animation) {
               // Restarts the whole set from the beginning whenever the alpha child reports its
               // end.
               imageView.startAnimation(as);
            }
        });
        imageView.startAnimation(as);
    }


}
