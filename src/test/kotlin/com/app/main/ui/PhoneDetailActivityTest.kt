/*
 * Tests the device-detail screen, which asks for camera permission through its own dialog before
 * making the system request. openAndAnswer opens the screen, confirms that dialog, checks that
 * only CAMERA was requested and delivers a granted or denied answer. Each test sets up fake
 * cameras, a sticky battery broadcast, the display size or the network state before the activity
 * is built, because the screen reads them when it opens. A refusal is stored under
 * isCameraRequest, so a later visit shows no camera dialog and no camera sizes.
 */
package com.app.main.ui

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Looper
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.jj.power.kyushu.R
import common.util.core.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class PhoneDetailActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun text(activity: PhoneDetailActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Registers a fake camera with the given id and facing in Robolectric's camera shadow.
     */
    private fun addCamera(id: Int, facing: Int) =
        ShadowCamera.addCameraInfo(id, Camera.CameraInfo().also { it.facing = facing })

    /** Opens the screen, confirms the camera dialog and answers the system's permission request. */
    private fun openAndAnswer(granted: Boolean): PhoneDetailActivity {
        val activity = Robolectric.buildActivity(PhoneDetailActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_camera_confirm).performClick()
        // Runs the work posted by the confirm click so the permission request exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Grants the permission first, so that a later check of the app's permission state agrees
        // with the result passed in.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val answer = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Delivers the answer by hand, using the request code the activity sent, as the system
        // would after the user chose.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun grantedShowsTheDeviceAndItsCameras() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK)
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT)
        // Platform units: 4100 millivolts shows as 4.10V, 312 tenths of a degree as 31.2°C, and
        // level 80 of scale 100 as 80%.
        @Suppress("DEPRECATION")
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"))
        // The whole screen, taller than the app's area above the navigation bar.
        shadowOf(ShadowDisplay.getDefaultDisplay()).apply { setRealWidth(1080); setRealHeight(2400) }
        val activity = openAndAnswer(granted = true)

        assertEquals(Build.MODEL, text(activity, R.id.tv_model))
        assertEquals("Android " + Build.VERSION.RELEASE, text(activity, R.id.tv_system_version))
        assertEquals(Runtime.getRuntime().availableProcessors().toString(), text(activity, R.id.tv_cpu_count))
        // Height first, then width, both taken from the real display size set above.
        assertEquals("2400*1080", text(activity, R.id.tv_wh))
        // One size per camera, joined by a plus sign; the failure message prints the actual text.
        assertTrue(text(activity, R.id.tv_camera_size), text(activity, R.id.tv_camera_size).matches(Regex("\\d+MP\\+\\d+MP")))
        // No EXTRA_PLUGGED is sent, so the charging state reads as discharging.
        assertEquals(listOf("80%", "4.10V", "31.2°C", "Li-ion", "放电中"),
            listOf(R.id.tv_percent, R.id.tv_voltage, R.id.tv_temp, R.id.tv_technology, R.id.tv_charging_state).map { text(activity, it) })
    }

    @Test
    fun withoutAMobileRadioOnEthernetTheNetworkShowsNoAddress() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_ETHERNET, 0, true, NetworkInfo.State.CONNECTED))
        val activity = Robolectric.buildActivity(PhoneDetailActivity::class.java).setup().get()
        // With no mobile network info and only ethernet active, the address shows as 0.0.0.0.
        assertEquals("0.0.0.0", text(activity, R.id.tv_network_ip))
    }

    @Test
    fun refusedShowsDashesAndDoesNotAskAgain() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK)
        val activity = openAndAnswer(granted = false)
        // Kept so it can be compared with the latest dialog after the screen is reopened.
        val dialog = ShadowDialog.getLatestDialog()

        assertEquals("--", text(activity, R.id.tv_camera_size))
        assertTrue(Preferences.getBoolean("isCameraRequest"))
        val again = Robolectric.buildActivity(PhoneDetailActivity::class.java).setup().get()
        // The earlier dialog is still the latest one, so the second screen showed no new camera
        // dialog.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        assertEquals("--", text(again, R.id.tv_camera_size))
        // The other details still load without the camera permission.
        assertNotEquals("", text(again, R.id.tv_model))
    }
}
