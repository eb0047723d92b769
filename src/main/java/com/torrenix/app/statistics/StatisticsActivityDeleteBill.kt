/*
 * Deletes one bill remotely and, on a 200 code, clears the activity's pendingReload and
 * needRefresh flags and reloads its data; codes that handleError accepts log the user out, and
 * other codes toast the server message.
 */
package com.torrenix.app.statistics

import com.zalmebex.mhdiaj.statistics.StatisticsActivity
import common.core.core.ApiClient
import common.util.core.ToastUtils
import common.auth.session.AuthUtils as AppUtils

suspend fun StatisticsActivity.deleteBillBody(billId: Long) {
    // An exception only shows a toast, leaving the edit flags untouched.
    try {
        val result = ApiClient(2).createService().deleteBill(billId)
        if (result.code == 200) {
            ToastUtils.show("删除成功")
            pendingReload = false
            needRefresh = false
            loadData()
        } else if (AppUtils.handleError(result.code, result.message)) {
            logout()
        } else {
            ToastUtils.show(result.message)
        }
    } catch (e: Exception) {
        ToastUtils.show(e.toString())
    }
}
