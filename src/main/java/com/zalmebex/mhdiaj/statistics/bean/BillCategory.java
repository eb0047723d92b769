package com.zalmebex.mhdiaj.statistics.bean;

/** A bill category of an account book: its name and the icon shown when it is picked. */
public class BillCategory {
    private String billName;
    private int billIconSelect;

    public BillCategory() { }

    public BillCategory(String billName, int billIconSelect) {
        this.billName = billName;
        this.billIconSelect = billIconSelect;
    }

    public String getBillName() { return billName; }
    public void setBillName(String billName) { this.billName = billName; }
    public int getBillIconSelect() { return billIconSelect; }
    public void setBillIconSelect(int billIconSelect) { this.billIconSelect = billIconSelect; }
}
