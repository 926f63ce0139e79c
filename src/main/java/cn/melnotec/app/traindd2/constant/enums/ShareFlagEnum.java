/*
 * Holds the share-origin flag RISE_KNOWLEDGE, whose int value 1 is read back through getVal.
 */
package cn.melnotec.app.traindd2.constant.enums;

/**
 * 分享来源标记（ShareUtils.showShare 的最后一个参数）。
 */
public enum ShareFlagEnum {
    /** 涨知识 */
    RISE_KNOWLEDGE(1);

    private final int val;

    ShareFlagEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
