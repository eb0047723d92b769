package com.zalmebex.mhdiaj.statistics

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.network.model.ApiResponse
import com.zalmebex.mhdiaj.statistics.bean.BillRecord
import com.github.mikephil.charting.charts.LineChart
import com.jj.power.kyushu.R
import common.auth.session.AuthUtils as LoginUtils
import common.core.core.ApiClient as RetrofitClient
import common.util.core.ToastUtils
import core.widget.dialog.time.picker.DatePickerDialog
import app.ui.dialog.DateRangeDialog

class BillHomeFragment : BaseFragment() {

    companion object {
        fun dismissPopup(fragment: BillHomeFragment) {
            if (fragment.getPopupWindow() != null && fragment.getPopupWindow()!!.isShowing) {
                fragment.getPopupWindow()!!.dismiss()
            }
        }
    }

    inner class PopupContinuation(
        private val map: MutableMap<String, Any>,
        private val tvTime: TextView,
        private val tvAmount: TextView,
        private val amount: String,
        private val fragment: BillHomeFragment,
        private val x: Int,
        private val view: View,
        private val y: Int,
        private val isLong: Boolean
    ) {
        suspend operator fun invoke() {
            try {
                var res: ApiResponse<List<BillRecord>> = RetrofitClient(2).getApiService().fetchBillList(map)
                if (res.code == 200) {
                    // An empty or null list leaves the popup hidden and the texts unchanged.
                    if (!res.data.isNullOrEmpty()) {
                        var first = res.data!![0]
                        tvTime.setText(first.billDate)
                        tvAmount.setText(amount.toString())
                        var metrics = DisplayMetrics()
                        fragment.requireActivity().windowManager.defaultDisplay.getMetrics(metrics)
                        // 获取屏幕宽度
                        val screenWidth = metrics.widthPixels

                        val offsetY_Chart = IntArray(2)
                        (fragment.findCachedViewById(R.id.line_chart) as LineChart).getLocationOnScreen(offsetY_Chart)

                        var effective_ChartPoint_Y = offsetY_Chart[1]

                        // 获取弹窗高度
                        fragment.getPopupWindow()!!.contentView.measure(
                            View.MeasureSpec.UNSPECIFIED,
                            View.MeasureSpec.UNSPECIFIED
                        )

                        var popHeight = fragment.getPopupWindow()!!.contentView.measuredHeight
                        var popWidth = fragment.getPopupWindow()!!.contentView.measuredWidth

                        // 根据弹窗尺寸调整显示位置
                        var offsetX_ChartPoint = fragment.dp( 21f)
                        // Pick a horizontal placement: if the popup's right edge would pass the
                        // screen width, its left edge goes 10 px left of the point. For example,
                        // with x = 1000, popWidth = 200 and screenWidth = 1080, 1200 > 1080 takes
                        // this branch.
                        if (x + popWidth > screenWidth) {
                            // The vertical position is chart top + y - popHeight, so the popup's
                            // bottom edge sits at the touched point.
                            fragment.getPopupWindow()!!.showAtLocation(
                                view,
                                Gravity.NO_GRAVITY,
                                offsetY_Chart[0] + (x - 10),
                                offsetY_Chart[1] + y - popHeight
                            );
                        } else if (x + offsetX_ChartPoint - popWidth / 2 < 0) {

                            fragment.getPopupWindow()!!.showAtLocation(
                                view,
                                Gravity.NO_GRAVITY,
                                offsetY_Chart[0] + (x - 10) - (offsetX_ChartPoint + x),
                                offsetY_Chart[1] + y - popHeight
                            );
                        } else {
                            fragment.getPopupWindow()!!.showAtLocation(
                                view,
                                Gravity.NO_GRAVITY,
                                offsetY_Chart[0] + (x - 10) - (popWidth / 2),
                                offsetY_Chart[1] + y - popHeight
                            );
                        }

                        // 2秒后自动关闭弹窗
                        if (!isLong) {
                            // Only non-long presses close after 2000 ms. dismissPopup checks
                            // isShowing, so a popup already closed is left alone.
                            view.postDelayed(Runnable { dismissPopup(fragment) }, 2000)
                        }
                    }
                } else {
                    // An expired login is handled first and shows no toast.
                    if (LoginUtils.isLoginExpired(res.code, res.message)) {
                        fragment.handleLoginExpired()
                        return
                    }
                    ToastUtils.showToast( res.message)
                    return
                }
            } catch (e: Exception) {
                // Any failure, including the network call, is shown as the exception's text.
                ToastUtils.showToast( e.toString())
            }
        }
    }

    inner class DateRangeListener : DateRangeDialog.OnDateSelectedListener {
        override fun onDateSelected(mstartTime: String, mendTime: String) {
            setStartTime(mstartTime)
            setEndTime(mendTime)
            (findCachedViewById(
                R.id.tv_time
            ) as TextView).setText(this@BillHomeFragment.getStartTime() + "-" + this@BillHomeFragment.getEndTime())
            // Refresh only after both start and end times are set.
            refreshStatistics()
        }
    }

    inner class DatePickerListener : DatePickerDialog.OnPickerListener {
        override fun onValueChanged(year: Int, month: Int, day: Int) {
            setYear(year)
            setMonth(month)
            // Picker mode 2 shows year and month; every other mode shows the year only.
            if (getPickerMode() == 2) {
                (findCachedViewById(
                    R.id.tv_time
                ) as TextView).setText(this@BillHomeFragment.getYear().toString() + "年" + this@BillHomeFragment.getMonthText() + "月")
            } else {
                (findCachedViewById(
                    R.id.tv_time
                ) as TextView).setText(this@BillHomeFragment.getYear().toString() + "年")
            }
            refreshStatistics()
        }
    }

}
