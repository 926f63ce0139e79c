/*
 * Exposes an invoice as five strings with getters only and no setters or constructor, so values
 * must arrive through deserialization or reflection; a fresh new Invoice() returns null from every
 * getter.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 发票：抬头、收件人、电话和地址。
 */
public class Invoice implements Serializable {

    private static final long serialVersionUID = 1L;

    private String adress;
    private String name;
    private String phone;
    private String recipients;
    private String sort;

    public String getAdress() {
        return adress;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getRecipients() {
        return recipients;
    }

    public String getSort() {
        return sort;
    }
}
