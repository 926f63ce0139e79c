/*
 * Bundles one theme or video entry: text content, icons, links, a video reference and an integer
 * operation type. All other values are strings that start as null, and each setter simply
 * overwrites the previous value.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 社团的主题和视频：图标、内容、链接和视频。
 */
public class ClubThemeAndVideo implements Serializable {

    /**
     * Constant stream id for Java serialization of this entry.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    private String icon;
    private String id;
    /**
     * The only numeric field. An unset instance reports 0 from getOpttype, which callers cannot
     * tell apart from an explicit 0.
     */
    private int opttype;
    private String titleUrl;
    private String titleid;
    /**
     * Links are kept as raw strings, and nothing here checks their format or whether they are
     * present.
     */
    private String url;
    private String video;
    private String video_sicon;
    private String createTime;
    private String sicon;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getOpttype() {
        return opttype;
    }

    public void setOpttype(int opttype) {
        this.opttype = opttype;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getTitleid() {
        return titleid;
    }

    public void setTitleid(String titleid) {
        this.titleid = titleid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_sicon() {
        return video_sicon;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }
}
