/*
 * Deletes one bill through the API and updates the fragment. On success it shows a toast, resets
 * the fragment's loading and list state, then reloads; on failure it sends expired sessions to
 * login or shows the server message.
 */
package com.zalmebex.mhdiaj.statistics

import common.auth.session.AuthUtils as ApiResponseChecker
import common.core.core.ApiClient as RetrofitClient
import common.util.core.ToastUtils

class DeleteBillBlock(
    private val billId: Long,
    private val fragment: BillHomeFragment
) {

    suspend fun run() {
        try {
            val apiResponse = RetrofitClient(2).api.deleteBill(billId)
            if (apiResponse.code == 200) {
                ToastUtils.showToast("删除成功")
                // Loading and list state are reset before reloadData runs.
                fragment.isLoading=false
                fragment.setListEnabled(false)
                fragment.reloadData()
            } else {
                if (ApiResponseChecker.isLoginExpired(apiResponse.code, apiResponse.message)) {
                    fragment.goToLogin()
                } else {
                    ToastUtils.showToast(apiResponse.message)
                }
            }
        } catch (e: Exception) {
            // Any exception from the call or from the fragment updates is shown as a toast of its
            // text.
            ToastUtils.showToast(e.toString())
        }
    }
}
