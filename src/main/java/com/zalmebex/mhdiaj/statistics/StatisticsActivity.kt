package com.zalmebex.mhdiaj.statistics

import android.widget.TextView
import com.zalmebex.mhdiaj.ryhhfhj.BaseActivity
import com.jj.power.kyushu.R
import common.auth.session.AuthUtils
import common.core.core.ApiClient
import common.network.api.ApiService
import common.utils.tools.DeviceUtils
import common.util.core.Preferences
import common.util.core.ToastUtils

/**
 * 数据统计页
 */
class StatisticsActivity : BaseActivity() {

    /**
     * 请求出账统计数据
     */
    private suspend fun requestOutData(map: Map<String, Any?>) {
        try {
            val apiService: ApiService = ApiClient(2).getService()
            val response = apiService.requestOutData(map)
            if (response.code == 200) {
                // Reset before counting so a repeated load does not add to the previous count.
                master = 0
                val data = response.data
                findViewById<TextView>(R.id.tv_amount_out).text = data.totalAmount
                showAverage(data.averageAmount)
                // 记录存在支出类型
                if (data.typeStatisticsList != null && data.typeStatisticsList!!.isNotEmpty()) {
                    for (item in data.typeStatisticsList!!) {
                        if (!item.totalAmount.contains("0")) {
                            master++
                        }
                    }
                }

                // The !! throws when statisticsDataList is null; the catch below then dismisses
                // loading and toasts the exception.
                drawStatisticsData(data.statisticsDataList!!)
                showTypeStatistics(data.typeStatisticsList)
                showTagStatistics(data.tagStatisticsList)
                dismissLoading()
            } else {
                // A non-200 code is checked for login expiry first, so an expired session goes to
                // onLoginExpired instead of a toast.
                if (AuthUtils.isLoginExpired(response.code, response.message)) {
                    onLoginExpired()
                } else {
                    dismissLoading()
                    ToastUtils.showToast(response.message)
                }
            }
        } catch (e: Exception) {
            dismissLoading()
            ToastUtils.showToast(e.toString())
        }
    }

    /**
     * On success the detail and edit views are hidden and the data is reloaded; exceptions are
     * swallowed with no toast.
     */
    private suspend fun deleteDayBill(deleteDayBill: Long) {
        try {
            val apiService: ApiService = ApiClient(2).getService()
            val response = apiService.deleteDayBill(deleteDayBill)
            if (response.code == 200) {
                ToastUtils.showToast("删除成功")
                setDetailVisible(false)
                setEditVisible(false)
                reloadData()
            } else {
                if (AuthUtils.isLoginExpired(response.code, response.message)) {
                    onLoginExpired()
                } else {
                    ToastUtils.showToast(response.message)
                }
            }
        } catch (e: Exception) { }
    }

    private suspend fun getToken(map: Map<String, Any?>) {
        try {
            val apiService: ApiService = ApiClient(2).getService()
            val deviceId = DeviceUtils.getUniqueDeviceId()
            val response = apiService.getToken(map, deviceId)
            // The stored token is replaced only on code 200 with non-null data; otherwise the
            // previous value stays.
            if (response.code == 200 && response.data != null) {
                Preferences.putString("login_token", response.data.token);
            }
        } catch (e: Exception) { }
    }
}
