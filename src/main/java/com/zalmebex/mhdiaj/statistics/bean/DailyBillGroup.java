package com.zalmebex.mhdiaj.statistics.bean;

/** Locally kept bills of one month ("yyyy-MM") and account book (billType holds the book code). */
public class DailyBillGroup {
    private String date;
    private int billType;
    private HomeBillBean jzHomeBillBean;

    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public int getBillType() { return billType; }
    public void setBillType(int billType) { this.billType = billType; }
    public HomeBillBean getJZHomeBillBean() { return jzHomeBillBean; }
    public void setJZHomeBillBean(HomeBillBean jzHomeBillBean) { this.jzHomeBillBean = jzHomeBillBean; }
}
