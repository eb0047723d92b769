package com.zalmebex.mhdiaj.statistics

import android.widget.TextView
import app.ui.dialog.DateRangeDialog
import com.jj.power.kyushu.R

/**
 * 自定义起止日期选定后的回调：保存起止时间并更新时间文案。
 */
class DateRangeListener(private val activity: StatisticsActivity) : DateRangeDialog.OnDateSelectedListener {
    /**
     * Start and end are stored before the label is built and the data reloads, so both come after
     * the new range is set.
     */
    override fun onDateSelected(startTime: String, endTime: String) {
        activity.startDate = startTime
        activity.endDate = endTime
        activity.findViewById<TextView>(R.id.tv_time).text =
            activity.startDate + "-" + activity.endDate
        activity.loadData()
    }
}
