/*
 * Serializable record shared by several scholarship and score views: balance rows (money, in, out,
 * remaining, time, content), score-query rows (amount, task and level names, creation time) and
 * gift rows (objtype, code, sender and receiver nicknames, audit state), plus status, audit and
 * update times. Fields outside the group a caller sets stay null. Every value, codes and amounts
 * included, is held as a String.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * removing a field breaks reading older serialized instances.
 */
public class Scholarship implements Serializable {
//基本信息

    private String id;//查询 赠送 单号
    /**
     * Kept as text, so any sum of moneyIn and moneyOut needs parsing first.
     */
    private String money;//余额
        private String moneyIn;//收入
        private String moneyOut;//支出
        private String moneyLeft;//剩余
        private String time;//时间
        private String content;//内容
        /**
         * status and audit are separate fields; setting one does not update the other.
         */
        private String status;//审核状态
    private String audit_time;//审核时间

    public String getAudit_time() {
        return audit_time;
    }

    public void setAudit_time(String audit_time) {
        this.audit_time = audit_time;
    }

    @Override
    public String toString() {
        // Prints all twenty-one fields, not in declaration order: status and audit_time come last.
        // Each value is wrapped in single quotes, so unset fields show as 'null'.
        return "Scholarship{" +
                "id='" + id + '\'' +
                ", money='" + money + '\'' +
                ", moneyIn='" + moneyIn + '\'' +
                ", moneyOut='" + moneyOut + '\'' +
                ", moneyLeft='" + moneyLeft + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                ", amount='" + amount + '\'' +
                ", name='" + name + '\'' +
                ", guanka_name='" + guanka_name + '\'' +
                ", createtime='" + createtime + '\'' +
                ", objtype='" + objtype + '\'' +
                ", code='" + code + '\'' +
                ", nickname='" + nickname + '\'' +
                ", pay_wx_nickname='" + pay_wx_nickname + '\'' +
                ", audit='" + audit + '\'' +
                ", existamount='" + existamount + '\'' +
                ", objid='" + objid + '\'' +
                ", updatetime='" + updatetime + '\'' +
                ", status='" + status + '\'' +
                ", audit_time='" + audit_time + '\'' +
                '}';
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    /**
     * Declared after its accessors; where a field sits in the class does not affect them.
     */
    private String updatetime;

    //查询
    private String amount;//分数
    private String name;//任务名称
    private String guanka_name;//关卡名称
    private String createtime;//计分时间

    //赠送
    private String objtype;//1测试赠分，2任务赠分，3充值赠分，4违规清除，5分数上架，6直接上架，7审核失败，8强制下架，9已经售出，10下架解禁，11掌球峰上架
    private String code;//赠送码（扫码赠分，时间搜索该码）
    private String nickname;//姓名（赠送方微信昵称）
    private String pay_wx_nickname;//昵称（接受方微信昵称）
    /**
     * Stored as text, with no check that it is one of the three listed codes.
     */
    private String audit;//审核状态（1审核成功，2审核失败（金额退回），（3审核中））
    /**
     * Has no description; it holds text like the other amounts and is printed by toString.
     */
    private String existamount;
    private String objid;

    public void setExistamount(String existamount) {
        this.existamount = existamount;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getExistamount() {
        return existamount;
    }

    public String getObjid() {
        return objid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGuanka_name(String guanka_name) {
        this.guanka_name = guanka_name;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPay_wx_nickname(String pay_wx_nickname) {
        this.pay_wx_nickname = pay_wx_nickname;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public String getGuanka_name() {
        return guanka_name;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getObjtype() {
        return objtype;
    }

    public String getCode() {
        return code;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPay_wx_nickname() {
        return pay_wx_nickname;
    }

    public String getAudit() {
        return audit;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMoneyIn(String moneyIn) {
        this.moneyIn = moneyIn;
    }

    public void setMoneyOut(String moneyOut) {
        this.moneyOut = moneyOut;
    }

    public void setMoneyLeft(String moneyLeft) {
        this.moneyLeft = moneyLeft;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMoney() {
        return money;
    }

    public String getMoneyIn() {
        return moneyIn;
    }

    public String getMoneyOut() {
        return moneyOut;
    }

    public String getMoneyLeft() {
        return moneyLeft;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
