/*
 * Holds one order as seven strings set one by one through setters, with no constructor logic or
 * validation tying them together.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 订单：名称、金额、数量和支付方式。
 */
public class Indent implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Date stays as unparsed text.
     */
    private String date;
    /**
     * Money and number are strings, so sums or totals need parsing by the caller, which fails on
     * non-numeric or null text.
     */
    private String money;
    private String name;
    private String number;
    private String id;
    private String paystyle;
    private String type;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPaystyle(String paystyle) {
        this.paystyle = paystyle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
