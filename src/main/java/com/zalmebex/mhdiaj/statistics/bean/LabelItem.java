package com.zalmebex.mhdiaj.statistics.bean;

/** A saved tag offered in the remark dialog. */
public class LabelItem {
    private String labelContent;

    public LabelItem() { }

    public LabelItem(String labelContent) { this.labelContent = labelContent; }

    public String getLabelContent() { return labelContent; }
    public void setLabelContent(String labelContent) { this.labelContent = labelContent; }
}
