/*
 * Holds one course or activity listing: date and start time, address, title, several price
 * strings, flags for VIP, payment, signup and top placement, and a list of enrollments. Every flag
 * is a string, so its truth depends on the text the producer writes, not on a Java boolean. The
 * enrolls list is stored and returned by reference without copying, so changes made through
 * getEnrolls affect this object. No setter checks its input, and unset fields stay null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 课程（活动、讲堂）：时间、地点、价格、报名状态。
 */
public class Course implements Serializable {

    /**
     * Fixed serialization id. Serializing a Course also serializes its Enroll list; the elements
     * are Serializable, but the list type must be serializable as well.
     */
    private static final long serialVersionUID = 1L;

    private String actdate;
    private String address;
    private String classifyName;
    /**
     * Null until setEnrolls runs, so an empty list and null are different states here.
     */
    private List<Enroll> enrolls;
    private String id;
    /**
     * The top, VIP, payment and signup markers are strings, so tests on them need equals against
     * the expected text rather than a boolean check.
     */
    private String isTop;
    private String isVip;
    private String isjf;
    private String ispay;
    private String issignup;
    /**
     * Base price as text. classifyprice, classifyVipPrice and newPrice hold other price variants,
     * and this class derives none of them from another.
     */
    private String price;
    private String sicon;
    private String signid;
    private String startTime;
    private String title;
    private String type;
    private String cityName;
    private String classifyIsVip;
    private String classifyVipPrice;
    private String classifyprice;
    private String courseTheme;
    /**
     * Distance is stored as text, so any unit or number format is whatever the setter received.
     */
    private String distance;
    private String icon;
    private String newPrice;
    private String ordercode;
    private String status;

    public String getActdate() {
        return actdate;
    }

    public void setActdate(String actdate) {
        this.actdate = actdate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public List<Enroll> getEnrolls() {
        return enrolls;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getEnrolls.
     */
    public void setEnrolls(List<Enroll> enrolls) {
        this.enrolls = enrolls;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getIsjf() {
        return isjf;
    }

    public void setIsjf(String isjf) {
        this.isjf = isjf;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public String getIssignup() {
        return issignup;
    }

    public void setIssignup(String issignup) {
        this.issignup = issignup;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getSignid() {
        return signid;
    }

    public void setSignid(String signid) {
        this.signid = signid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setClassifyIsVip(String classifyIsVip) {
        this.classifyIsVip = classifyIsVip;
    }

    public void setClassifyVipPrice(String classifyVipPrice) {
        this.classifyVipPrice = classifyVipPrice;
    }

    public void setClassifyprice(String classifyprice) {
        this.classifyprice = classifyprice;
    }

    public void setCourseTheme(String courseTheme) {
        this.courseTheme = courseTheme;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
