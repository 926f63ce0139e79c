/*
 * Holds one sign-in/sign-out record as plain strings: who signed in (user ID, nickname, avatar),
 * for which club, where and when they signed in and out, and the weekday. Each setter stores its
 * argument as given, null included, with no parsing or checks, so times and addresses stay in
 * whatever text form the caller supplied.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * Fields have package access, so other classes in this package can read or change them directly
 * without going through the setters; implementing Serializable lets a whole record be serialized
 * as one object.
 */
public class KAOQIN_entity implements Serializable{
	String COUPONID; // 签到ID
	String USERID; // 用户表ID
	String NICKNAME; //用户昵称
	String CLUBNAME; // 社团名称
	String SIGNINADDRESS; // 签到地址
	String CLUBID; // 社团表ID
	String SIGNOUTADDRESS; // 签退地址
	String SIGNINTIME; // 签到时间
	String SIGNOUTTIME; // 签退时间
	String ICON; // 用户头像
	String DAY; //签到星期
	public void setDAY(String DAY) {
		this.DAY = DAY;
	}
	public String getDAY() {
		return DAY;
	}	
	public String getICON() {
		return ICON;
	}
	public void setICON(String iCON) {
		ICON = iCON;
	}
	public String getSIGNOUTTIME() {
		return SIGNOUTTIME;
	}
	public void setSIGNOUTTIME(String sIGNOUTTIME) {
		SIGNOUTTIME = sIGNOUTTIME;
	}
	public String getSIGNINTIME() {
		return SIGNINTIME;
	}
	public void setSIGNINTIME(String sIGNINTIME) {
		SIGNINTIME = sIGNINTIME;
	}
	public String getSIGNOUTADDRESS() {
		return SIGNOUTADDRESS;
	}
	public void setSIGNOUTADDRESS(String sIGNOUTADDRESS) {
		SIGNOUTADDRESS = sIGNOUTADDRESS;
	}
	public String getCLUBID() {
		return CLUBID;
	}
	public void setCLUBID(String cLUBID) {
		CLUBID = cLUBID;
	}
	public String getSIGNINADDRESS() {
		return SIGNINADDRESS;
	}
	public void setSIGNINADDRESS(String sIGNINADDRESS) {
		SIGNINADDRESS = sIGNINADDRESS;
	}
	public String getCLUBNAME() {
		return CLUBNAME;
	}
	public void setCLUBNAME(String cLUBNAME) {
		CLUBNAME = cLUBNAME;
	}	
	public String getNICKNAME() {
		return NICKNAME;
	}
	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}
	public String getCOUPONID() {
		return COUPONID;
	}
	public void setCOUPONID(String cOUPONID) {
		COUPONID = cOUPONID;
	}
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

}
