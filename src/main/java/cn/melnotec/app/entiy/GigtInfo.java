/*
 * Holds a gift id and a quantity, both as strings, stored unchecked, and is Serializable so an
 * instance can be written with Java serialization.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class GigtInfo implements Serializable{
    private String giftid;//礼物id
    private String number;//数量

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGiftid() {
        return giftid;
    }

    public String getNumber() {
        return number;
    }
}
