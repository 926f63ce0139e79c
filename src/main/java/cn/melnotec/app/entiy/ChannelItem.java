/*
 * Mixes string codes and names with two int fields, id and orderId, which default to 0 rather than
 * null. Selection is stored as an int so it can be set from either a number or a boolean, and read
 * back as a boolean.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 分类（频道）项：一级分类和二级分类的编码、名称、排序和选中状态。
 */
public class ChannelItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String childCode;
    private String gbselect;
    private String name;
    private String oneCode;
    private String onename;
    private String upstyle;
    /**
     * An unset id or orderId reads as 0, so 0 cannot be told apart from a value that was never
     * set.
     */
    private int id;
    /**
     * orderId is numeric while sort holds text, so comparing items by one needs no parsing and by
     * the other does.
     */
    private int orderId;
    private String sort;

    public String getChildCode() {
        return childCode;
    }

    public void setChildCode(String childCode) {
        this.childCode = childCode;
    }

    public String getGbselect() {
        return gbselect;
    }

    public void setGbselect(String gbselect) {
        this.gbselect = gbselect;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOneCode() {
        return oneCode;
    }

    public void setOneCode(String oneCode) {
        this.oneCode = oneCode;
    }

    public String getOnename() {
        return onename;
    }

    public void setOnename(String onename) {
        this.onename = onename;
    }

    public String getUpstyle() {
        return upstyle;
    }

    public void setUpstyle(String upstyle) {
        this.upstyle = upstyle;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    // 选中状态：1 选中，0 未选中；setSelected(boolean) 与 isSelected() 读写同一个值
    private int selected;

    /**
     * Stores the number as given, so a value such as 2 or -1 makes isSelected() return false.
     */
    public void setSelected(int selected) {
        this.selected = selected;
    }

    public void setSelected(boolean selected) {
        // true stores 1 and false stores 0, so a boolean round trip through isSelected always
        // matches.
        this.selected = selected ? 1 : 0;
    }

    public boolean isSelected() {
        return selected == 1;
    }
}
