/*
 * Holds a child's name and borthday as nullable strings; borthday is plain text, so any age or
 * date check must parse it first.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 孩子信息：姓名和生日。
 */
public class Child implements Serializable {

    private static final long serialVersionUID = 1L;

    private String borthday;
    private String name;

    public String getBorthday() {
        return borthday;
    }

    public void setBorthday(String borthday) {
        this.borthday = borthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
