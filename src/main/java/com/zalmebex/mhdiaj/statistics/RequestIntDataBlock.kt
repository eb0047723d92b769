/*
 * Fetches income statistics for the given query map and writes them into the fragment. A 200 code
 * fills in the total, average, balance and non-zero type count, stores the series and type lists,
 * then redraws the charts from the lists that currentType selects. Any other code goes to login or
 * a toast.
 */
package com.zalmebex.mhdiaj.statistics

import android.widget.TextView
import common.auth.session.AuthUtils as ApiResponseChecker
import common.core.core.ApiClient as RetrofitClient
import common.util.core.ToastUtils
import com.jj.power.kyushu.R
import java.math.BigDecimal

class   RequestIntDataBlock(
    private val map: Map<String, Any?>,
    private val fragment: BillHomeFragment
) {

    suspend fun run(){
        try {
            val apiResponse = RetrofitClient(2).api.getIntValue(map)
            if (apiResponse.code == 200){
                // The counter is reset first so it reflects only this response.
                fragment.nonZeroTypeCount=0
                val data = apiResponse.data
                fragment.requireView().findViewById<TextView>(R.id.tv_amount_in).text=data.totalAmount
                fragment.showIncomeAverage(data.averageAmount)

                if (data.typeStatisticsList != null) {
                    if (data.typeStatisticsList!!.size > 0) {
                        for (i in 0 until data.typeStatisticsList!!.size) {
                            // Zero is matched by exact string, so only "0" is skipped; text such
                            // as "0.00" is counted as non-zero.
                            if (data.typeStatisticsList!![i].totalAmount!="0"){
                                fragment.nonZeroTypeCount++
                            }

                        }
                    }
                }
                // Balance is income text minus the expense text already shown, parsed as
                // BigDecimal, e.g. 150.5 − 40 = 110.5; non-numeric text throws into the catch.
                fragment.requireView().findViewById<TextView>(R.id.tv_balance).text=ApiResponseChecker.format(BigDecimal(fragment.requireView().findViewById<TextView>(R.id.tv_amount_in).text.toString()).subtract(BigDecimal(fragment.requireView().findViewById<TextView>(R.id.tv_amount_out).text.toString())).toDouble())
                fragment.setIncomeStatistics(data.statisticsDataList!!)
                // currentType 2 picks the expense list and any other value picks income; a null
                // list throws here.
                val statisticsList = (if (fragment.currentType == 2) fragment.expenseStatisticsList else fragment.getIncomeStatisticsList())!!
                fragment.drawLineChart( statisticsList)
                fragment.setIncomeTypeStatistics(data.typeStatisticsList)
                val typeList = (if (fragment.currentType == 2) fragment.expenseTypeList else fragment.incomeTypeList)!!
                fragment.drawTypeChart(typeList)
                fragment.updateTagStatistics(data.tagStatisticsList)
                fragment.clearViewCache()
           }else{
                when {
                    ApiResponseChecker.isLoginExpired(apiResponse.code, apiResponse.message) -> fragment.goToLogin()
                    else -> ToastUtils.showToast(apiResponse.message)
                }
            }
        } catch (e: Exception) {
            ToastUtils.showToast(e.toString())
        }
    }


}
