package com.ndjas.rifkas

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.power.kyushu.R
import common.util.core.CalendarData

/**
 * The month grid of the battery history: -1 is a blank leading cell, 1..N are the days. Days on
 * which CalendarData recorded charging are marked.
 */
class CalendarAdapter : BaseListAdapter<Int>(R.layout.item_calendar_day) {

    private val chargeDays = CalendarData.getDays()

    override fun convert(holder: BaseViewHolder, item: Int) {
        val day = holder.getView<TextView>(R.id.tv_day)
        day.text = if (item == -1) "" else item.toString()
        val charged = item in chargeDays
        day.isSelected = charged
        day.setBackgroundColor(if (charged) context.getColor(R.color.batt_charge_day) else Color.TRANSPARENT)
    }
}
