/*
 * Wraps per-company data in the static nested DataBean. The outer class has no fields, so an
 * instance of it carries nothing but its type. Each DataBean stores six int identifiers and four
 * strings, set and read through plain accessors that do no checks.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 联盟详情页的企业列表。
 */
public class enterprise_layout_entity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 一家企业：编号、所属社团和联盟，企业名称、标志、简介和链接。
     */
    public static class DataBean implements Serializable {

        /**
         * The nested class has its own fixed version because it serializes independently of the
         * outer class.
         */
        private static final long serialVersionUID = 1L;

        /**
         * All identifiers are ints, so one that was never set reads as 0 and cannot be told apart
         * from a real 0.
         */
        private int IDENTITYS;
        private int CLUBSID;
        private int COMPID;
        private int OBJID;
        private int ALLIANCE_ID;
        private int USERID;
        /**
         * Field names keep their upper-case spelling and the accessors copy it, for example
         * getCOMPNAME. Renaming a field therefore renames the accessors that callers use.
         */
        private String URL;
        private String COMPNAME;
        private String COMPLOGO;
        private String COMPDESC;

        public void setIDENTITYS(int IDENTITYS) {
            this.IDENTITYS = IDENTITYS;
        }

        public int getCLUBSID() {
            return CLUBSID;
        }

        public void setCLUBSID(int CLUBSID) {
            this.CLUBSID = CLUBSID;
        }

        public void setCOMPID(int COMPID) {
            this.COMPID = COMPID;
        }

        public void setOBJID(int OBJID) {
            this.OBJID = OBJID;
        }

        public void setALLIANCE_ID(int ALLIANCE_ID) {
            this.ALLIANCE_ID = ALLIANCE_ID;
        }

        public void setUSERID(int USERID) {
            this.USERID = USERID;
        }

        /**
         * Returns the stored text unchanged, with no check that it is well formed; null when never
         * set.
         */
        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getCOMPNAME() {
            return COMPNAME;
        }

        public void setCOMPNAME(String COMPNAME) {
            this.COMPNAME = COMPNAME;
        }

        public String getCOMPLOGO() {
            return COMPLOGO;
        }

        public void setCOMPLOGO(String COMPLOGO) {
            this.COMPLOGO = COMPLOGO;
        }

        public String getCOMPDESC() {
            return COMPDESC;
        }

        public void setCOMPDESC(String COMPDESC) {
            this.COMPDESC = COMPDESC;
        }
    }
}
