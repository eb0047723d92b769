package core.widget.dialog.time.picker

import android.app.Activity
import android.view.View
import app.base.common.BaseBottomDialog
import com.jj.power.kyushu.R
import kotlinx.android.synthetic.main.dialog_set_date.*

/**
 * Year/month picker of the bill tab, on the bill date picker's layout with the day column hidden.
 * Confirm reports the month as 1..12 and day 1.
 */
class DatePickerDialog(activity: Activity, private val year: Int, private val month: Int) : BaseBottomDialog(activity) {

    interface OnPickerListener {
        fun onValueChanged(year: Int, month: Int, day: Int)
    }

    private var listener: OnPickerListener? = null

    fun setOnPickerListener(listener: OnPickerListener) {
        this.listener = listener
    }

    override fun initViews() {
        set_year.value = year
        set_month.value = month
        set_day.visibility = View.GONE
        tv_sure.setOnClickListener {
            listener?.onValueChanged(set_year.value, set_month.value, 1)
            dismiss()
        }
        tv_cancel.setOnClickListener { dismiss() }
    }

    override fun getLayoutId() = R.layout.dialog_set_date
}
