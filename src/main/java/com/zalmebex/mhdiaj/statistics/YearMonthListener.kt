package com.zalmebex.mhdiaj.statistics

import android.widget.TextView
import base.view.dialog.picker.date.YearMonthPickerDialog
import com.jj.power.kyushu.R

/**
 * 年 / 年月选择器确认后的回调处理，更新时间文案。
 */
class YearMonthListener(private val activity: StatisticsActivity) : YearMonthPickerDialog.OnYearMonthChangedListener {
    override fun onYearMonthChanged(year: Int, month: Int, activeTab: Int) {
        activity.year = year
        activity.month = month
        // statisticsMode 2 shows year and month. Any other type shows the year only, though month is
        // still stored above.
        if (activity.statisticsMode == 2) {
            activity.findViewById<TextView>(R.id.tv_time).text =
                activity.yearText + "年" + activity.monthText + "月"
        } else {
            activity.findViewById<TextView>(R.id.tv_time).text = activity.yearText + "年"
        }
        activity.loadData()
    }
}
