package com.daltavo.ui.statistics

import common.core.core.ApiClient
import common.utils.tools.DeviceUtils as DeviceIdHelper
import common.util.core.Preferences as PrefsHelper

/**
 * Suspend body that requests the login token and stores it.
 */
class GetTokenBlock(
    private val map: Map<String, Any>
) {
    suspend fun run() {
        try {
            val response =
                ApiClient(2).getService().getToken(map, DeviceIdHelper.getUniqueDeviceId())
            // The token is stored only on success with data. Otherwise any previously stored token
            // is kept.
            if (response.code == 200 && response.data != null) {
                PrefsHelper.put(
                    "login_token",
                    response.data.token
                )
            }
        } catch (e: Exception) {
            // no hint when the call fails
        }
    }
}
