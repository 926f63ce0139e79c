/*
 * Holds one hotspot entry as four strings with getters and setters that pass references in and out
 * unchanged; every field is null until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 热点列表中的一条。
 */
public class Hotspot implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String createtime;
    private String icon;
    /**
     * Second icon string kept alongside icon; nothing here derives one from the other.
     */
    private String sicon;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }
}
