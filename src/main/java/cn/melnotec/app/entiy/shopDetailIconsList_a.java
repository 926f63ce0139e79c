/*
 * Serializable record for one product picture, every field a String set through setters; only ICON
 * and SICON can be read back, and shopping_xinxi_entity holds lists of these in detailIconsList
 * and iconsList.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 商品详情的一张图片。
 */
public class shopDetailIconsList_a implements Serializable {

    /**
     * Keep at 1L so previously serialized instances still deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ICON and SICON are returned exactly as stored; null or relative values are not resolved
     * here.
     */
    private String ICON;
    private String CLUBSID;
    private String CREATETIME;
    private String ID;
    private String NAME;
    private String OBJID;
    private String OBJTYPE;
    private String SICON;
    private String USERID;

    public String getICON() {
        return ICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public void setCLUBSID(String CLUBSID) {
        this.CLUBSID = CLUBSID;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setOBJID(String OBJID) {
        this.OBJID = OBJID;
    }

    public void setOBJTYPE(String OBJTYPE) {
        this.OBJTYPE = OBJTYPE;
    }

    public String getSICON() {
        return SICON;
    }

    public void setSICON(String SICON) {
        this.SICON = SICON;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }
}
