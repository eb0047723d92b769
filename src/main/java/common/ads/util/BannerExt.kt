package common.ads.util

import android.app.Activity
import android.view.ViewGroup
import common.ads.core.BannerAds

/** Puts a banner into container (type: the ad slot kind, unused by the banner SDK). */
fun Activity.showBanner(container: ViewGroup, type: Int = 0) = BannerAds.showBanner(this, container)
