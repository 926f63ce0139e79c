/*
 * Carries one classification record whose prices, end time and flags are all kept as strings, so
 * callers must parse any number or date themselves. The accessors pass values straight through
 * with no conversion or checks, and unset fields stay null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 会员分类（课程分类）：名称、价格、会员价和有效期。
 */
public class Classify implements Serializable {

    /**
     * An explicit serialVersionUID pins the stream identity, so serialized instances can be read
     * back while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Price strings are stored exactly as given: a null or empty value is kept as is, and no
     * numeric range is enforced.
     */
    private String classifyPrice;
    private String endtime;
    private String name;
    private String price;
    private String vipId;
    private String vipState;
    private String vipprice;
    private String descript;
    private String id;
    private String isvip;

    public String getClassifyPrice() {
        return classifyPrice;
    }

    public void setClassifyPrice(String classifyPrice) {
        this.classifyPrice = classifyPrice;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getVipId() {
        return vipId;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public String getVipState() {
        return vipState;
    }

    public void setVipState(String vipState) {
        this.vipState = vipState;
    }

    public String getVipprice() {
        return vipprice;
    }

    public void setVipprice(String vipprice) {
        this.vipprice = vipprice;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsvip(String isvip) {
        this.isvip = isvip;
    }
}
