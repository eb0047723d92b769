package base.view.dialog.picker.date

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import com.jj.power.kyushu.R
import java.util.Calendar

/**
 * Year / year-month picker of the statistics page: a year wheel and, in month mode, a month wheel
 * (1-12); confirm reports the choice, with activeTab 2 in month mode and 1 for a year.
 */
class YearMonthPickerDialog(activity: Activity, private var monthMode: Boolean, cancelOutside: Boolean) : Dialog(activity) {

    interface OnYearMonthChangedListener {
        fun onYearMonthChanged(year: Int, month: Int, activeTab: Int)
    }

    /** The bill tab's form of the same choice: year, month (1-12) and day 1. */
    interface OnPickerListener {
        fun onValueChanged(year: Int, month: Int, day: Int)
    }

    private var listener: OnYearMonthChangedListener? = null
    private var pickerListener: OnPickerListener? = null

    init {
        setContentView(R.layout.dialog_year_month_picker)
        setCanceledOnTouchOutside(cancelOutside)
        val now = Calendar.getInstance()
        val npYear = findViewById<NumberPicker>(R.id.np_year)
        npYear.minValue = 2000
        npYear.maxValue = now.get(Calendar.YEAR)
        npYear.value = now.get(Calendar.YEAR)
        val npMonth = findViewById<NumberPicker>(R.id.np_month)
        npMonth.minValue = 1
        npMonth.maxValue = 12
        npMonth.value = now.get(Calendar.MONTH) + 1
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            listener?.onYearMonthChanged(npYear.value, npMonth.value, if (monthMode) 2 else 1)
            pickerListener?.onValueChanged(npYear.value, npMonth.value, 1)
            dismiss()
        }
        setMonthMode(monthMode)
    }

    fun setOnYearMonthListener(listener: OnYearMonthChangedListener) {
        this.listener = listener
    }

    fun setOnPickerListener(listener: OnPickerListener) {
        pickerListener = listener
    }

    /** Starts the wheels on the given year and month instead of the current one. */
    fun setYearMonth(year: Int, month: Int) {
        findViewById<NumberPicker>(R.id.np_year).value = year
        findViewById<NumberPicker>(R.id.np_month).value = month
    }

    fun setMonthMode(monthMode: Boolean) {
        this.monthMode = monthMode
        findViewById<NumberPicker>(R.id.np_month).visibility = if (monthMode) View.VISIBLE else View.GONE
    }
}
