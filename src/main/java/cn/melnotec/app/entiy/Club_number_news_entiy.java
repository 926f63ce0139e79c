/*
 * Holds fourteen package-private String fields, each with a get/set pair that stores or returns
 * the value unchanged. The class declares no constructor or other methods and is not Serializable.
 * Every field is null until set.
 */
package cn.melnotec.app.entiy;

public class Club_number_news_entiy {

    /**
     * With no access modifier, code elsewhere in the same package can read and write these fields
     * directly without the accessors.
     */
    String THEME_ID;
    String USERICON;
    String CREATETIME;
    String VIDEO;
    /**
     * USERSICON and USERICON are distinct fields, just as THEME_SICON and THEME_ICON are. Each
     * pair is set and read independently.
     */
    String USERSICON;
    String CREATE_USERID;
    String NICKNAME;
    String CONTENT;
    String THEME_ICON;
    String THEME_SICON;
    String TITLE;
    /**
     * COMMENT_USERID is stored alongside CREATE_USERID with no check relating the two. Both may
     * hold the same id or different ones.
     */
    String COMMENT_USERID;
    String VIDEOICON;
    String VOICE;

    public String getTHEME_ID() {
        return THEME_ID;
    }

    /**
     * The parameter tHEME_ID differs from the field only in case, which lets the assignment target
     * the field without a this. qualifier.
     */
    public void setTHEME_ID(String tHEME_ID) {
        THEME_ID = tHEME_ID;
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

    public String getUSERICON() {
        return USERICON;
    }

    public void setUSERICON(String uSERICON) {
        USERICON = uSERICON;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String cREATETIME) {
        CREATETIME = cREATETIME;
    }

    public String getVIDEO() {
        return VIDEO;
    }

    public void setVIDEO(String vIDEO) {
        VIDEO = vIDEO;
    }

    public String getUSERSICON() {
        return USERSICON;
    }

    public void setUSERSICON(String uSERSICON) {
        USERSICON = uSERSICON;
    }

    public String getCREATE_USERID() {
        return CREATE_USERID;
    }

    public void setCREATE_USERID(String cREATE_USERID) {
        CREATE_USERID = cREATE_USERID;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String nICKNAME) {
        NICKNAME = nICKNAME;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String cONTENT) {
        CONTENT = cONTENT;
    }

    public String getTHEME_ICON() {
        return THEME_ICON;
    }

    public void setTHEME_ICON(String tHEME_ICON) {
        THEME_ICON = tHEME_ICON;
    }

    public String getTHEME_SICON() {
        return THEME_SICON;
    }

    public void setTHEME_SICON(String tHEME_SICON) {
        THEME_SICON = tHEME_SICON;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String tITLE) {
        TITLE = tITLE;
    }

    public String getCOMMENT_USERID() {
        return COMMENT_USERID;
    }

    public void setCOMMENT_USERID(String cOMMENT_USERID) {
        COMMENT_USERID = cOMMENT_USERID;
    }

}
