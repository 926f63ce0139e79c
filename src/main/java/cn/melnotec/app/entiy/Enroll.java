/*
 * Holds one enrollment's nickname and enrollment count as strings, set through the two setters.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 报名信息：昵称和报名人数。
 */
public class Enroll implements Serializable {

    /**
     * Fixed id; Course serializes lists of these.
     */
    private static final long serialVersionUID = 1L;

    private String enrollNum;
    private String nickName;

    public void setEnrollNum(String enrollNum) {
        this.enrollNum = enrollNum;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
