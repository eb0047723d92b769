package com.zalmebex.mhdiaj.statistics.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/** One bill as sent to and returned by the server (create, update, bills in a range). */
public class BillRecord implements Serializable {
    private long id;
    private long dailyBillId;
    private BigDecimal billAmount;
    private String billDate;
    private String billName;
    private int billType;
    private int booksType;
    private String remarks;
    private String tagName;
    private String chooseMonth;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getDailyBillId() { return dailyBillId; }
    public void setDailyBillId(long dailyBillId) { this.dailyBillId = dailyBillId; }
    public BigDecimal getBillAmount() { return billAmount; }
    public void setBillAmount(BigDecimal billAmount) { this.billAmount = billAmount; }
    public String getBillDate() { return billDate; }
    public void setBillDate(String billDate) { this.billDate = billDate; }
    public String getBillName() { return billName; }
    public void setBillName(String billName) { this.billName = billName; }
    public int getBillType() { return billType; }
    public void setBillType(int billType) { this.billType = billType; }
    public int getBooksType() { return booksType; }
    public void setBooksType(int booksType) { this.booksType = booksType; }
    public String getRemarks() { return remarks; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
    public String getTagName() { return tagName; }
    public void setTagName(String tagName) { this.tagName = tagName; }
    public String getChooseMonth() { return chooseMonth; }
    public void setChooseMonth(String chooseMonth) { this.chooseMonth = chooseMonth; }
}
