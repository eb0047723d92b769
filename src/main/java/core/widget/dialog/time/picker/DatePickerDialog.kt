package core.widget.dialog.time.picker

import android.app.Activity
import app.base.common.BaseBottomDialog
import com.jj.power.kyushu.R
import kotlinx.android.synthetic.main.dialog_year_month.*

/**
 * Year/month picker of the bill tab. Confirm reports the month as 1..12 and day 1.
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
        tv_sure.setOnClickListener {
            listener?.onValueChanged(set_year.value, set_month.value, 1)
            dismiss()
        }
        tv_cancel.setOnClickListener { dismiss() }
    }

    override fun getLayoutId() = R.layout.dialog_year_month
}
