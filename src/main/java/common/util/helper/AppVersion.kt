package common.util.helper

import com.sdk.init.SdkHolder

/** The installed version name ("" when the manifest has none). */
object AppVersion {
    fun getVersionName(): String {
        val context = SdkHolder.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    fun versionName(): String = getVersionName()
}
