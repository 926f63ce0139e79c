/*
 * Holds one published task as strings: its ID, name, icon, object type and ID, audit state, club
 * and user IDs, task content, creation time and the first-battle gift flag. Accessors pass values
 * through unchanged, and toString lists every field on one line.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class MyPublishTaskInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps serialized copies readable after compatible field changes;
	 * changing it makes every copy serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 14655417512125412L;

	String createtime;
	String id;
	String icon; // 图标
	String objtype;
	String objid;
	String name; // 名称
	String audit;
	String clubsid;
	String userid;
	String sicon;
    /**
     * isshow holds the flag as text, so callers must compare against the strings "0" and "1", not
     * numbers; any other value, null included, is stored without complaint.
     */
    String isshow;//是否是首战礼包(0:不是 1：是)
	String taskcontent;
    public String getAudit() {
		return audit;
	}
	public void setAudit(String audit) {
		this.audit = audit;
	}
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getTaskcontent() {
		return taskcontent;
	}
	public void setTaskcontent(String taskcontent) {
		this.taskcontent = taskcontent;
	}


	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getObjtype() {
		return objtype;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getClubsid() {
		return clubsid;
	}

	public void setClubsid(String clubsid) {
		this.clubsid = clubsid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSicon() {
		return sicon;
	}

	public void setSicon(String sicon) {
		this.sicon = sicon;
	}

	@Override
	public String toString() {
		// Fields print in declaration order, and unset ones show as null.
		return "MyPublishTaskInfo [createtime=" + createtime + ", id=" + id
				+ ", icon=" + icon + ", objtype=" + objtype + ", objid="
				+ objid + ", name=" + name + ", audit=" + audit + ", clubsid="
				+ clubsid + ", userid=" + userid + ", sicon=" + sicon
				+ ", isshow=" + isshow + ", taskcontent=" + taskcontent + "]";
	}

}
