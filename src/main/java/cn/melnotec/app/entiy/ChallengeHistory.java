/*
 * Holds one history record. Every field is a String except historyHonor, which nests a
 * HistoryHonor object. Each getter and setter reads or writes its field directly, with no checks,
 * copying or defaults.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 成员擂台历史记录
 *
 */
public class ChallengeHistory implements Serializable {

    /**
     * Fixed serialization id. Changing it makes instances serialized earlier fail to read back
     * with an InvalidClassException.
     */
    private static final long serialVersionUID = 843396L;

    private String data;
    private String honorName;
    private String honorIcon;
    /**
     * This is the only non-String field. Serializing a ChallengeHistory also serializes this
     * object, so a non-null value whose class is not Serializable makes writing throw
     * NotSerializableException.
     */
    private HistoryHonor historyHonor;


    private String taskName;
    private String taskClub;
    private String videoUrl;
    private String videoIcon;
    private String imageUrl;
    private String audioUrl;


    /**
     * The explicit no-argument constructor sets nothing, so every getter returns null until its
     * setter has run.
     */
    public ChallengeHistory() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHonorName() {
        return honorName;
    }

    public void setHonorName(String honorName) {
        this.honorName = honorName;
    }

    public String getHonorIcon() {
        return honorIcon;
    }

    public void setHonorIcon(String honorIcon) {
        this.honorIcon = honorIcon;
    }

    public HistoryHonor getHistoryHonor() {
        return historyHonor;
    }

    public void setHistoryHonor(HistoryHonor historyHonor) {
        this.historyHonor = historyHonor;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskClub() {
        return taskClub;
    }

    public void setTaskClub(String taskClub) {
        this.taskClub = taskClub;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }
}
