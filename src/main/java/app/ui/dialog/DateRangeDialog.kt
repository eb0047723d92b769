/*
 * Lets the user pick a start and end date on shared year, month and day wheels and report the
 * range to a listener. Tapping a date field marks it selected, and every wheel change rewrites
 * only the selected field's text and its startTime or endTime string as zero-padded
 * year-month-day. A year or month change first recomputes the day wheel's length, then resets the
 * day and refreshes the text. Confirm turns both strings into numbers and checks order and a
 * 12-month span before calling the listener and dismissing. initView must run before any handler,
 * because it sets the wheel ranges and the default range.
 */
package app.ui.dialog

import android.animation.AnimatorSet
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jj.power.kyushu.R
import com.shawnlin.numberpicker.NumberPicker
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import app.base.common.BaseBottomDialog
import app.util.common.DateUtils
import common.util.core.ToastUtils

/**
 * DateRangeDialog - 日期范围选择对话框
 * 允许用户选择开始和结束日期，日期间隔不得超过 12 个月
 */
class DateRangeDialog(val activity: FragmentActivity) : BaseBottomDialog(activity) {

    /**
     * 日期范围选择回调接口
     */
    interface OnDateSelectedListener {
        /**
         * Gets both strings as stored in startTime and endTime, in the year-month-day form that
         * onConfirmClick has already parsed.
         */
        fun onDateSelected(startTime: String, endTime: String)
    }

    @JvmField
    var onDateSelectedListener: OnDateSelectedListener? = null
    /**
     * Read by onConfirmClick, which parses it with the pattern yyyy-MM-dd. It is written by
     * initView, updateSelectedText and showSelectedTimes.
     */
    @JvmField
    var startTime: String? = null
    @JvmField
    var endTime: String? = null

    /**
     * onStartClick - 点击开始日期 TextView 时调用，切换选中和颜色
     */
    fun onStartClick(v: View?) {
        // The isSelected flags are what updateSelectedText checks to decide which field the wheels
        // edit, so they are set as an exclusive pair. The colour and background calls only mirror
        // that state.
        findViewById<TextView>(R.id.tv_start_time).isSelected = true
        findViewById<TextView>(R.id.tv_end_time).isSelected = false
        findViewById<TextView>(R.id.tv_start_time).setTextColor(activity.resources.getColor(R.color.accent))
        findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(R.drawable.bg_date_field_selected)
        findViewById<TextView>(R.id.tv_end_time).setTextColor(activity.resources.getColor(R.color.text_unselected))
        findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(R.drawable.bg_date_field_unselected)
    }

    /**
     * onPickerValueChanged - 当 NumberPicker 值改变时调用，更新显示的日期文本
     */
    fun onPickerValueChanged() {
        updateSelectedText()
    }

    /**
     * onEndClick - 点击结束日期 TextView 时调用，切换选中和颜色
     */
    fun onEndClick(v: View?) {
        // Mirror of onStartClick: the end field gets the flag, so later wheel changes write
        // endTime.
        findViewById<TextView>(R.id.tv_end_time).isSelected = true
        findViewById<TextView>(R.id.tv_start_time).isSelected = false
        findViewById<TextView>(R.id.tv_end_time).setTextColor(activity.resources.getColor(R.color.accent))
        findViewById<TextView>(R.id.tv_end_time).setBackgroundResource(R.drawable.bg_date_field_selected)
        findViewById<TextView>(R.id.tv_start_time).setTextColor(activity.resources.getColor(R.color.text_unselected))
        findViewById<TextView>(R.id.tv_start_time).setBackgroundResource(R.drawable.bg_date_field_unselected)
    }

    /**
     * onYearMonthChanged - 当年月改变时调用，触发日期 Picker 的更新
     */
    fun onYearMonthChanged() {
        updateDayPicker()
    }

    /**
     * onConfirmClick - 点击确认按钮时，验证日期范围，回调结果并关闭对话框
     */
    fun onConfirmClick(v: View?) {
        // With no listener set, the click does nothing: no check, no toast and no dismiss.
        onDateSelectedListener?.let { listener ->
            val start = Integer.parseInt(startTime.toString().trim().replace("-", ""))
            val end = Integer.parseInt(endTime.toString().trim().replace("-", ""))
            // Strictly less, so a range whose start and end are the same day is rejected with the
            // message below.
            if (start < end) {
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                val startDate: Date = sdf.parse(startTime.toString().trim())
                val endDate: Date = sdf.parse(endTime.toString().trim())
                // 验证时间间隔不得超过 12 个月
                val timeSpan = monthsBetween(startDate, endDate)
                // The span counts whole months from monthsBetween, so exactly 12 months is still
                // accepted.
                if (timeSpan <= 12) {
                    listener.onDateSelected(startTime.toString(), endTime.toString())
                    dismiss()
                } else {
                    ToastUtils.showToast("请选择间隔小于12个月时间")
                }
            } else {
                ToastUtils.showToast("结束时间应大于开始时间")
            }
        }
    }

    /**
     * monthsBetween - 计算两个日期之间的完整月份数
     */
    private fun monthsBetween(first: Date, second: Date): Int {
        val startCal = Calendar.getInstance()
        startCal.time = first
        val endCal = Calendar.getInstance()
        endCal.time = second
        val startYear = startCal.get(Calendar.YEAR)
        val startMonth = startCal.get(Calendar.MONTH)
        val startDay = startCal.get(Calendar.DAY_OF_MONTH)
        val endYear = endCal.get(Calendar.YEAR)
        val endMonth = endCal.get(Calendar.MONTH)
        val endDay = endCal.get(Calendar.DAY_OF_MONTH)
        var monthsBetween = (endYear - startYear) * 12 + (endMonth - startMonth)
        if (endDay < startDay) {
            monthsBetween--
        }
        return monthsBetween
    }

    /**
     * setOnDateSelectedListener - 设置日期范围选择监听器
     */
    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.onDateSelectedListener = listener
    }

    /**
     * updateSelectedText - 根据当前选中的 TextView（起始或结束）更新对应的日期文本
     * 更新对话框中显示的选中开始和结束时间
     */
    private fun updateSelectedText() {
        // The start field wins if both flags are set. If neither is set, the change is dropped.
        if (findViewById<TextView>(R.id.tv_start_time).isSelected()) {
            // Month and day below 10 get a leading "0". For example, month 3 and day 7 give
            // "-03-07", which keeps the form that onConfirmClick parses.
            startTime = findViewById<NumberPicker>(R.id.year).value.toString() + "-" +
                    (if (findViewById<NumberPicker>(R.id.month).value < 10) "0" + findViewById<NumberPicker>(R.id.month).value else findViewById<NumberPicker>(R.id.month).value) + "-" +
                    if (findViewById<NumberPicker>(R.id.day).value < 10) "0" + findViewById<NumberPicker>(R.id.day).value else findViewById<NumberPicker>(R.id.day).value
            findViewById<TextView>(R.id.tv_start_time).text = startTime
        } else if (findViewById<TextView>(R.id.tv_end_time).isSelected()) {
            endTime = findViewById<NumberPicker>(R.id.year).value.toString() + "-" +
                    (if (findViewById<NumberPicker>(R.id.month).value < 10) "0" + findViewById<NumberPicker>(R.id.month).value else findViewById<NumberPicker>(R.id.month).value) + "-" +
                    if (findViewById<NumberPicker>(R.id.day).value < 10) "0" + findViewById<NumberPicker>(R.id.day).value else findViewById<NumberPicker>(R.id.day).value
            findViewById<TextView>(R.id.tv_end_time).text = endTime
        }
    }

    /**
     * updateDayPicker - 根据当前选中的年月更新天数 Picker 的范围
     * 计算指定月份的最后一天，并更新天数 Picker 的范围
     */
    private fun updateDayPicker() {
        val tempCal = Calendar.getInstance()
        tempCal[Calendar.YEAR] = findViewById<NumberPicker>(R.id.year).value
        // The month wheel holds 1 to 12, while Calendar months start at 0.
        tempCal[Calendar.MONTH] = findViewById<NumberPicker>(R.id.month).value - 1
        tempCal[Calendar.DAY_OF_MONTH] = 1
        // Rolling back from day 1 wraps within the same month to its last day without changing the
        // month. February of a leap year gives 29.
        tempCal.roll(Calendar.DAY_OF_MONTH, -1)
        val maxDay = tempCal[Calendar.DAY_OF_MONTH]
        // The day wheel's min is 1 (set in initView), so its item count equals maxDay, which
        // matches the label array built below.
        findViewById<NumberPicker>(R.id.day).maxValue = maxDay
        findViewById<NumberPicker>(R.id.day).displayedValues = buildDayLabels(maxDay)
    }

    /**
     * buildDayLabels - 构造日期标签数组，用于显示在天数 Picker 中
     * 返回指定天数的标签，如 "1日", "2日" 等
     */
    private fun buildDayLabels(maxDay: Int): Array<String> {
        // Index i holds the label for day i + 1, so the labels line up with wheel values 1 to
        // maxDay.
        val result = Array(maxDay) { "" }
        for (i in 0 until maxDay) {
            result[i] = (i + 1).toString() + "日"
        }
        return result
    }

    /**
     * showSelectedTimes - 在对话框中显示已选择的开始和结束日期
     */
    fun showSelectedTimes(start: String, end: String) {
        // startTime and endTime, which onConfirmClick reads, take the shown range too.
        startTime = start
        endTime = end
        findViewById<TextView>(R.id.tv_start_time).text = start
        findViewById<TextView>(R.id.tv_end_time).text = end
    }

    override fun getLayoutId(): Int = R.layout.dialog_date_range

    override fun initView() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Only the flag is set, with no colour change, so wheel changes write the start field
        // until onEndClick runs.
        findViewById<TextView>(R.id.tv_start_time).setSelected(true)
        startTime = DateUtils.formatDate(DateUtils.getDefaultStartDate())
        endTime = DateUtils.formatDate(DateUtils.getDefaultEndDate())
        findViewById<TextView>(R.id.tv_start_time).text = startTime.toString()
        findViewById<TextView>(R.id.tv_end_time).text = endTime.toString()

        // Holds the moment initView ran. Its day-of-month is reused by the listeners below as the
        // day to reset to.
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        findViewById<NumberPicker>(R.id.year).setMinValue(currentYear - 20)
        findViewById<NumberPicker>(R.id.year).setMaxValue(currentYear + 100)
        // One label per year from currentYear - 20 to currentYear + 100, which is 121 entries,
        // matching the min-max range set above.
        val yearTexts: MutableList<String?> = ArrayList<String?>()
        for (i in currentYear - 20..currentYear + 100) {
            yearTexts.add(i.toString() + "年")
        }
        findViewById<NumberPicker>(R.id.year).wheelItemCount = 3
        findViewById<NumberPicker>(R.id.year).selectedTextColor = activity.resources.getColor(R.color.accent)
        findViewById<NumberPicker>(R.id.year).dividerColor = activity.resources.getColor(R.color.picker_divider)
        findViewById<NumberPicker>(R.id.year).displayedValues = yearTexts.toTypedArray<String?>()
        findViewById<NumberPicker>(R.id.year).setValue(currentYear)
        findViewById<NumberPicker>(R.id.year).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                // The day range is recomputed before the day value is reset and the text rebuilt,
                // so the text uses the new month's length.
                onYearMonthChanged()
                findViewById<NumberPicker>(R.id.day).setValue(calendar[Calendar.DAY_OF_MONTH])
                onPickerValueChanged()
            }
        })
        findViewById<NumberPicker>(R.id.month).setVisibility(View.VISIBLE)
        val monthTexts = Array<String?>(12) { _ -> "" }
        for (i in 1..12) {
            monthTexts[i - 1] = i.toString() + "月"
        }
        findViewById<NumberPicker>(R.id.month).setMinValue(1)
        findViewById<NumberPicker>(R.id.month).setMaxValue(12)
        findViewById<NumberPicker>(R.id.month).wheelItemCount = 3
        findViewById<NumberPicker>(R.id.month).selectedTextColor = activity.resources.getColor(R.color.accent)
        findViewById<NumberPicker>(R.id.month).dividerColor = activity.resources.getColor(R.color.picker_divider)
        findViewById<NumberPicker>(R.id.month).displayedValues = monthTexts
        // Calendar months start at 0, so 1 is added to get the wheel's 1 to 12 value.
        findViewById<NumberPicker>(R.id.month).setValue(calendar[Calendar.MONTH] + 1)
        findViewById<NumberPicker>(R.id.month).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                onYearMonthChanged()
                findViewById<NumberPicker>(R.id.day).setValue(calendar[Calendar.DAY_OF_MONTH])
                onPickerValueChanged()
            }
        })
        findViewById<NumberPicker>(R.id.day).setVisibility(View.VISIBLE)
        findViewById<NumberPicker>(R.id.day).setMinValue(1)
        // Must run after setMinValue(1) and before setValue, so the day range fits the year and
        // month the wheels start on.
        updateDayPicker()
        findViewById<NumberPicker>(R.id.day).setValue(calendar[Calendar.DAY_OF_MONTH])
        findViewById<NumberPicker>(R.id.day).setOnValueChangedListener(object : NumberPicker.OnValueChangeListener {
            override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
                onPickerValueChanged()
            }
        })

        findViewById<TextView>(R.id.tv_start_time).setOnClickListener(View.OnClickListener { v: View? -> onStartClick(v) })
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener(View.OnClickListener { v: View? -> onEndClick(v) })
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(View.OnClickListener { v: View? -> onConfirmClick(v) })
    }

    override fun getDimAmount(): Float = 0.8f
    override fun getInAnimator(): AnimatorSet? = null
    override fun getOutAnimator(): AnimatorSet? = null
}
