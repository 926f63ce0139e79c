/*
 * Holds one record of eight String fields with a plain getter and setter per field. It is
 * Serializable with a fixed serialVersionUID and overrides no Object method, so instances compare
 * by identity.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 星空展数据
 *
 */
public class ChallengeData implements Serializable{

    private static final long serialVersionUID = 7688943431270680L;

    /**
     * The fields are package-private, so classes in cn.melnotec.app.entiy can bypass the accessors.
     */
    String content;
    String Audio;

    String tvArticle;
    String tvReward;
    String imgPath;//图片
    String  VideoPath;//视频
    String dataTime;//时间
    String yearTime;//年份

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio() {
        return Audio;
    }

    public void setAudio(String audio) {
        // The field is Audio and the parameter is audio, so the bare assignment reaches the field
        // without this. Renaming the parameter to Audio would shadow the field and make the line
        // assign the parameter to itself.
        Audio = audio;
    }

    public String getTvArticle() {
        return tvArticle;
    }

    public void setTvArticle(String tvArticle) {
        this.tvArticle = tvArticle;
    }

    public String getTvReward() {
        return tvReward;
    }

    public void setTvReward(String tvReward) {
        this.tvReward = tvReward;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        // Same pattern as setAudio: VideoPath and videoPath differ only in case.
        VideoPath = videoPath;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getYearTime() {
        return yearTime;
    }

    public void setYearTime(String yearTime) {
        this.yearTime = yearTime;
    }
}
