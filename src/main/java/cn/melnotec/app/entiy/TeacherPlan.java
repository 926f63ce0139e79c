/*
 * Exposes a plan's title, content and start time through getters only. The start time is a string,
 * so any date parsing happens in callers.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 老师的计划：标题、内容和开始时间。
 */
public class TeacherPlan implements Serializable {

    /**
     * Fixes the stream version for serialized plans.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    private String startTime;
    private String title;

    public String getContent() {
        return content;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }
}
