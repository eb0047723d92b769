/*
 * Fetches bills for a tapped chart point and, when at least one bill comes back, fills the time
 * and amount labels and shows the activity's chart popup with its bottom at the tap. run() is a
 * suspend function and reads the popup through activity.chartPopup, which must already be set when
 * a bill comes back. The companion's dismiss helper serves the timed auto-close. Non-200 responses
 * either log out or toast the message, and any exception is toasted.
 */
package com.zalmebex.mhdiaj.statistics

import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.TextView
import common.core.core.ApiClient as Apis
import common.auth.session.AuthUtils as LoginUtils
import common.util.core.ToastUtils
import com.github.mikephil.charting.charts.LineChart
import com.jj.power.kyushu.R

/**
 * 图表点击气泡：查询账单后在点击位置展示气泡浮层。
 */
class ChartPopupTask(
    private val map: Map<String, @JvmSuppressWildcards Any?>,
    private val tvTime: TextView, private val tvAmount: TextView,
    private val amount: String, private val activity: StatisticsActivity,
    private val x: Int, private val view: View, private val y: Int,
    private val closesOnRelease: Boolean
) {
    suspend fun run() {
        try {
            val api = Apis(2).api()
            val apiResponse = api.fetchBills(map)
            if (apiResponse.code == 200) {
                val data = apiResponse.data
                // A null or empty bill list leaves the labels unchanged and shows no popup.
                if (data != null && data.size > 0) {
                    tvTime.text = data[0].billDate
                    tvAmount.text = amount
                    val dm = DisplayMetrics()
                    activity.windowManager.defaultDisplay.getMetrics(dm)
                    val screenWidth = dm.widthPixels
                    val location = IntArray(2)
                    activity.findViewById<LineChart>(R.id.line_chart).getLocationOnScreen(location)
                    // Unspecified specs let the content report its natural size before the popup
                    // is shown.
                    activity.chartPopup!!.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val popupHeight = activity.chartPopup!!.contentView.measuredHeight
                    val popupWidth = activity.chartPopup!!.contentView.measuredWidth
                    // Converted from dp to pixels and used only in the left-edge test below.
                    val arrowWidth = activity.dpToPx(21f)
                    // x and y are chart-relative, and location adds the chart's screen origin. The
                    // popup's bottom sits at y. E.g. x=300, width 200 centered: left = chart left
                    // + 190.
                    if (x + popupWidth > screenWidth) {
                        // Checked first: when x plus the popup width exceeds the screen width, the
                        // left edge is set 10px left of the tap with no centering.
                        activity.chartPopup!!.showAtLocation(view,
                            Gravity.NO_GRAVITY,
                            location[0] + x - 10,
                            location[1] + y - popupHeight
                        )
                    } else if (x + arrowWidth - popupWidth / 2 < 0) {
                        // Here x cancels out, so the left edge is always chart left minus 10 minus
                        // arrowWidth. E.g. arrowWidth 63 gives chart left - 73.
                        activity.chartPopup!!.showAtLocation(view,
                            Gravity.NO_GRAVITY,
                            location[0] + x - 10 - (x + arrowWidth),
                            location[1] + y - popupHeight
                        )
                    } else {
                        activity.chartPopup!!.showAtLocation(view,
                            Gravity.NO_GRAVITY,
                            location[0] + x - 10 - popupWidth / 2,
                            location[1] + y - popupHeight
                        )
                    }
                    // 非长按时 2 秒后自动关闭气泡
                    if (!closesOnRelease) {
                        // Going through the helper makes the delayed call a no-op if the popup was
                        // already closed or never created.
                        view.postDelayed({ dismissPopupIfShowing(activity) }, 2000L)
                    }
                }
            } else if (LoginUtils.isLoginExpired(apiResponse.code, apiResponse.message)) {
                // The session check uses both the code and the message, and only runs for non-200
                // responses.
                activity.logout()
            } else {
                ToastUtils.show(apiResponse.message)
            }
        } catch (e: Exception) {
            // Also catches a null chartPopup hit by the !! calls above.
            ToastUtils.show(e.toString())
        }
    }

    companion object {
        /**
         * Does nothing when the popup is null or not showing.
         */
        fun dismissPopupIfShowing(activity: StatisticsActivity) {
            if (activity.chartPopup != null) {
                if (activity.chartPopup!!.isShowing) {
                    activity.chartPopup!!.dismiss()
                }
            }
        }
    }
}
