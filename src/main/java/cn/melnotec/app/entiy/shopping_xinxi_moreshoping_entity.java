/*
 * Serializable record for one coupon entry in a list of further products, every field a String.
 * Its field names are lower-case, unlike shopping_xinxi_entity, even where they carry the same
 * words, such as price against PRICE. Only the name, icons, prices and shop name have getters;
 * amount, the ids and isuseing can only be set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 更多商品列表中的一件商品（优惠券）。
 */
public class shopping_xinxi_moreshoping_entity implements Serializable {

    /**
     * Fixed at 1L to keep earlier serialized forms readable.
     */
    private static final long serialVersionUID = 1L;

    private String amount;
    private String clubsid;
    private String coupons_name;
    private String couponsid;
    private String icon;
    /**
     * isuseing is a String, not a boolean; it holds whatever the setter received.
     */
    private String isuseing;
    /**
     * price and sale_price are plain strings; nothing parses them, so an empty or non-numeric
     * value passes through unchanged.
     */
    private String price;
    private String sale_price;
    private String shop_name;
    private String shopid;
    private String sicon;
    private String userid;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getCoupons_name() {
        return coupons_name;
    }

    public void setCoupons_name(String coupons_name) {
        this.coupons_name = coupons_name;
    }

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsuseing(String isuseing) {
        this.isuseing = isuseing;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSale_price() {
        return sale_price;
    }

    public void setSale_price(String sale_price) {
        this.sale_price = sale_price;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
