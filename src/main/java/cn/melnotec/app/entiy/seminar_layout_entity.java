/*
 * Serializable holder for a list of public lessons whose only member is the nested DataBean, one
 * lesson with counters, flags, texts and media links kept as plain fields behind getters and
 * setters. Nothing is computed: every getter returns exactly what its setter stored, ints start at
 * 0 and strings at null until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 公开课列表。
 */
public class seminar_layout_entity implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized under the old value fail to deserialize
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 一节公开课：编号、计数（浏览、分享、点赞），是否直播、是否已点赞，标题、简介和视频。
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Flags such as ISBROADCAST, ISZAN and ISDEL are held as int, not boolean, so callers
         * compare the numbers themselves; an unset flag reads 0.
         */
        private int ISBROADCAST;
        private int BROWSES;
        private int SHARES;
        private int ISZAN;
        private int ZANNUM;
        private int ALLIANCE_ID;
        private int CREATEID;
        private int ID;
        private int REVIEWS;
        private int ISDEL;
        /**
         * Media and text fields stay null until set, so getVIDEOICON and getTITLE can return null.
         */
        private String VIDEOICON;
        private String VIDEO;
        private String DESCRIPT;
        private String TITLE;

        public void setISBROADCAST(int ISBROADCAST) {
            this.ISBROADCAST = ISBROADCAST;
        }

        public int getBROWSES() {
            return BROWSES;
        }

        public void setBROWSES(int BROWSES) {
            this.BROWSES = BROWSES;
        }

        public void setSHARES(int SHARES) {
            this.SHARES = SHARES;
        }

        public int getISZAN() {
            return ISZAN;
        }

        public void setISZAN(int ISZAN) {
            this.ISZAN = ISZAN;
        }

        public int getZANNUM() {
            return ZANNUM;
        }

        public void setZANNUM(int ZANNUM) {
            this.ZANNUM = ZANNUM;
        }

        public void setALLIANCE_ID(int ALLIANCE_ID) {
            this.ALLIANCE_ID = ALLIANCE_ID;
        }

        public void setCREATEID(int CREATEID) {
            this.CREATEID = CREATEID;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public void setREVIEWS(int REVIEWS) {
            this.REVIEWS = REVIEWS;
        }

        public void setISDEL(int ISDEL) {
            this.ISDEL = ISDEL;
        }

        public String getVIDEOICON() {
            return VIDEOICON;
        }

        public void setVIDEOICON(String VIDEOICON) {
            this.VIDEOICON = VIDEOICON;
        }

        public void setVIDEO(String VIDEO) {
            this.VIDEO = VIDEO;
        }

        public void setDESCRIPT(String DESCRIPT) {
            this.DESCRIPT = DESCRIPT;
        }

        public String getTITLE() {
            return TITLE;
        }

        public void setTITLE(String TITLE) {
            this.TITLE = TITLE;
        }
    }
}
