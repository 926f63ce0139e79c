/*
 * Serializable record for a user's sign-in card: user code, icon, nickname, sex and QR code, the
 * sign date and count, plus a classification name and prices and a VIP flag and id. All values are
 * Strings. setNickName is the only setter that alters its input, and getSix/setSix share the sex
 * field with getSex/setSex.
 */
package cn.melnotec.app.entiy;

import cn.melnotec.app.utils.StringUtils;

import java.io.Serializable;

public class Sign implements Serializable {
    /**
     * ucode 用户编号
     * userIcon 头像
     * nickName 昵称
     */
    private static final long serialVersionUID = 1L;
    private String ucode;

    private String userIcon;

    private String nickName;

    private String sex;

    private String qrCode;

    private String signDate;

    /**
     * The count is stored as text, e.g. "7", and never parsed here.
     */
    private String signNum;

    private String classifyName;

    private String classifyPrice;

    private String classifyVipPrice;

    private String isVip;

    private String vipId;

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public String getClassifyPrice() {
        return classifyPrice;
    }

    public void setClassifyPrice(String classifyPrice) {
        this.classifyPrice = classifyPrice;
    }

    public String getClassifyVipPrice() {
        return classifyVipPrice;
    }

    public void setClassifyVipPrice(String classifyVipPrice) {
        this.classifyVipPrice = classifyVipPrice;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Alias of getSex: both read the same field.
     */
    public String getSix() {
        return sex;
    }

    /**
     * Writes the same field as setSex, so whichever runs last wins.
     */
    public void setSix(String six) {
        this.sex = six;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        // When StringUtils.isEmpty reports the input empty, a fixed default nickname is stored
        // instead, so an empty name never reaches the field through this setter.
        if (StringUtils.isEmpty(nickName)) {
            nickName = "能go网友";
        }
        this.nickName = nickName;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getSignNum() {
        return signNum;
    }

    public void setSignNum(String signNum) {
        this.signNum = signNum;
    }

    @Override
    public String toString() {
        // Prints only ucode through signNum; the classification, price and VIP fields are left out
        // of the output.
        return "Sign [ucode=" + ucode + ", userIcon=" + userIcon
                + ", nickName=" + nickName + ", sex="
                + sex + ", qrCode=" + qrCode + ", signDate=" + signDate
                + ", signNum=" + signNum + "]";
    }

}
