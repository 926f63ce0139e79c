/*
 * Represents one selectable option as a key/value pair with a sort order, an id and a selected
 * flag that a list can toggle through setSelect.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 通用选项：键、值和选中状态。
 */
public class CommonSelect implements Serializable {

    /**
     * Fixed id for Java serialization.
     */
    private static final long serialVersionUID = 1L;

    private String image;
    private String key;
    /**
     * The sort order is a string, so ordering by it compares text unless a caller parses it first.
     */
    private String sort;
    private String value;
    /**
     * Defaults to false, so new options start unselected.
     */
    private boolean select;
    private String id;

    public String getImage() {
        return image;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
