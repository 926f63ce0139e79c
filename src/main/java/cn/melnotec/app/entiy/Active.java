/*
 * Holds one activity record in String and int fields, each exposed by a getter and setter that
 * read or write just that field. Fields and accessors are interleaved, but declaration order has
 * no effect because every field starts at its default: null for Strings and 0 for the ints. Unlike
 * several sibling classes, Active does not implement Serializable, so Java serialization of an
 * instance throws NotSerializableException.
 */
package cn.melnotec.app.entiy;

public class Active {

    private String name;
    private String icon;
    private String sicon;
    private String id;
    /**
     * status, applynum and is_excellent are ints, so an instance that was never filled in reports
     * 0 for each rather than null. A caller cannot tell an explicit 0 from a missing value.
     */
    private int status;
    private String start_time;
    private String end_time;
    private String createid;
    private String descript;//活动详情

    public void setAddress(String address) {
        this.address = address;
    }

    private String address;
    private String time;

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    public void setAuditorid(String auditorid) {
        this.auditorid = auditorid;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateid() {
        return createid;
    }

    public String getAuditorid() {
        return auditorid;
    }

    private String auditorid;

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * createtime and updatetime are both Strings; nothing here parses or orders them, so any
     * comparison between them is left to the caller.
     */
    private String  createtime;
    private int applynum;
    /**
     * isHot is a String rather than a boolean, so testing it means comparing text.
     */
    private String isHot;//是否热门俱乐部

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * amount is stored as text, so any arithmetic on it needs parsing by the caller.
     */
    private String amount;

    private String clubsid;
    private String ability_label;


    public void setAudit(String audit) {
        this.audit = audit;
    }

    /**
     * status (int) and activty_status (String) are separate fields; writing one never changes the
     * other.
     */
    private String activty_status;

    private String audit;//活动类型
    private String auditreason;

    public void setActivty_status(String activty_status) {
        this.activty_status = activty_status;
    }

    public String getActivty_status() {
        return activty_status;
    }

    public String getAudit() {
        return audit;
    }

    public void setAuditreason(String auditreason) {
        this.auditreason = auditreason;
    }

    public String getAuditreason() {
        return auditreason;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getDescript() {
        return descript;
    }

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }


    public String getClubsid() {
        return clubsid;
    }

    public String getAbility_label() {
        return ability_label;
    }


    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public void setAbility_label(String ability_label) {
        this.ability_label = ability_label;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    private String updatetime;


    public void setIs_excellent(int is_excellent) {
        this.is_excellent = is_excellent;
    }

    public int getIs_excellent() {
        return is_excellent;
    }

    private int is_excellent;


    public void setApplynum(int applynum) {
        this.applynum = applynum;
    }

    public int getApplynum() {
        return applynum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getSicon() {
        return sicon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getTime() {
        return time;
    }

    /**
     * Prints 13 of the 23 fields. createid, descript, address, auditorid, createtime, isHot,
     * amount, audit, auditreason and activty_status are left out, so two activities differing only
     * in those print the same. The int fields appear without quotes (e.g. status=1), while the
     * String fields are quoted.
     */
    @Override
    public String toString() {
        return "Active{" +
                "name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", id='" + id + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", time='" + time + '\'' +
                ", sicon='" + sicon + '\'' +
                ", status=" + status +
                ", applynum=" + applynum +
                ", is_excellent=" + is_excellent +
                ", updatetime='" + updatetime + '\'' +
                ", clubsid='" + clubsid + '\'' +
                ", ability_label='" + ability_label + '\'' +
                '}';
    }
}
