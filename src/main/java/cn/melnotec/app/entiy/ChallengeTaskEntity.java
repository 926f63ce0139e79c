/*
 * Holds task data as strings plus ranklst, a list of Custom objects; every field is null until
 * set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 挑战任务：标题、内容、关卡和排行。
 */
public class ChallengeTaskEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String taskId;
    private String content;
    private String guanka;
    /**
     * Stored and returned by reference without copying. Serializing the entity requires the list
     * and each Custom element to be Serializable.
     */
    private List<Custom> ranklst;
    private String title;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGuanka() {
        return guanka;
    }

    public void setGuanka(String guanka) {
        this.guanka = guanka;
    }

    public List<Custom> getRanklst() {
        return ranklst;
    }

    public void setRanklst(List<Custom> ranklst) {
        this.ranklst = ranklst;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
