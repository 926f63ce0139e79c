/*
 * Keeps every field of an entry as a string, the date included, so callers format or parse values
 * themselves. Each field is null until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 广播（动态通知）列表中的一条。
 */
public class Broadcast implements Serializable {

    /**
     * Fixed at 1L, so copies serialized before a field change still load, as long as the change is
     * compatible under Java serialization rules.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    private String coursetype;
    /**
     * date is plain text, so sorting or comparing entries by date requires parsing it first.
     */
    private String date;
    private String icon;
    private String id;
    private String nickName;
    private String objename;
    private String objtype;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getObjename() {
        return objename;
    }

    public String getObjtype() {
        return objtype;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
