/*
 * Carries one spend or claim record as strings that pass through unchanged, with no parsing of the
 * amount or the time and no checks on any value.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 消费（领取）记录。
 */
public class SpendEntiy implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, so adding amounts needs parsing first: "5" and "3" give 8 only after
     * conversion, while joining the strings gives "53".
     */
    private String amount;
    private String status;
    private String taketime;
    private String guestid;
    private String mobile;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTaketime() {
        return taketime;
    }

    public void setTaketime(String taketime) {
        this.taketime = taketime;
    }

    public void setGuestid(String guestid) {
        this.guestid = guestid;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
