/*
 * Holds one label's id, name and value, all as nullable strings.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 能力标签：标签名和标签值。
 */
public class CanAble implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String label_name;
    /**
     * Spelled lable_value while its sibling is label_name; code that refers to these fields by
     * name must use each exact spelling.
     */
    private String lable_value;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getLable_value() {
        return lable_value;
    }

    public void setLable_value(String lable_value) {
        this.lable_value = lable_value;
    }
}
