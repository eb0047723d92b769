package com.zalmebex.mhdiaj.statistics.bean;

import java.util.List;

/** The bills of one month, grouped by day (newest first), with the month's totals. */
public class HomeBillBean {
    private String totalIncomeAmount = "0";
    private String totalExpenditureAmount = "0";
    private List<DailyBillDetail> dailyBillDetailList;

    public String getTotalIncomeAmount() { return totalIncomeAmount; }
    public void setTotalIncomeAmount(String totalIncomeAmount) { this.totalIncomeAmount = totalIncomeAmount; }
    public String getTotalExpenditureAmount() { return totalExpenditureAmount; }
    public void setTotalExpenditureAmount(String totalExpenditureAmount) { this.totalExpenditureAmount = totalExpenditureAmount; }
    public List<DailyBillDetail> getDailyBillDetailList() { return dailyBillDetailList; }
    public void setDailyBillDetailList(List<DailyBillDetail> dailyBillDetailList) { this.dailyBillDetailList = dailyBillDetailList; }

    /** One day: its label "MM月dd日", weekday and totals, and its bills. */
    public static class DailyBillDetail {
        private long id;
        private String billDate;
        private String weekFlag;
        private String incomeAmount = "0";
        private String expenditureAmount = "0";
        private List<UserAccountBook> userAccountBooks;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getBillDate() { return billDate; }
        public void setBillDate(String billDate) { this.billDate = billDate; }
        public String getWeekFlag() { return weekFlag; }
        public void setWeekFlag(String weekFlag) { this.weekFlag = weekFlag; }
        public String getIncomeAmount() { return incomeAmount; }
        public void setIncomeAmount(String incomeAmount) { this.incomeAmount = incomeAmount; }
        public String getExpenditureAmount() { return expenditureAmount; }
        public void setExpenditureAmount(String expenditureAmount) { this.expenditureAmount = expenditureAmount; }
        public List<UserAccountBook> getUserAccountBooks() { return userAccountBooks; }
        public void setUserAccountBooks(List<UserAccountBook> userAccountBooks) { this.userAccountBooks = userAccountBooks; }

        /** One bill of the day; billDate is "yyyy-MM-dd". */
        public static class UserAccountBook {
            private long id;
            private long dailyBillId;
            private String billAmount = "0";
            private String billDate = "";
            private String billName;
            private int billType;
            private String billTypeName;
            private int booksType;
            private String remarks;
            private String tagName;

            public long getId() { return id; }
            public void setId(long id) { this.id = id; }
            public long getDailyBillId() { return dailyBillId; }
            public void setDailyBillId(long dailyBillId) { this.dailyBillId = dailyBillId; }
            public String getBillAmount() { return billAmount; }
            public void setBillAmount(String billAmount) { this.billAmount = billAmount; }
            public String getBillDate() { return billDate; }
            public void setBillDate(String billDate) { this.billDate = billDate; }
            public String getBillName() { return billName; }
            public void setBillName(String billName) { this.billName = billName; }
            public int getBillType() { return billType; }
            public void setBillType(int billType) { this.billType = billType; }
            public String getBillTypeName() { return billTypeName; }
            public void setBillTypeName(String billTypeName) { this.billTypeName = billTypeName; }
            public int getBooksType() { return booksType; }
            public void setBooksType(int booksType) { this.booksType = booksType; }
            public String getRemarks() { return remarks; }
            public void setRemarks(String remarks) { this.remarks = remarks; }
            public String getTagName() { return tagName; }
            public void setTagName(String tagName) { this.tagName = tagName; }
        }
    }
}
