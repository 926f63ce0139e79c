/*
 * Carries one shop order as strings: total price and amount actually paid, item count, order and
 * sign-for states, the receiver's name, phone, address, user ID, ucode, nickname and avatar, the
 * sender's user and club IDs, the shop's ID, name and logo, courier details, creation time and a
 * remark. Each setter stores its argument as is and each getter returns it, with no parsing, so
 * numbers and dates stay text and unset fields read back as null. toString renders every field in
 * quotes for printing.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * Implementing Serializable without a declared serialVersionUID ties the serialized form to the
 * current set of fields.
 */
public class Order implements Serializable {
    /**
     * price and amount are separate values, the total versus what was actually paid, so code that
     * shows or compares payment must pick the right one and parse it itself.
     */
    private String price;//	String	总价
    /**
     * state and status are two distinct fields with their own accessors; setting one never changes
     * the other.
     */
    private String state;//	String	签收状态
    private String name;//	String	姓名
    private String address;//	String	地址
    private String expressname;//	String	快递公司
    private String sicon;//	String	店铺logo
    private String remark;//	String	订单备注
    private String receiveuserid;//	String	收货用户id
    private String status;//	String	订单状态
    private String amount;//	String	实际付款
    private String telephone;//	String	收货用户电话
    /**
     * fromapp is plain text with no set of allowed values enforced here.
     */
    private String fromapp;//	String	来源
    private String senduserid;//	String	发货户id
    private String createdate;//	String	下单时间
    private String orderid;//	String	订单id
    /**
     * expressname, expresslink and expressid are stored independently; nothing checks that they
     * describe the same shipment.
     */
    private String expresslink;//	String	快递单号
    private String shopid;//	String	店铺id
    private String sendclubsid;//	String	发货部落id(id)
    private String shop_name;//	String	店铺名称
    private String expressid;
    /**
     * itemnum is a count held as text; it is not checked against any line items, since this class
     * holds none.
     */
    private String itemnum;//	String	商品总数量
    /**
     * ucode, nickname and usericon describe the receiver alongside receiveuserid, but each is kept
     * separately and nothing checks that they refer to the same user.
     */
    private String ucode;//	String	收货人用户ucode(用户id)
    private String nickname;//	String	收货人用户名
    private String usericon;//	String	收货人头像

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUsericon() {
        return usericon;
    }
    public void setUcode(String ucode) {
        this.ucode = ucode;
    }


    public String getUcode() {
        return ucode;
    }
    public void setPrice(String price) {
        this.price = price;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setExpressname(String expressname) {
        this.expressname = expressname;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setReceiveuserid(String receiveuserid) {
        this.receiveuserid = receiveuserid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setFromapp(String fromapp) {
        this.fromapp = fromapp;
    }

    public void setSenduserid(String senduserid) {
        this.senduserid = senduserid;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public void setExpresslink(String expresslink) {
        this.expresslink = expresslink;
    }

    public void setShopid(String shopid) {
        this.shopid = shopid;
    }

    public void setSendclubsid(String sendclubsid) {
        this.sendclubsid = sendclubsid;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public void setExpressid(String expressid) {
        this.expressid = expressid;
    }

    public void setItemnum(String itemnum) {
        this.itemnum = itemnum;
    }


    public String getPrice() {
        return price;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getExpressname() {
        return expressname;
    }

    public String getSicon() {
        return sicon;
    }

    public String getRemark() {
        return remark;
    }

    public String getReceiveuserid() {
        return receiveuserid;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getFromapp() {
        return fromapp;
    }

    public String getSenduserid() {
        return senduserid;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getExpresslink() {
        return expresslink;
    }

    public String getShopid() {
        return shopid;
    }

    public String getSendclubsid() {
        return sendclubsid;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getExpressid() {
        return expressid;
    }

    public String getItemnum() {
        return itemnum;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''; the output includes the receiver's phone and address, which matters wherever
        // this string is written out.
        return "Order{" +
                "price='" + price + '\'' +
                ", state='" + state + '\'' +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", expressname='" + expressname + '\'' +
                ", sicon='" + sicon + '\'' +
                ", remark='" + remark + '\'' +
                ", receiveuserid='" + receiveuserid + '\'' +
                ", status='" + status + '\'' +
                ", amount='" + amount + '\'' +
                ", telephone='" + telephone + '\'' +
                ", fromapp='" + fromapp + '\'' +
                ", senduserid='" + senduserid + '\'' +
                ", createdate='" + createdate + '\'' +
                ", orderid='" + orderid + '\'' +
                ", expresslink='" + expresslink + '\'' +
                ", shopid='" + shopid + '\'' +
                ", sendclubsid='" + sendclubsid + '\'' +
                ", shop_name='" + shop_name + '\'' +
                ", expressid='" + expressid + '\'' +
                ", itemnum='" + itemnum + '\'' +
                ", ucode='" + ucode + '\'' +
                ", nickname='" + nickname + '\'' +
                ", usericon='" + usericon + '\'' +
                '}';
    }
}
