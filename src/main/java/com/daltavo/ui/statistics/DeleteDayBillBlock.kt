/*
 * Calls the delete-day-bill endpoint for one id and reports the result through the bill home
 * fragment. Code 200 shows a toast, turns off edit and delete modes, then reloads data. A
 * login-invalid response goes to onSessionInvalid, and any other code shows its message.
 */
package com.daltavo.ui.statistics

import common.auth.session.AuthUtils as LoginChecker
import com.zalmebex.mhdiaj.statistics.BillHomeFragment
import common.core.core.ApiClient
import common.util.core.ToastUtils as ToastHelper

/**
 * Suspend body that deletes the bills of one day.
 */
class DeleteDayBillBlock(
    private val dailyBillId: Long,
    private val billHome: BillHomeFragment
) {
    suspend fun run() {
        try {
            val response = ApiClient(2).getService().deleteDayBill(dailyBillId)
            if (response.code == 200) {
                ToastHelper.show("删除成功")
                billHome.setEditMode(false)
                billHome.setDeleteMode(false)
                billHome.reloadData()
            } else if (LoginChecker.isLoginInvalid(
                    response.code,
                    response.message
                )
            ) {
                billHome.onSessionInvalid()
            } else {
                ToastHelper.show(response.message)
            }
        } catch (e: Exception) {
            // A thrown exception is shown as its toString text, and the modes and data are left as
            // they were.
            ToastHelper.show(e.toString())
        }
    }
}
