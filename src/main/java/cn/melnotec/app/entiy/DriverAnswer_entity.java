/*
 * Records one question entry with its title, content, creation time, question id and answer and
 * attention counts, all strings read and written through plain accessors.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 我的问答列表中的一条：问题、回答数和关注数。
 */
public class DriverAnswer_entity implements Serializable {

    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Counts are strings, so sorting or summing them needs parsing, and a null count means it was
     * never set.
     */
    private String answerNum;
    private String attentionNum;
    private String content;
    private String title;
    /**
     * Creation time is kept as raw text, and no date format is enforced.
     */
    private String createtime;
    private String questionid;

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(String attentionNum) {
        this.attentionNum = attentionNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }
}
