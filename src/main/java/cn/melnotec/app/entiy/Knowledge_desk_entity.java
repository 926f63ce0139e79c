/*
 * Holds one knowledge-desk entry as ten strings (title, body, author, media and counters), each
 * set and read independently with no derived values.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 知识台（知识吧）列表中的一条。
 */
public class Knowledge_desk_entity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String author;
    /**
     * Browse count is text; incrementing it locally requires parsing, and a non-numeric value
     * would make that throw.
     */
    private String browsenum;
    private String content;
    private String createtime;
    private String icon;
    /**
     * Like flag kept as a string, so its values are compared as text.
     */
    private String iszan;
    private String title;
    private String voice;
    /**
     * Like count is also text and is not updated when iszan changes; keeping the two consistent is
     * up to the caller.
     */
    private String zannum;

    /**
     * Getters return stored references directly; every field is null until its setter runs.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getBrowsenum() {
        return browsenum;
    }

    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }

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

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getZannum() {
        return zannum;
    }

    public void setZannum(String zannum) {
        this.zannum = zannum;
    }
}
