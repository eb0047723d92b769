package com.sdk.init

import android.app.Application
import android.content.Context
import com.standin.ads.AdStandIn
import com.umeng.commonsdk.UMConfigure
import common.util.helper.ChannelUtils

/**
 * Holds the application context for the helpers (Preferences, ToastUtils, ...) and starts the
 * SDKs once the user has agreed to the privacy terms. App.onCreate calls init(application).
 */
class SdkHolder private constructor() {

    private var started = false

    fun init(application: Application) {
        app = application
    }

    /** Starts Umeng (app key and channel from the manifest's UMENG_APPKEY/UMENG_CHANNEL) and the ad SDK. */
    fun startSdk() {
        if (started) return
        started = true
        val context = getContext()
        UMConfigure.preInit(context, null, ChannelUtils.getChannel(context))
        UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null)
        AdStandIn.init(context)
    }

    companion object {
        private var app: Application? = null
        private val instance = SdkHolder()

        @JvmStatic
        fun getInstance(): SdkHolder = instance

        @JvmStatic
        fun getContext(): Context =
            app ?: throw IllegalStateException("SdkHolder.getInstance().init(application) was not called")
    }
}
