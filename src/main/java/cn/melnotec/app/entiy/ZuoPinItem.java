/*
 * A serializable holder that pairs eight String fields and a key with nested lists of Topic and
 * gnj_zuopin objects. Each setter stores the reference it receives, so a list changed later by the
 * caller also changes what the getters here return. For serialization to succeed, the lists and
 * their elements must themselves be serializable. toString shows only key and topicList.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * Has no logic beyond field access, so every field stays null until it is set.
 */
public class ZuoPinItem implements Serializable {
    private String video;
    private String videoicon;
    private String content;
    private String objtype;
    private String objid;
    private String sign;

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideoicon(String videoicon) {
        this.videoicon = videoicon;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    private String voice;
    private String proid;

    /**
     * Returns the stored nested list itself, so edits made through the returned reference change
     * this object's state.
     */
    public List<List<Topic>> getTopicListList() {
        return topicListList;
    }

    public void setTopicListList(List<List<Topic>> topicListList) {
        this.topicListList = topicListList;
    }

    /**
     * A list of lists, in which each inner list is a separate group of Topic entries; nothing here
     * keeps it in step with topicList.
     */
    private List<List<Topic>>topicListList;

    private List<Topic> topicList;

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }

    /**
     * Package-private rather than private, so code in the same package can assign it without
     * calling setZuopins.
     */
    List<gnj_zuopin> zuopins;

    public void setZuopins(List<gnj_zuopin> zuopins) {
        this.zuopins = zuopins;
    }

    public List<gnj_zuopin> getZuopins() {
        return zuopins;
    }

    public String getVideo() {

        return video;
    }

    public String getVideoicon() {
        return videoicon;
    }

    public String getContent() {
        return content;
    }

    public String getObjtype() {
        return objtype;
    }

    public String getObjid() {
        return objid;
    }

    public String getSign() {
        return sign;
    }

    public String getVoice() {
        return voice;
    }

    public String getProid() {
        return proid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<Topic> getTopicList() {
        return topicList;
    }

    public String getKey() {
        return key;
    }

    private String key;


    public void setZuopinsList(List<List<gnj_zuopin>> zuopinsList) {
        this.zuopinsList = zuopinsList;
    }

    public List<List<gnj_zuopin>> getZuopinsList() {
        return zuopinsList;
    }

    /**
     * Grouped form of gnj_zuopin entries, held apart from zuopins; neither list is derived from
     * the other.
     */
    private List<List<gnj_zuopin>> zuopinsList;

    @Override
    public String toString() {
        // Only key and topicList appear, so the other fields are absent from any log line built
        // from this.
        return "ZuoPinItem{" +
                "key='" + key + '\'' +
                ", topicList=" + topicList +
                '}';
    }
}
