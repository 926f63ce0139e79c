/*
 * Carries one honor entry's title, description, image and creation time, all strings set only
 * through setters.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 历史荣誉：标题、描述、图片和时间。
 */
public class HistoryHonor implements Serializable {

    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Creation time as raw text, with no date format enforced.
     */
    private String createtime;
    private String descript;
    private String sicon;
    private String title;

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
