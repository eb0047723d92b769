/*
 * Receives the date picked in DatePickerDialog and writes it into BillEntryActivity, updating both
 * the visible tv_time text and the activity's billDate field.
 */
package com.zalmebex.mhdiaj.statistics

import android.widget.TextView
import com.jj.power.kyushu.R
import app.ui.dialog2.DatePickerDialog

class DatePickListener(private val activity: BillEntryActivity) : DatePickerDialog.OnDateSelectedListener {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        // Shown text uses 年/月/日, the stored date uses yyyy-MM-dd
        activity.findViewById<TextView>(R.id.tv_time).text = StringBuilder()
            .append(year).append('年')
            .append(if (month < 10) "0" + month else month).append('月')
            .append(if (day < 10) "0" + day else day).append('日')
            .toString()
        // Month and day are padded to two digits, so year 2024, month 3, day 7 gives 2024-03-07.
        activity.billDate = (StringBuilder()
            .append(year).append('-')
            .append(if (month < 10) "0" + month else month).append('-')
            .append(if (day < 10) "0" + day else day)
            .toString())
    }
}
