/*
 * Holds one progress element of a task: its content and type, module, element and task IDs, stage
 * number and progress value, done and to-do counts, a send flag and an attached list of hot
 * topics. Numeric fields are ints and default to 0 when never set, so 0 cannot be told apart from
 * a value never supplied; string and list fields default to null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

public class Order_progress_entiy2 implements Serializable{
    /**
     * contentType is a String although its codes are digits, so comparisons must use "0" to "3" as
     * text, not int values.
     */
    String contentType; // 元素类型（0：开头 1：文字 2：图片 3：视频）：
    String CONTENT; // 内容
    int MODEL ; // 模块
    int ID ;
    int guanka; //进度（关卡）
    /**
     * score is text naming the progress kind, separate from the int progress value; nothing here
     * keeps the two consistent.
     */
    String score; //进度类型（gk ms）
    int COUPONS_ID ; // 任务ID
    int MID ; // 元素ID
    int progress; //进度值
    int CATEGORYPCODE;
    String isSend;
    List<HotTopic> hotTopics;
    int todoNum;
    String proid;

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
    public int getProgress() {
        return progress;
    }
    public void setProgress(int progress) {
        this.progress = progress;
    }
    public int getTodoNum() {
        return todoNum;
    }
    public void setTodoNum(int todoNum) {
        this.todoNum = todoNum;
    }

    int doneNum;

    public int getGuanka() {
        return guanka;
    }

    public void setGuanka(int guanka) {
        this.guanka = guanka;
    }

    public int getMODEL() {
        return MODEL;
    }

    public void setMODEL(int MODEL) {
        this.MODEL = MODEL;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
    public int getCOUPONS_ID() {
        return COUPONS_ID;
    }

    public void setCOUPONS_ID(int COUPONS_ID) {
        this.COUPONS_ID = COUPONS_ID;
    }
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
    public int getMID() {
        return MID;
    }

    public void setMID(int MID) {
        this.MID = MID;
    }
    public int getCATEGORYPCODE() {
        return CATEGORYPCODE;
    }

    public void setCATEGORYPCODE(int CATEGORYPCODE) {
        this.CATEGORYPCODE = CATEGORYPCODE;
    }
    public List<HotTopic> getHotTopics() {
        return hotTopics;
    }

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getHotTopics, and null is stored as is.
     */
    public void setHotTopics(List<HotTopic> hotTopics) {
        this.hotTopics = hotTopics;
    }

}
