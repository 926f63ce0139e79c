/*
 * Holds fifteen String fields describing a cooperation entry, each with a get/set pair that copies
 * the value through unchanged. The class is not Serializable and declares no constructor, equals,
 * hashCode or toString. Every field starts as null.
 */
package cn.melnotec.app.entiy;

/**
 * 合作明细
 *
 */
public class Cooperation {
    /**
     * activitieid is stored as given. It is only held as text, and no lookup or format check
     * happens here.
     */
    private String activitieid;
    private String activity_content;
    /**
     * The amount is text. Summing entries needs parsing first, since concatenating "5" and "3"
     * yields "53", not 8.
     */
    private String amount;
    /**
     * apply_time, createtime and operational_updatetime are three independent strings. No ordering
     * or format between them is enforced.
     */
    private String apply_time;
    /**
     * categoryccode and categorypcode are set separately. Nothing checks that a ccode belongs to
     * the pcode stored beside it.
     */
    private String categoryccode;
    private String categorypcode;
    private String clubs_name;
    private String createid;
    private String createtime;
    private String name;
    private String operational_updatetime;
    /**
     * Holding phone and qq as String keeps leading zeros and any separators. A numeric type would
     * turn "0123" into 123.
     */
    private String phone;
    private String qq;
    private String school_name;
    private String title;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getClubs_name() {
        return clubs_name;
    }

    public void setClubs_name(String clubs_name) {
        this.clubs_name = clubs_name;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getCreateid() {
        return createid;
    }

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActivity_content() {
        return activity_content;
    }

    public void setActivity_content(String activity_content) {
        this.activity_content = activity_content;
    }

    public String getCategorypcode() {
        return categorypcode;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public String getCategoryccode() {
        return categoryccode;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getOperational_updatetime() {
        return operational_updatetime;
    }

    public void setOperational_updatetime(String operational_updatetime) {
        this.operational_updatetime = operational_updatetime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getActivitieid() {
        return activitieid;
    }

    public void setActivitieid(String activitieid) {
        this.activitieid = activitieid;
    }
}
