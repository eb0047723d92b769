/*
 * Sends the held bills to the server in one suspend call and acts on the response code: 200 resets
 * the label list and the activity's flags and reloads, an expired token logs out, and anything
 * else shows the server message.
 */
package com.zalmebex.mhdiaj.statistics

import com.network.model.ApiResponse
import com.zalmebex.mhdiaj.statistics.bean.BillListBean
import common.auth.session.AuthUtils as ErrorCodes
import app.bill.common.label.LabelRepository
import common.core.core.ApiClient as ServiceBuilder
import common.util.core.ToastUtils

/**
 * Uploads the locally stored bills; on success the local list is cleared and the bills are reloaded.
 */
class LocalBillUploadCoroutine(private val localBills: BillListBean, private val activity: StatisticsActivity) {
    suspend fun upload() {
        val response: ApiResponse<*>
        try {
            val billapi = ServiceBuilder(2).build()
            response = billapi.uploadLocalBill(localBills)
        } catch (e: Exception) {
            return
        }
        try {
            if (response.code == 200) {
                ToastUtils.show("本地数据上传成功")
                // The labels and both flags are reset before loadData runs.
                LabelRepository.setList(arrayListOf())
                activity.pendingReload = false
                activity.needRefresh = false
                activity.loadData()
            } else {
                // A non-200 response logs out when the token check matches, and shows the message
                // otherwise.
                if (ErrorCodes.isTokenExpired(response.code, response.message)) {
                    activity.logout()
                } else {
                    ToastUtils.show(response.message)
                }
            }
        } catch (e: Exception) {
        }
    }
}
