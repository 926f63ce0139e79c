/*
 * Holds one statistics result: three counts kept as strings for applications, unaudited and
 * audited entries, plus a list of per-item Data_statistics_entiy2 rows. It only stores and returns
 * values and does no parsing.
 */
package cn.melnotec.app.entiy;

import java.util.List;

public class Data_statistics_entiy {
    String applyNum;
    String NoAuditNum;
    String auditNum;
    /**
     * list stays null until setList is called, so callers should check it before iterating.
     */
    List<Data_statistics_entiy2>list;

    public String getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    public String getNoAuditNum() {
        return NoAuditNum;
    }

    public void setNoAuditNum(String noAuditNum) {
        NoAuditNum = noAuditNum;
    }

    public String getAuditNum() {
        return auditNum;
    }

    public void setAuditNum(String auditNum) {
        this.auditNum = auditNum;
    }

    public List<Data_statistics_entiy2> getList() {
        return list;
    }

    public void setList(List<Data_statistics_entiy2> list) {
        this.list = list;
    }
}
