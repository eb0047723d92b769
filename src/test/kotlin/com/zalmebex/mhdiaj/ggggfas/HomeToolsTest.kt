/*
 * Tests the home tab's tool entries, with HomeFragment attached to a plain AppCompatActivity.
 * Before each test a Koin module is loaded so that HomePresenter view models are built as plain
 * new instances. click presses a view and reports what was started. The power-saving test sets the
 * WRITE_SETTINGS app op, answers the settings screen with a cancel and checks what follows.
 */
package com.zalmebex.mhdiaj.ggggfas

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.jj.power.kyushu.R
import com.yytushf.eepsod.HomePresenter
import com.zalmebex.mhdiaj.hgfjdk.CoolDownActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HomeToolsTest {
    private lateinit var activity: AppCompatActivity

    @Before
    fun open() {
        // override = true lets this definition replace one already declared for HomePresenter
        // rather than clash with it.
        loadKoinModules(module(override = true) { viewModel { HomePresenter() } })
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int): String? {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An explicit intent gives its class name; the settings screen is started by action only,
        // so its action is returned instead. Returns null when nothing was started.
        return shadowOf(activity).nextStartedActivity?.let { it.component?.className ?: it.action }
    }

    private fun allowWriteSettings(mode: Int) {
        val ops = activity.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // Sets the WRITE_SETTINGS op mode for this app's uid and package in the AppOps shadow.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), activity.packageName, mode)
    }

    @Test
    fun eachToolOpensFromTheHomeTab() {
        assertEquals(BatteryMenuActivity::class.java.name, click(R.id.iv_setting))
        assertEquals(CoolDownActivity::class.java.name, click(R.id.iv_home_wdgj))
        assertEquals(AppScanActivity::class.java.name, click(R.id.iv_hdjc))
        assertEquals(PasswordActivity::class.java.name, click(R.id.iv_password))
    }

    private fun answerSettingsScreen() {
        // The settings screen was started for a result. Replaying its intent with RESULT_CANCELED
        // stands for the user coming back without a choice.
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun powerSavingAsksForTheWriteSettingsPermissionFirst() {
        // With the op errored, the click opens the system settings screen instead of the tool.
        allowWriteSettings(AppOpsManager.MODE_ERRORED)
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, click(R.id.iv_home_dcxf))
        answerSettingsScreen()
        // Coming back with the permission still missing shows a toast and starts nothing.
        assertEquals("此功能需要开启权限才可使用", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, click(R.id.iv_home_dcxf))
        // This time the permission is granted while the settings screen is open, so coming back
        // starts the tool.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED)
        answerSettingsScreen()
        assertEquals(PowerSaveActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // Once the op is allowed, a click opens PowerSaveActivity directly.
        assertEquals(PowerSaveActivity::class.java.name, click(R.id.iv_home_dcxf))
    }
}
