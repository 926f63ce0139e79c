/*
 * Models a response envelope with a code, a message, a success flag and a list of DataBean
 * records. Each record carries an icon, codes, ids, a signature, an income figure and a nickname.
 * All values are only stored and returned, and nothing checks that success agrees with code or
 * that data is non-null.
 */
package cn.melnotec.app.entiy;

import java.util.List;

public class UnionDetailActivity_userEntity {

    private String code;
    private String msg;
    private boolean success;
    /**
     * Stored by reference and null until setData runs, so iterating getData without a null check
     * can throw.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so DataBean instances can be created without an outer UnionDetailActivity_userEntity
     * object.
     */
    public static class DataBean {

        private String ICON;
        private String UCODE;
        /**
         * The int ids IDENTITYS, CLUBSID, ALLIANCE_ID and USERID read 0 when never set, which
         * cannot be told apart from a real 0.
         */
        private int IDENTITYS;
        private int CLUBSID;
        private int ALLIANCE_ID;
        private String SIGNATURE;
        private String SICON;
        /**
         * INCOME is a double, so decimal amounts are binary approximations; round before display.
         */
        private double INCOME;
        private String NICKNAME;
        private int USERID;


        public String getICON() {
            return ICON;
        }

        public void setICON(String ICON) {
            this.ICON = ICON;
        }

        public String getUCODE() {
            return UCODE;
        }

        public void setUCODE(String UCODE) {
            this.UCODE = UCODE;
        }

        public int getIDENTITYS() {
            return IDENTITYS;
        }

        public void setIDENTITYS(int IDENTITYS) {
            this.IDENTITYS = IDENTITYS;
        }

        public int getCLUBSID() {
            return CLUBSID;
        }

        public void setCLUBSID(int CLUBSID) {
            this.CLUBSID = CLUBSID;
        }

        public int getALLIANCE_ID() {
            return ALLIANCE_ID;
        }

        public void setALLIANCE_ID(int ALLIANCE_ID) {
            this.ALLIANCE_ID = ALLIANCE_ID;
        }

        public String getSIGNATURE() {
            return SIGNATURE;
        }

        public void setSIGNATURE(String SIGNATURE) {
            this.SIGNATURE = SIGNATURE;
        }

        public String getSICON() {
            return SICON;
        }

        public void setSICON(String SICON) {
            this.SICON = SICON;
        }

        public double getINCOME() {
            return INCOME;
        }

        public void setINCOME(double INCOME) {
            this.INCOME = INCOME;
        }

        public String getNICKNAME() {
            return NICKNAME;
        }

        public void setNICKNAME(String NICKNAME) {
            this.NICKNAME = NICKNAME;
        }

        public int getUSERID() {
            return USERID;
        }

        public void setUSERID(int USERID) {
            this.USERID = USERID;
        }
    }
}
