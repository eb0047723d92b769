package com.common.util

import android.content.Context
import android.net.ConnectivityManager
import com.sdk.init.SdkHolder

object NetworkUtils {
    /** True when the active network is connected. */
    fun isNetworkAvailable(): Boolean {
        val cm = SdkHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }

    fun isConnected(): Boolean = isNetworkAvailable()
}
