package cn.melnotec.app.traindd2.widget;

/**
 * 使用Wheel Adapter的接口, 最大使用长度之前去告诉wheel无论是否启动 * <p>getItem(), getItemsCount() method are called when scrolling the wheel to
 * construct wheel views. getMaximumLength() method should always return max
 * text length for normal work.<br/>
 * After getting new adapter <code>wheel.setAdapter(adapter)</code> automatically
 * calls <code>getMaximumLength()</code> to re-measure wheel *
 */
public interface WheelAdapter {
    /**
     * Gets count of items
     *
     * @return the count of wheel items
     */
    public int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
    
    /**
     * Gets maximum item length. It is used to determine the width of wheel view.
     * If -1 is returned there will be used the default wheel width.
     *
     * @return the maximum item length or -1
     */
    public int getMaximumLength();
}
