package com.zalmebex.mhdiaj.statistics.bean;

import java.math.BigDecimal;
import java.util.List;

/** Request body that uploads the local bills after login. */
public class BillListBean {
    private List<UserAccount> userAccountBooks;

    public List<UserAccount> getUserAccountBooks() { return userAccountBooks; }
    public void setUserAccountBooks(List<UserAccount> userAccountBooks) { this.userAccountBooks = userAccountBooks; }

    public static class UserAccount {
        private BigDecimal billAmount;
        private String billDate;
        private String billName;
        private int booksType;
        private int billType;
        private String remarks;
        private String tagName;

        public BigDecimal getBillAmount() { return billAmount; }
        public void setBillAmount(BigDecimal billAmount) { this.billAmount = billAmount; }
        public String getBillDate() { return billDate; }
        public void setBillDate(String billDate) { this.billDate = billDate; }
        public String getBillName() { return billName; }
        public void setBillName(String billName) { this.billName = billName; }
        public int getBooksType() { return booksType; }
        public void setBooksType(int booksType) { this.booksType = booksType; }
        public int getBillType() { return billType; }
        public void setBillType(int billType) { this.billType = billType; }
        public String getRemarks() { return remarks; }
        public void setRemarks(String remarks) { this.remarks = remarks; }
        public String getTagName() { return tagName; }
        public void setTagName(String tagName) { this.tagName = tagName; }
    }
}
