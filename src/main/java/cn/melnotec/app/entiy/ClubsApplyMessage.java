/*
 * Carries eleven String fields about a club application, as a Serializable holder. Each field has
 * a get/set pair that copies the value through unchanged, and there is no constructor logic or
 * validation.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * This class declares no serialVersionUID, so the JVM derives one from the class shape. Adding,
 * removing or renaming a member changes it and breaks reading of copies serialized earlier.
 */
public class ClubsApplyMessage implements Serializable {
	private String ICON;

	public String getICON() {
		return ICON;
	}

	public void setICON(String iCON) {
		ICON = iCON;
	}

	/**
	 * The accessors for ICON and IDENTITYS are declared before the IDENTITYS field. Java resolves
	 * members regardless of declaration order.
	 */
	public String getIDENTITYS() {
		return IDENTITYS;
	}

	public void setIDENTITYS(String iDENTITYS) {
		IDENTITYS = iDENTITYS;
	}

	private String IDENTITYS;
	private String CLUBSID;
	private String ID;
	/**
	 * AUDIT and ISPRIVILEGE are free text. No fixed set of values is enforced here, so any string,
	 * including null, is accepted.
	 */
	private String AUDIT;

	private String ISPRIVILEGE;
	private String CREATETIME;
	private String NICKNAME;
	private String USERID;

	private String NAME;
	private String UCODE;


	public String getCLUBSID() {
		return CLUBSID;
	}

	public void setCLUBSID(String cLUBSID) {
		CLUBSID = cLUBSID;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getAUDIT() {
		return AUDIT;
	}

	public void setAUDIT(String aUDIT) {
		AUDIT = aUDIT;
	}

	public String getISPRIVILEGE() {
		return ISPRIVILEGE;
	}

	public void setISPRIVILEGE(String iSPRIVILEGE) {
		ISPRIVILEGE = iSPRIVILEGE;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}

	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getUCODE() {
		return UCODE;
	}

	public void setUCODE(String uCODE) {
		UCODE = uCODE;
	}

}
