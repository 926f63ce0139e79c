/*
 * Holds one question-and-answer record as plain strings, filled through setters and read back
 * through getters with no conversion or checks. Every field starts null until its setter runs.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 师生问答中的一个问题及回答。
 */
public class ShiShengQuestion implements Serializable {

    /**
     * A fixed version number keeps bytes written by earlier builds readable after compatible field
     * changes; changing it makes those streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String allianceid;
    private String answer;
    /**
     * Stored as text, so a caller that counts or sorts by it must parse it first; nothing here
     * checks that it holds digits.
     */
    private String answerNum;
    private String question;
    private String questionid;
    private String updateTime;

    public String getAllianceid() {
        return allianceid;
    }

    public void setAllianceid(String allianceid) {
        this.allianceid = allianceid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
