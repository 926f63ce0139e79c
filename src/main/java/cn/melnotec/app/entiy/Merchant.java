/*
 * Read-only merchant view of three strings and a label list, exposing getters only, so values come
 * from deserialization or reflection.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 商家：昵称、图标、介绍和标签。
 */
public class Merchant implements Serializable {

    private static final long serialVersionUID = 1L;

    private String desc;
    private String icon;
    private List<CommonSelect> lables;
    private String nickname;

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns the stored list itself, so changes through it affect this object; null until filled.
     */
    public List<CommonSelect> getLables() {
        return lables;
    }

    public String getNickname() {
        return nickname;
    }
}
