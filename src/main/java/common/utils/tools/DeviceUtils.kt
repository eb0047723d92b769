package common.utils.tools

import android.provider.Settings
import com.sdk.init.SdkHolder
import common.util.core.Preferences
import java.util.UUID

/** A stable id of this install: ANDROID_ID, else a random id kept in Preferences ("device_id"). */
object DeviceUtils {
    fun getUniqueDeviceId(): String {
        val androidId = Settings.Secure.getString(SdkHolder.getContext().contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrEmpty()) return androidId
        var id = Preferences.getString("device_id")
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "")
            Preferences.put("device_id", id)
        }
        return id
    }

    fun deviceId(): String = getUniqueDeviceId()
}
