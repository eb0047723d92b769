package com.zalmebex.mhdiaj.statistics

import android.view.View
import android.widget.TextView
import app.ui.dialog.DateRangeDialog
import com.jj.power.kyushu.R

/**
 * 自定义起止日期选定后的回调：保存起止时间并更新时间文案。
 */
class DateRangeListener(private val activity: StatisticsActivity) : DateRangeDialog.OnDateSelectedListener {
    /**
     * Start and end are stored before the label is built and updateSelectedText runs, so both come
     * after the new range is set.
     */
    override fun onDateSelected(mstartTime: String, mendTime: String) {
        activity.startDate = mstartTime
        activity.endDate = mendTime
        (activity.findViewById<View>(R.id.tv_time) as TextView).text =
            activity.startDate + "-" + activity.endDate
        activity.loadData()
    }
}
