/*
 * Fetches outgoing statistics for the query map and pushes them into the bill home fragment. These
 * are the total into tv_amount_out, the average, the time-series, per-type and per-tag lists, and
 * a count of types with a non-zero amount. On success, loading is hidden last. On an invalid
 * login, only onSessionInvalid is called and loading stays shown. Other codes and exceptions hide
 * loading and toast the message.
 */
package com.daltavo.ui.statistics

import android.widget.TextView
import com.jj.power.kyushu.R

import common.auth.session.AuthUtils as LoginChecker
import com.zalmebex.mhdiaj.statistics.BillHomeFragment
import common.core.core.ApiClient
import common.util.core.ToastUtils as ToastHelper

/**
 * Suspend body that requests the outgoing bill data for the statistics screen.
 */
class RequestOutDataBlock(
    private val map: Map<String, Any>,
    private val billHome: BillHomeFragment
) {
    suspend fun run() {
        try {
            val response = ApiClient(2).getService().getOutData(map)
            if (response.code == 200) {
                // The count is reset to 0 first so that each call counts from scratch and does not
                // add to an earlier total.
                billHome.setTypeCount(0)
                val data = response.data
                billHome.requireView().findViewById<TextView>(R.id.tv_amount_out)
                    .text = data.totalAmount
                billHome.showExpenseAverage(data.averageAmount)
                if (data.typeStatisticsList != null) {
                    val list = data.typeStatisticsList!!
                    if (list.size > 0) {
                        // count the types that have a non-zero amount
                        for (i in list.indices) {
                            // The match is against the exact string "0", so amounts ["12.5", "0",
                            // "0.00"] give a count of 2.
                            if (!list[i].totalAmount.equals("0")) {
                                billHome.setTypeCount(billHome.getTypeCount() + 1)
                            }
                        }
                    }
                }
                // If statisticsDataList is null, the !! throws and the catch below hides loading
                // and toasts the exception.
                val dataList = data.statisticsDataList!!
                billHome.setExpenseStatistics(dataList)
                billHome.setExpenseTypeStatistics(data.typeStatisticsList)
                billHome.updateTagStatistics(data.tagStatisticsList)
                billHome.hideLoading()
            } else if (LoginChecker.isLoginInvalid(
                    response.code,
                    response.message
                )
            ) {
                billHome.onSessionInvalid()
            } else {
                billHome.hideLoading()
                ToastHelper.show(response.message)
            }
        } catch (e: Exception) {
            billHome.hideLoading()
            ToastHelper.show(e.toString())
        }
    }
}
