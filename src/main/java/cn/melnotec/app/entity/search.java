/*
 * Holds a flat set of text properties as a mutable bean. Each field is a String that starts as
 * null and is read and written through a matching public getter and setter pair, with no parsing,
 * checks or derived values. Several properties occur twice under different letter case, such as
 * ISHOT and ishot, ID and id, or NAME and name. These are separate fields with separate accessors,
 * so a value written through one is not seen through the other. Nothing ties the fields together,
 * so calls may come in any order.
 */
package cn.melnotec.app.entity;

/**
 * Declares no constructor, so the implicit no-argument one is used and every field begins as null.
 * It defines no equals, hashCode or toString, so two instances holding the same values are still
 * compared by identity.
 */
public class search {

	/**
	 * The fields have no access modifier, so classes in the same package can read and write them
	 * directly and bypass the setters. Counts, flags and times are kept as raw text; a caller that
	 * needs a number or a date must parse it itself.
	 */
	String UPDATETIME;
	String MEMBERSNUM;
	String ISHOT;
	String EASEMOB_CHAT_ROOM_ID;
	String DESCRIPT;
	String CREATETIME;
	String COUPONSNUM;
	String CONTENT;
	String CLUBSNUM;
	String CITYNAMES;
	String CITYCODE;
	String AREACODE;
	String ACTNUM;
	String USERID;
	String UCODE;
	String NICKNAME;
	
	/**
	 * Several of these lower-case fields mirror upper-case ones elsewhere in the class: updatetime
	 * and UPDATETIME, descript and DESCRIPT, createtime and CREATETIME, ishot and ISHOT, sicon and
	 * SICON, icon and ICON, ability_label and ABILITY_LABEL. Each copy is stored independently.
	 */
	String updatetime;
	String title;
	String starttime;
	String sicon;
	String ishot;
	String is_excellent;
	String icon;
	String endtime;
	String descript;
	String createtime;
	String createid;
	String clubsid;
	String auditreason;
	String auditorid;
	String audit;
	String applynum;
	String amount;
	String address;
	String ability_label;
	/**
	 * UPDATE_TIME and CREATE_TIME are distinct from UPDATETIME and CREATETIME declared earlier, so
	 * these four fields can hold four different values.
	 */
	String UPDATE_USER;
	String UPDATE_TIME;
	String TOURNAMENT_TYPE;
	String TOURNAMENT_MONEY;
	String TOURNAMENT_DESC;
	String TEAMMEMBER_COUNT;
	String TEAM_MONEY_NEW;
	String TEAM_MONEY;
	String TEAM_COUNT;
	String START_TIME;
	String SICON;
	String SCORE_NEW;
	String SCORE;
	String PERSON_TEAM;
	String PARENTID;
	String NAME;
	String IS_CREATE_TEAM;
	String ID;
	String ICON;
	String END_TIME;
	String DATA_STATUS;
	String CREATE_USER;
	String CREATE_TIME;
	String CATEGORY_PNAME;
	String CATEGORY_PCODE;
	String APPLY_END_TIME;
	String AGE_STAGES;
	String ABILITY_LABEL;
	/**
	 * id and name are separate from ID and NAME, which differ from them only in case.
	 */
	String id;
	String name;
	String type;
	String key;

	/**
	 * Under the JavaBeans naming rule, a name after "get" that starts with two capitals keeps its
	 * case. So this getter maps to the property UPDATETIME, while getUpdatetime maps to
	 * updatetime, and tools that bind by property name see two separate entries.
	 */
	public String getUPDATETIME() {
		return UPDATETIME;
	}

	/**
	 * The parameter name differs from the field only in the case of its first letter, so the bare
	 * assignment reaches the field. Renaming the parameter to exactly UPDATETIME without adding
	 * this. would make it assign to itself and leave the field unchanged. The same holds for every
	 * upper-case setter in the class.
	 */
	public void setUPDATETIME(String uPDATETIME) {
		UPDATETIME = uPDATETIME;
	}

	public String getMEMBERSNUM() {
		return MEMBERSNUM;
	}

	public void setMEMBERSNUM(String mEMBERSNUM) {
		MEMBERSNUM = mEMBERSNUM;
	}

	public String getISHOT() {
		return ISHOT;
	}

	public void setISHOT(String iSHOT) {
		ISHOT = iSHOT;
	}

	public String getEASEMOB_CHAT_ROOM_ID() {
		return EASEMOB_CHAT_ROOM_ID;
	}

	public void setEASEMOB_CHAT_ROOM_ID(String eASEMOB_CHAT_ROOM_ID) {
		EASEMOB_CHAT_ROOM_ID = eASEMOB_CHAT_ROOM_ID;
	}

	public String getDESCRIPT() {
		return DESCRIPT;
	}

	public void setDESCRIPT(String dESCRIPT) {
		DESCRIPT = dESCRIPT;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}

	public void setCREATETIME(String cREATETIME) {
		CREATETIME = cREATETIME;
	}

	public String getCOUPONSNUM() {
		return COUPONSNUM;
	}

	public void setCOUPONSNUM(String cOUPONSNUM) {
		COUPONSNUM = cOUPONSNUM;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getCLUBSNUM() {
		return CLUBSNUM;
	}

	public void setCLUBSNUM(String cLUBSNUM) {
		CLUBSNUM = cLUBSNUM;
	}

	public String getCITYNAMES() {
		return CITYNAMES;
	}

	public void setCITYNAMES(String cITYNAMES) {
		CITYNAMES = cITYNAMES;
	}

	public String getCITYCODE() {
		return CITYCODE;
	}

	public void setCITYCODE(String cITYCODE) {
		CITYCODE = cITYCODE;
	}

	public String getAREACODE() {
		return AREACODE;
	}

	public void setAREACODE(String aREACODE) {
		AREACODE = aREACODE;
	}

	public String getACTNUM() {
		return ACTNUM;
	}

	public void setACTNUM(String aCTNUM) {
		ACTNUM = aCTNUM;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}

	public String getUCODE() {
		return UCODE;
	}

	public void setUCODE(String uCODE) {
		UCODE = uCODE;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

	public void setNICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	/**
	 * Here the parameter has the same name as the field, so this. is what selects the field.
	 * Without it the value would be written back into the parameter and lost.
	 */
	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getSicon() {
		return sicon;
	}

	public void setSicon(String sicon) {
		this.sicon = sicon;
	}

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	/**
	 * The value is stored as a String and read with a get prefix rather than a boolean is-getter,
	 * so any flag meaning is left to the caller.
	 */
	public String getIs_excellent() {
		return is_excellent;
	}

	public void setIs_excellent(String is_excellent) {
		this.is_excellent = is_excellent;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreateid() {
		return createid;
	}

	public void setCreateid(String createid) {
		this.createid = createid;
	}

	public String getClubsid() {
		return clubsid;
	}

	public void setClubsid(String clubsid) {
		this.clubsid = clubsid;
	}

	public String getAuditreason() {
		return auditreason;
	}

	public void setAuditreason(String auditreason) {
		this.auditreason = auditreason;
	}

	public String getAuditorid() {
		return auditorid;
	}

	public void setAuditorid(String auditorid) {
		this.auditorid = auditorid;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getApplynum() {
		return applynum;
	}

	public void setApplynum(String applynum) {
		this.applynum = applynum;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAbility_label() {
		return ability_label;
	}

	public void setAbility_label(String ability_label) {
		this.ability_label = ability_label;
	}

	public String getUPDATE_USER() {
		return UPDATE_USER;
	}

	public void setUPDATE_USER(String uPDATE_USER) {
		UPDATE_USER = uPDATE_USER;
	}

	public String getUPDATE_TIME() {
		return UPDATE_TIME;
	}

	public void setUPDATE_TIME(String uPDATE_TIME) {
		UPDATE_TIME = uPDATE_TIME;
	}

	public String getTOURNAMENT_TYPE() {
		return TOURNAMENT_TYPE;
	}

	public void setTOURNAMENT_TYPE(String tOURNAMENT_TYPE) {
		TOURNAMENT_TYPE = tOURNAMENT_TYPE;
	}

	public String getTOURNAMENT_MONEY() {
		return TOURNAMENT_MONEY;
	}

	public void setTOURNAMENT_MONEY(String tOURNAMENT_MONEY) {
		TOURNAMENT_MONEY = tOURNAMENT_MONEY;
	}

	public String getTOURNAMENT_DESC() {
		return TOURNAMENT_DESC;
	}

	public void setTOURNAMENT_DESC(String tOURNAMENT_DESC) {
		TOURNAMENT_DESC = tOURNAMENT_DESC;
	}

	public String getTEAMMEMBER_COUNT() {
		return TEAMMEMBER_COUNT;
	}

	public void setTEAMMEMBER_COUNT(String tEAMMEMBER_COUNT) {
		TEAMMEMBER_COUNT = tEAMMEMBER_COUNT;
	}

	public String getTEAM_MONEY_NEW() {
		return TEAM_MONEY_NEW;
	}

	public void setTEAM_MONEY_NEW(String tEAM_MONEY_NEW) {
		TEAM_MONEY_NEW = tEAM_MONEY_NEW;
	}

	public String getTEAM_MONEY() {
		return TEAM_MONEY;
	}

	public void setTEAM_MONEY(String tEAM_MONEY) {
		TEAM_MONEY = tEAM_MONEY;
	}

	public String getTEAM_COUNT() {
		return TEAM_COUNT;
	}

	public void setTEAM_COUNT(String tEAM_COUNT) {
		TEAM_COUNT = tEAM_COUNT;
	}

	public String getSTART_TIME() {
		return START_TIME;
	}

	public void setSTART_TIME(String sTART_TIME) {
		START_TIME = sTART_TIME;
	}

	public String getSICON() {
		return SICON;
	}

	public void setSICON(String sICON) {
		SICON = sICON;
	}

	public String getSCORE_NEW() {
		return SCORE_NEW;
	}

	public void setSCORE_NEW(String sCORE_NEW) {
		SCORE_NEW = sCORE_NEW;
	}

	public String getSCORE() {
		return SCORE;
	}

	public void setSCORE(String sCORE) {
		SCORE = sCORE;
	}

	public String getPERSON_TEAM() {
		return PERSON_TEAM;
	}

	public void setPERSON_TEAM(String pERSON_TEAM) {
		PERSON_TEAM = pERSON_TEAM;
	}

	public String getPARENTID() {
		return PARENTID;
	}

	public void setPARENTID(String pARENTID) {
		PARENTID = pARENTID;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

	public String getIS_CREATE_TEAM() {
		return IS_CREATE_TEAM;
	}

	public void setIS_CREATE_TEAM(String iS_CREATE_TEAM) {
		IS_CREATE_TEAM = iS_CREATE_TEAM;
	}

	/**
	 * getID maps to the property ID and getId further down maps to id. Both exist side by side and
	 * return different fields.
	 */
	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getICON() {
		return ICON;
	}

	public void setICON(String iCON) {
		ICON = iCON;
	}

	public String getEND_TIME() {
		return END_TIME;
	}

	public void setEND_TIME(String eND_TIME) {
		END_TIME = eND_TIME;
	}

	public String getDATA_STATUS() {
		return DATA_STATUS;
	}

	public void setDATA_STATUS(String dATA_STATUS) {
		DATA_STATUS = dATA_STATUS;
	}

	public String getCREATE_USER() {
		return CREATE_USER;
	}

	public void setCREATE_USER(String cREATE_USER) {
		CREATE_USER = cREATE_USER;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}

	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}

	public String getCATEGORY_PNAME() {
		return CATEGORY_PNAME;
	}

	public void setCATEGORY_PNAME(String cATEGORY_PNAME) {
		CATEGORY_PNAME = cATEGORY_PNAME;
	}

	public String getCATEGORY_PCODE() {
		return CATEGORY_PCODE;
	}

	public void setCATEGORY_PCODE(String cATEGORY_PCODE) {
		CATEGORY_PCODE = cATEGORY_PCODE;
	}

	public String getAPPLY_END_TIME() {
		return APPLY_END_TIME;
	}

	/**
	 * Like the other times, this is plain text. No setter checks any order between START_TIME,
	 * END_TIME and APPLY_END_TIME.
	 */
	public void setAPPLY_END_TIME(String aPPLY_END_TIME) {
		APPLY_END_TIME = aPPLY_END_TIME;
	}

	public String getAGE_STAGES() {
		return AGE_STAGES;
	}

	public void setAGE_STAGES(String aGE_STAGES) {
		AGE_STAGES = aGE_STAGES;
	}

	public String getABILITY_LABEL() {
		return ABILITY_LABEL;
	}

	public void setABILITY_LABEL(String aBILITY_LABEL) {
		ABILITY_LABEL = aBILITY_LABEL;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Like every setter here, this stores null or an empty string as given and returns nothing, so
	 * calls cannot be chained.
	 */
	public void setKey(String key) {
		this.key = key;
	}
	
}
