/*
 * Fetches income and expense statistics for the query map and fills StatisticsActivity's texts and
 * charts from the result. On a 200 code it recounts totalIn, writes the totals and the balance,
 * passes the lists to the update helpers and draws the charts, then dismisses loading. Codes that
 * handleError accepts log the user out. Other codes and exceptions dismiss loading and show a
 * toast.
 */
package com.torrenix.app.statistics

import android.widget.TextView
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.statistics.StatisticsActivity
import common.core.core.ApiClient
import common.util.core.ToastUtils
import common.auth.session.AuthUtils as AppUtils
import java.math.BigDecimal

/**
 * 请求收支统计数据并刷新页面。
 */
suspend fun StatisticsActivity.requestIntDataBody(map: Map<String, Any>) {
    try {
        val result = ApiClient(2).createService().requestIntData(map)
        if (result.code == 200) {
            val data = result.data
            // totalIn is reset before the count, so repeated responses don't add up across calls.
            totalIn = 0
            findViewById<TextView>(R.id.tv_amount_in).text = data.totalAmount
            updateAverageAmount(data.averageAmount)
            val typeStatisticsList = data.typeStatisticsList
            typeStatisticsList?.let { list ->
                if (list.isNotEmpty()) {
                    for (item in list) {
                        // Only the exact string "0" is skipped, so a total such as "0.00" is still
                        // counted.
                        if (item.totalAmount != "0") {
                            totalIn++
                        }
                    }
                }
            }
            // The balance is the in text minus the out text, for example 150.5 − 40 = 110.5,
            // before formatting. Non-numeric text makes BigDecimal throw into the catch.
            findViewById<TextView>(R.id.tv_balance).text = AppUtils.format(
                BigDecimal(findViewById<TextView>(R.id.tv_amount_in).text.toString())
                    .subtract(BigDecimal(findViewById<TextView>(R.id.tv_amount_out).text.toString()))
                    .toDouble()
            )
            // A null list throws here; the catch then dismisses loading and shows a toast.
            updateStatisticsData(data.statisticsDataList!!)
            // A billType of 2 picks the out series, and any other value picks the in series. A
            // null series throws here.
            showLineChart(
                (if (billType == 2) outDailyStats else inDailyStats)!!,
            )
            updateTypeStatistics(data.typeStatisticsList)
            showPieChart(
                (if (billType == 2) outTypeStats else inTypeStats)!!,
            )
            updateTagStatistics(data.tagStatisticsList)
            dismissLoading()
        } else if (AppUtils.handleError(result.code, result.message)) {
            logout()
        } else {
            dismissLoading()
            ToastUtils.show(result.message)
        }
    } catch (e: Exception) {
        dismissLoading()
        ToastUtils.show(e.toString())
    }
}
