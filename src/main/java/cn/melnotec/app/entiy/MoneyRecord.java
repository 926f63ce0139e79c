/*
 * Describes one withdrawal record as strings: bill number, time, amount, withdrawal mode, audit
 * state and two separate payout account fields. Accessors store and return values unchanged.
 * Unlike the other records in this package it does not implement Serializable.
 */
package cn.melnotec.app.entiy;

public class MoneyRecord {
	private String billNumber;
	private String takeTime;
	/**
	 * money is text, so sums or comparisons need parsing first.
	 */
	private String money;
	private String takeMode;//提现方式
	private String zfbaccount;
	private String wxaccount;
	private String audit;

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getAudit() {
		return audit;
	}

	public void setBillNumber(String billNumber) {
		this.billNumber = billNumber;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setTakeMode(String takeMode) {
		this.takeMode = takeMode;
	}

	public String getBillNumber() {
		return billNumber;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public String getMoney() {
		return money;
	}

	public String getTakeMode() {
		return takeMode;
	}

	public String getZfbaccount() {
		return zfbaccount;
	}

	public String getWxaccount() {
		return wxaccount;
	}

	public void setZfbaccount(String zfbaccount) {
		this.zfbaccount = zfbaccount;
	}

	public void setWxaccount(String wxaccount) {
		this.wxaccount = wxaccount;
	}
}
