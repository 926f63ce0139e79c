/*
 * Lists where to go after picking a question-bank category, each option carrying the int value 0,
 * 1 or 2 that getVal returns.
 */
package cn.melnotec.app.traindd2.constant.enums;

/**
 * 选择题库分类后的去向（IKCategoryFragment 读 bundle "categorygoenum"，没有时为 0，即答题）。
 */
public enum CategoryGOEnum {
    /** 答题 */
    ANSWER_QUESTION(0),
    /** 战队勇士（群PK） */
    WATTIOR_CLUB(1),
    /** 答卷 */
    ANSWER_PAPER(2);

    private final int val;

    CategoryGOEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
