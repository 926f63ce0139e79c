/*
 * Holds twenty String fields, each with a get/set pair that copies the value straight through.
 * Unlike several sibling classes it does not implement Serializable, and it defines no
 * constructor, equals, hashCode or toString. Every field is package-private and starts as null.
 */
package cn.melnotec.app.entiy;

public class Club_number_history_entiy {
	
	
	/**
	 * These fields have no access modifier. Any class in cn.melnotec.app.entiy can read or assign
	 * them directly, bypassing the accessors.
	 */
	String ADDRESS;
	String BROWSE_NUM;
	String SCHOOL_ID;
	String SICON;
	String VIDEO;
	String OBJID;

	public String getVIDEO() {
		return VIDEO;
	}

	/**
	 * The parameter name vIDEO differs from the field VIDEO only in case, so the plain assignment
	 * reaches the field. A parameter named VIDEO would shadow the field and turn the assignment
	 * into a self-assignment.
	 */
	public void setVIDEO(String vIDEO) {
		VIDEO = vIDEO;
	}

	public String getOBJID() {
		return OBJID;
	}

	public void setOBJID(String oBJID) {
		OBJID = oBJID;
	}

	/**
	 * The fields ISTOP, BROWSE_NUM, POST_NUM and IS_SHOW are declared as text. Flags and counts
	 * are not checked, and numbers compare as strings.
	 */
	String ISTOP;
	String VIDEOICON;
	String VOICE;
	String CONTENT;
	String POST_NUM;
	/**
	 * CREATE_TIME and CREATETIME (two lines below) are separate fields with separate accessors.
	 * Setting one leaves the other null, so producer and consumer must agree on which one is
	 * filled.
	 */
	String CREATE_TIME;
	String IS_SHOW;
	String CREATETIME;
	String CREATE_USERID;
	String OBJTYPE;
	String FROMAPP;
	String ICON;

	String ID;
	String TITLE;

	public String getISTOP() {
		return ISTOP;
	}

	public void setISTOP(String iSTOP) {
		ISTOP = iSTOP;
	}

	public String getBROWSE_NUM() {
		return BROWSE_NUM;
	}

	public void setBROWSE_NUM(String bROWSE_NUM) {
		BROWSE_NUM = bROWSE_NUM;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getIS_SHOW() {
		return IS_SHOW;
	}

	public void setIS_SHOW(String iS_SHOW) {
		IS_SHOW = iS_SHOW;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getSCHOOL_ID() {
		return SCHOOL_ID;
	}

	public void setSCHOOL_ID(String sCHOOL_ID) {
		SCHOOL_ID = sCHOOL_ID;
	}

	public String getSICON() {
		return SICON;
	}

	public void setSICON(String sICON) {
		SICON = sICON;
	}

	public String getVIDEOICON() {
		return VIDEOICON;
	}

	public void setVIDEOICON(String vIDEOICON) {
		VIDEOICON = vIDEOICON;
	}

	public String getVOICE() {
		return VOICE;
	}

	public void setVOICE(String vOICE) {
		VOICE = vOICE;
	}

	public String getPOST_NUM() {
		return POST_NUM;
	}

	public void setPOST_NUM(String pOST_NUM) {
		POST_NUM = pOST_NUM;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}

	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}

	public String getCREATE_USERID() {
		return CREATE_USERID;
	}

	public void setCREATE_USERID(String cREATE_USERID) {
		CREATE_USERID = cREATE_USERID;
	}

	public String getOBJTYPE() {
		return OBJTYPE;
	}

	public void setOBJTYPE(String oBJTYPE) {
		OBJTYPE = oBJTYPE;
	}

	public String getFROMAPP() {
		return FROMAPP;
	}

	public void setFROMAPP(String fROMAPP) {
		FROMAPP = fROMAPP;
	}

	public String getICON() {
		return ICON;
	}

	public void setICON(String iCON) {
		ICON = iCON;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

}
