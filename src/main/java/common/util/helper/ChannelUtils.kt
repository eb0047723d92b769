package common.util.helper

import android.content.Context
import android.content.pm.PackageManager

/** The distribution channel: the manifest's UMENG_CHANNEL meta-data, or null. */
object ChannelUtils {
    fun getChannel(context: Context): String? {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString()
    }
}
