package com.torrenix.app.statistics

import common.core.core.ApiClient
import common.util.core.ToastUtils
import common.auth.session.AuthUtils as AppUtils

private suspend fun StatisticsActivity.deleteBillBody(billId: Long) {
    // Any exception is swallowed, leaving the edit flags untouched.
    try {
        val result = ApiClient(2).createService().deleteBill(billId)
        if (result.code == 200) {
            ToastUtils.show("删除成功")
            // The flags are cleared only on success, before the bills reload.
            waitingForResult = false
            isEdit = false
            reloadBills()
        } else if (AppUtils.handleError(result.code, result.message)) {
            showLoginExpired()
        } else {
            ToastUtils.show(result.message)
        }
    } catch (e: Exception) {
        // 删除失败时不作提示
    }
}
