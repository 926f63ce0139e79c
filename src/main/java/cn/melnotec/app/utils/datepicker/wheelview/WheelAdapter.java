package cn.melnotec.app.utils.datepicker.wheelview;

/**
 * Interface for Wheel adapters
 */
public interface WheelAdapter {
    /**
     * Implementation wheel data count
     */
    int getItemsCount();
    
    /**
     * Implementation should retrieve item by index
     */
    String getItem(int index);
    
    /** Implementation wheel is maximum width
     */
    int getMaximumLength();
}
