/*
 * Holds the answer-page mode SUBJECT, whose int value 0 is exposed through getVal.
 */
package cn.melnotec.app.traindd2.constant.enums;

/**
 * 答题页面模式：bundle "page" 的值。StartAnswerActivity 把 1 当作答卷，其他值是答题；0 是答题（涨知识）。
 */
public enum AnswerEnum {
    /** 答题 */
    SUBJECT(0);

    private final int val;

    AnswerEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
