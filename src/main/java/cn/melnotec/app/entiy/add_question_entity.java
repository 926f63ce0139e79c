/*
 * Holds one question as strings: a title, one correct answer and three wrong answers, all exposed
 * read-only and null until the fields are assigned.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 出题：题目、正确答案和三个错误答案。
 */
public class add_question_entity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The three wrong answers are separate fields, not a list, so code handling them must read
     * each getter in turn.
     */
    private String erroranswer1;
    private String erroranswer2;
    private String erroranswer3;
    private String title;
    private String trueanswer1;

    public String getErroranswer1() {
        return erroranswer1;
    }

    public String getErroranswer2() {
        return erroranswer2;
    }

    public String getErroranswer3() {
        return erroranswer3;
    }

    public String getTitle() {
        return title;
    }

    public String getTrueanswer1() {
        return trueanswer1;
    }
}
