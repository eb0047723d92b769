package com.zalmebex.mhdiaj.statistics.bean;

import java.util.List;

/** Statistics of one bill type (1 income, 2 expenditure) over a period. */
public class BillStatistics {
    private String totalAmount = "0";
    private String averageAmount = "0";
    private List<TypeStatisticsList> typeStatisticsList;
    private List<StatisticsDataList> statisticsDataList;
    private List<TagStatisticsList> tagStatisticsList;

    public String getTotalAmount() { return totalAmount; }
    public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    public String getAverageAmount() { return averageAmount; }
    public void setAverageAmount(String averageAmount) { this.averageAmount = averageAmount; }
    public List<TypeStatisticsList> getTypeStatisticsList() { return typeStatisticsList; }
    public void setTypeStatisticsList(List<TypeStatisticsList> typeStatisticsList) { this.typeStatisticsList = typeStatisticsList; }
    public List<StatisticsDataList> getStatisticsDataList() { return statisticsDataList; }
    public void setStatisticsDataList(List<StatisticsDataList> statisticsDataList) { this.statisticsDataList = statisticsDataList; }
    public List<TagStatisticsList> getTagStatisticsList() { return tagStatisticsList; }
    public void setTagStatisticsList(List<TagStatisticsList> tagStatisticsList) { this.tagStatisticsList = tagStatisticsList; }

    /** Total of one category, largest first. */
    public static class TypeStatisticsList {
        private String billName;
        private String totalAmount = "0";

        public String getBillName() { return billName; }
        public void setBillName(String billName) { this.billName = billName; }
        public String getTotalAmount() { return totalAmount; }
        public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    }

    /** One point of the series: its label (day or month) and the period it covers. */
    public static class StatisticsDataList {
        private String index;
        private String statisticsAmount = "0";
        private String indexStartDate;
        private String indexEndDate;

        public String getIndex() { return index; }
        public void setIndex(String index) { this.index = index; }
        public String getStatisticsAmount() { return statisticsAmount; }
        public void setStatisticsAmount(String statisticsAmount) { this.statisticsAmount = statisticsAmount; }
        public String getIndexStartDate() { return indexStartDate; }
        public void setIndexStartDate(String indexStartDate) { this.indexStartDate = indexStartDate; }
        public String getIndexEndDate() { return indexEndDate; }
        public void setIndexEndDate(String indexEndDate) { this.indexEndDate = indexEndDate; }
    }

    /** Total of one tag. */
    public static class TagStatisticsList {
        private String tagName;
        private String totalAmount = "0";

        public String getTagName() { return tagName; }
        public void setTagName(String tagName) { this.tagName = tagName; }
        public String getTotalAmount() { return totalAmount; }
        public void setTotalAmount(String totalAmount) { this.totalAmount = totalAmount; }
    }
}
