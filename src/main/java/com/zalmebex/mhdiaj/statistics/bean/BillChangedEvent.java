package com.zalmebex.mhdiaj.statistics.bean;

/** EventBus message: 100 = bills changed, 1 = logged in, -1 = reload. */
public class BillChangedEvent {
    private final int tag;

    public BillChangedEvent(int tag) { this.tag = tag; }

    public int getTag() { return tag; }
}
