/*
 * Holds one PK item as four strings (id, title, icon and end date), each with a getter and setter
 * that pass values through unchanged.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * PK 内容：标题、图标和结束时间。
 */
public class PkContent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * End date is unparsed text; comparing it with the current time needs parsing by the caller.
     */
    private String pkEndDate;
    private String pkIcon;
    private String pkId;
    private String pkTitle;

    public String getPkEndDate() {
        return pkEndDate;
    }

    public void setPkEndDate(String pkEndDate) {
        this.pkEndDate = pkEndDate;
    }

    public String getPkIcon() {
        return pkIcon;
    }

    public void setPkIcon(String pkIcon) {
        this.pkIcon = pkIcon;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getPkTitle() {
        return pkTitle;
    }

    public void setPkTitle(String pkTitle) {
        this.pkTitle = pkTitle;
    }
}
