/*
 * Carries a supplement's text, time string and picture list. The class exposes only getters, and
 * each returns its stored value unchanged.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 定制需求的补充说明：文字、时间和图片。
 */
public class CustomDetailSupplement implements Serializable {

    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returned by reference, not copied.
     */
    private List<Picture> lists;
    private String supplement;
    private String supplementTime;

    public List<Picture> getLists() {
        return lists;
    }

    public String getSupplement() {
        return supplement;
    }

    public String getSupplementTime() {
        return supplementTime;
    }
}
