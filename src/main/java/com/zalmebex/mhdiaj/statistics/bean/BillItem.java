package com.zalmebex.mhdiaj.statistics.bean;

/** A row of the month list: a day header or one bill of that day. */
public class BillItem {
    private final boolean header;
    private HomeBillBean.DailyBillDetail dailyBillDetail;
    private HomeBillBean.DailyBillDetail.UserAccountBook userAccountBook;

    public BillItem(boolean isHeader, HomeBillBean.DailyBillDetail dailyBillDetail) {
        this.header = isHeader;
        this.dailyBillDetail = dailyBillDetail;
    }

    public BillItem(HomeBillBean.DailyBillDetail.UserAccountBook userAccountBook) {
        this.header = false;
        this.userAccountBook = userAccountBook;
    }

    public boolean isHeader() { return header; }
    public HomeBillBean.DailyBillDetail getDailyBillDetail() { return dailyBillDetail; }
    public HomeBillBean.DailyBillDetail.UserAccountBook getUserAccountBook() { return userAccountBook; }
}
