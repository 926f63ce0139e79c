/*
 * Serializable record for one product: texts, prices, seller details and two lists of
 * shopDetailIconsList_a pictures, all kept exactly as set. Prices and ids are Strings, so any
 * arithmetic or comparison needs parsing by the caller; no getter converts or validates. Getters
 * exist for the display fields, while the remaining fields have setters only.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 商品信息：名称、价格、卖家和图片。
 */
public class shopping_xinxi_entity implements Serializable {

    /**
     * Held at 1L; a change breaks deserializing instances written earlier.
     */
    private static final long serialVersionUID = 1L;

    private String BONUS;
    private String CONTENT;
    /**
     * The list is stored by reference, not copied, so later changes to the caller's list show
     * through getDetailIconsList; it is null until set.
     */
    private List<shopDetailIconsList_a> detailIconsList;
    private String ID;
    private String NICKNAME;
    /**
     * PRICE and SALE_PRICE are independent strings; nothing here checks that either is numeric or
     * how they relate, and null is allowed.
     */
    private String PRICE;
    private String SALE_PRICE;
    private String SHOP_NAME;
    private String UCODE;
    private String USERICON;
    private String CATEGORYCCODE;
    private String CLUBSID;
    private String COUPONSID;
    private String CREATETIME;
    private String ICON;
    private String ISUSEING;
    /**
     * Like detailIconsList, stored by reference and null until setIconsList is called.
     */
    private List<shopDetailIconsList_a> iconsList;
    private String SICON;
    private String UPDATETIME;
    private String USERID;

    public String getBONUS() {
        return BONUS;
    }

    public void setBONUS(String BONUS) {
        this.BONUS = BONUS;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public List<shopDetailIconsList_a> getDetailIconsList() {
        return detailIconsList;
    }

    /**
     * Replaces the reference; passing null clears the field rather than emptying the list.
     */
    public void setDetailIconsList(List<shopDetailIconsList_a> detailIconsList) {
        this.detailIconsList = detailIconsList;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    public String getPRICE() {
        return PRICE;
    }

    public void setPRICE(String PRICE) {
        this.PRICE = PRICE;
    }

    public String getSALE_PRICE() {
        return SALE_PRICE;
    }

    public void setSALE_PRICE(String SALE_PRICE) {
        this.SALE_PRICE = SALE_PRICE;
    }

    public String getSHOP_NAME() {
        return SHOP_NAME;
    }

    public void setSHOP_NAME(String SHOP_NAME) {
        this.SHOP_NAME = SHOP_NAME;
    }

    public String getUCODE() {
        return UCODE;
    }

    public void setUCODE(String UCODE) {
        this.UCODE = UCODE;
    }

    public String getUSERICON() {
        return USERICON;
    }

    public void setUSERICON(String USERICON) {
        this.USERICON = USERICON;
    }

    public void setCATEGORYCCODE(String CATEGORYCCODE) {
        this.CATEGORYCCODE = CATEGORYCCODE;
    }

    public void setCLUBSID(String CLUBSID) {
        this.CLUBSID = CLUBSID;
    }

    public void setCOUPONSID(String COUPONSID) {
        this.COUPONSID = COUPONSID;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public void setISUSEING(String ISUSEING) {
        this.ISUSEING = ISUSEING;
    }

    public void setIconsList(List<shopDetailIconsList_a> iconsList) {
        this.iconsList = iconsList;
    }

    public void setSICON(String SICON) {
        this.SICON = SICON;
    }

    public void setUPDATETIME(String UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }
}
