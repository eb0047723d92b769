/*
 * Bottom dialog with year, month and day pickers that reports the chosen values through
 * OnDateSelectedListener when confirm is tapped. The pickers start at the given values, and any
 * value of zero falls back to today. Whenever the year or month changes, updateDayRange resets the
 * day picker's maximum so it fits the month.
 */
package app.ui.dialog2

import android.app.Activity
import android.view.View

import com.jj.power.kyushu.R

import java.util.Calendar

import app.base.common.BaseBottomDialog
import common.ads.util.showBanner as attachToContainer
import kotlinx.android.synthetic.main.dialog_set_date.*

class DatePickerDialog(val activity: Activity, private val initialYear: Int, private val initialMonth: Int, private val initialDay: Int) :
    BaseBottomDialog(activity) {
    private val calendar = Calendar.getInstance()
    private var listener: OnDateSelectedListener? = null

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    override fun initViews() {
        activity.attachToContainer(fl_container, 1)

        // Zero is the "not given" marker for each of the three initial values.
        set_year.value = if(initialYear == 0) calendar.get(Calendar.YEAR) else initialYear
        // Calendar.MONTH counts from 0, so adding 1 puts it on the same 1 to 12 scale as set_month
        // and initialMonth.
        set_month.value = if(initialMonth == 0) calendar.get(Calendar.MONTH) + 1 else initialMonth
        set_day.value = if(initialDay == 0) calendar.get(Calendar.DAY_OF_MONTH) else initialDay
//        设置天的范围
        updateDayRange()
        // Only year and month changes affect the day count, so set_day needs no listener.
        set_year.setOnValueChangedListener { picker, oldVal, newVal ->
            run {
                updateDayRange()
            }
        }
        set_month.setOnValueChangedListener { picker, oldVal, newVal ->
            run {
                updateDayRange()
            }
        }

        tv_sure.setOnClickListener {
            // Month is passed 1-based, as shown in the picker, not in Calendar's 0-based form.
            listener?.onDateSelected(set_year.value, set_month.value, set_day.value)
            dismiss()
        }
        tv_cancel.setOnClickListener { dismiss() }
    }

    override fun getLayoutId() = R.layout.dialog_set_date

    override fun getWidthRatio() = 0.8f

    override fun getFooterView(): View? = null

    override fun getHeaderView(): View? = null

    fun setListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    // A leap year (divisible by 4, and by 400 for a century) gets a 29-day February. Month
    // values outside 1 to 12 leave maxValue as it was.
    private fun updateDayRange() {
        val year = set_year.value
        val month = set_month?.value

        // 根据月份更新天范围
        when (month) {
            2 -> {
                // For example, 1900 is divisible by 100 but not by 400, so it gets 28, while 2000
                // gets 29.
                set_day?.maxValue = if (year % 4 == 0 && (year % 100 != 0 || year % 400 == 0)) 29 else 28
            }

            1, 3, 5, 7, 8, 10, 12 -> set_day?.maxValue = 31 // 大月
            4, 6, 9, 11 -> set_day?.maxValue = 30 // 小月
            else -> {}
        }
    }

}
