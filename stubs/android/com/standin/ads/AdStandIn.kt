// STAND-IN for the ad SDK (not part of the app): banners leave the container empty and an
// interstitial "closes" at once, running its callback.
package com.standin.ads

import android.app.Activity
import android.content.Context
import android.view.ViewGroup

object AdStandIn {
    fun init(context: Context) {}

    fun loadBanner(activity: Activity, container: ViewGroup) {}

    fun showInterstitial(activity: Activity, onClosed: () -> Unit) = onClosed()
}
