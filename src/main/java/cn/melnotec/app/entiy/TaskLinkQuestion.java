/*
 * Stores one multiple-choice item: a title, an image reference, one correct answer and three wrong
 * answers in fixed named fields. Nothing here shuffles the options or checks them against each
 * other, so option order and checks belong to the callers.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 任务环节中的一道题：题目、图片、正确答案和三个错误答案。
 */
public class TaskLinkQuestion implements Serializable {

    /**
     * A fixed version keeps serialized questions readable across builds with compatible fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nothing stops a wrong answer from equaling the correct one or from staying null; all four
     * start null.
     */
    private String correctAnswer;
    private String errorAnswer1;
    private String errorAnswer2;
    private String errorAnswer3;
    /**
     * An int id, 0 until setId runs, so 0 cannot be told apart from "not set".
     */
    private int id;
    private String img;
    private String title;

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getErrorAnswer1() {
        return errorAnswer1;
    }

    public void setErrorAnswer1(String errorAnswer1) {
        this.errorAnswer1 = errorAnswer1;
    }

    public String getErrorAnswer2() {
        return errorAnswer2;
    }

    public void setErrorAnswer2(String errorAnswer2) {
        this.errorAnswer2 = errorAnswer2;
    }

    public String getErrorAnswer3() {
        return errorAnswer3;
    }

    public void setErrorAnswer3(String errorAnswer3) {
        this.errorAnswer3 = errorAnswer3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
