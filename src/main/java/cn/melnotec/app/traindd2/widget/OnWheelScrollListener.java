package cn.melnotec.app.traindd2.widget;

/**
 * 轮子滚动监听器的接口  * <p>The onScrollingStarted() method is called when Wheel View is just
 * started to scroll. 当滚轮视图开始滚动时，就会调用滚轮监听器. The onScrollingFinished() method is called when Wheel View is finished scrolling. 当滚轮视图滚动完毕后，就会调用滚轮视图 */
public interface OnWheelScrollListener {
    /**
     * 当滚动开始时调用的回调方法.
     * 
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.回调方法调用时停止滚动. 
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
