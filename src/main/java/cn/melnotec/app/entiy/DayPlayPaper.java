/*
 * Describes one quiz paper entry with a title, icon, description, ids and a count string.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 天天玩的试卷：标题、图标和答题人数。
 */
public class DayPlayPaper implements Serializable {

    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Count held as text; an unset value is null, not 0.
     */
    private String dbnum;
    private String icon;
    private String title;
    private String descript;
    private String id;
    /**
     * The paper id is separate from id, and this class keeps no link between the two.
     */
    private String paperid;

    public String getDbnum() {
        return dbnum;
    }

    public void setDbnum(String dbnum) {
        this.dbnum = dbnum;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }
}
