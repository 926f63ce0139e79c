/*
 * Holds 24 text fields for one user as a mutable bean, each with a plain getter and setter, plus a
 * toString that lists them all. No constructor is declared, so a new instance has every field null
 * until it is set. Setters store values unchanged, without checks. equals and hashCode are not
 * overridden, so equality is Object's identity. Unlike Picture, it does not implement
 * Serializable.
 */
package cn.melnotec.app.entity;

public class UserEntity {

    private String uid;

    private String username;

    /**
     * freeze and the other flag-like fields are strings, so callers test them by string comparison
     * rather than as booleans.
     */
    private String freeze;

    /**
     * credits is text; e.g. "120" must be parsed before it can be compared as a number, since
     * nothing here converts it.
     */
    private String credits;

    private String newpm;

    private String newprompt;

    private String accessmasks;

    private String allowadmincp;

    private String onlyacceptfriendpm;

    private String conisbind;

    private String videophotostatus;

    private String adminid;

    private String groupid;

    /**
     * regdate and timeoffset are stored as text, with no date or offset handling in this class.
     */
    private String regdate;

    private String timeoffset;

    private String groupexpiry;

    /**
     * extgroupids is a single string; splitting it into ids, if needed, is left to the caller.
     */
    private String extgroupids;

    private String notifysound;

    /**
     * Holds whatever string is set, and getPassword returns it as is.
     */
    private String password;

    private String email;

    private String emailstatus;

    private String avatarstatus;

    private String icon;

    private String status;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNewprompt(String newprompt) {
        this.newprompt = newprompt;
    }

    public void setAccessmasks(String accessmasks) {
        this.accessmasks = accessmasks;
    }

    public void setAvatarstatus(String avatarstatus) {
        this.avatarstatus = avatarstatus;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public void setOnlyacceptfriendpm(String onlyacceptfriendpm) {
        this.onlyacceptfriendpm = onlyacceptfriendpm;
    }

    public void setNotifysound(String notifysound) {
        this.notifysound = notifysound;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public void setEmailstatus(String emailstatus) {
        this.emailstatus = emailstatus;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTimeoffset(String timeoffset) {
        this.timeoffset = timeoffset;
    }

    public void setVideophotostatus(String videophotostatus) {
        this.videophotostatus = videophotostatus;
    }

    public void setAllowadmincp(String allowadmincp) {
        this.allowadmincp = allowadmincp;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setConisbind(String conisbind) {
        this.conisbind = conisbind;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }

    public void setNewpm(String newpm) {
        this.newpm = newpm;
    }

    public void setGroupexpiry(String groupexpiry) {
        this.groupexpiry = groupexpiry;
    }

    public void setExtgroupids(String extgroupids) {
        this.extgroupids = extgroupids;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUid() {
        return this.uid;
    }

    public String getNewprompt() {
        return this.newprompt;
    }

    public String getAccessmasks() {
        return this.accessmasks;
    }

    public String getAvatarstatus() {
        return this.avatarstatus;
    }

    public String getStatus() {
        return this.status;
    }

    public String getCredits() {
        return this.credits;
    }

    public String getOnlyacceptfriendpm() {
        return this.onlyacceptfriendpm;
    }

    public String getNotifysound() {
        return this.notifysound;
    }

    public String getAdminid() {
        return this.adminid;
    }

    public String getEmailstatus() {
        return this.emailstatus;
    }

    public String getPassword() {
        return this.password;
    }

    public String getTimeoffset() {
        return this.timeoffset;
    }

    public String getVideophotostatus() {
        return this.videophotostatus;
    }

    public String getAllowadmincp() {
        return this.allowadmincp;
    }

    public String getUsername() {
        return this.username;
    }

    public String getConisbind() {
        return this.conisbind;
    }

    public String getEmail() {
        return this.email;
    }

    public String getFreeze() {
        return this.freeze;
    }

    public String getRegdate() {
        return this.regdate;
    }

    public String getNewpm() {
        return this.newpm;
    }

    public String getGroupexpiry() {
        return this.groupexpiry;
    }

    public String getExtgroupids() {
        return this.extgroupids;
    }

    public String getGroupid() {
        return this.groupid;
    }

    public String getIcon() {
        return this.icon;
    }

    /**
     * Fields print in setter order, uid first and icon last, each in single quotes; a null field
     * prints as 'null', which looks the same as the text "null".
     */
    @Override
    public String toString() {
        return "UserEntity{" + "uid='" + uid + '\'' + ", newprompt='" + newprompt + '\'' + ", accessmasks='"
                + accessmasks + '\'' + ", avatarstatus='" + avatarstatus + '\'' + ", status='" + status + '\''
                + ", credits='" + credits + '\'' + ", onlyacceptfriendpm='" + onlyacceptfriendpm + '\''
                + ", notifysound='" + notifysound + '\'' + ", adminid='" + adminid + '\'' + ", emailstatus='"
                + emailstatus + '\'' + ", password='" + password + '\'' + ", timeoffset='" + timeoffset + '\''
                + ", videophotostatus='" + videophotostatus + '\'' + ", allowadmincp='" + allowadmincp + '\''
                + ", username='" + username + '\'' + ", conisbind='" + conisbind + '\'' + ", email='" + email + '\''
                + ", freeze='" + freeze + '\'' + ", regdate='" + regdate + '\'' + ", newpm='" + newpm + '\''
                + ", groupexpiry='" + groupexpiry + '\'' + ", extgroupids='" + extgroupids + '\'' + ", groupid='"
                + groupid + '\'' + ", icon='" + icon + '\'' + '}';
    }
}
