/*
 * Serializable category holding a name and a singleId, exposed only through getters; the class
 * declares no setters or constructor.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 分类：名称和编号。
 */
public class sort_entity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String singleId;

    public String getName() {
        return name;
    }

    public String getSingleId() {
        return singleId;
    }
}
