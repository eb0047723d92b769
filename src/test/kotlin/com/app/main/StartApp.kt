/*
 * Drives a full start against a local stub server, from the splash to whatever screen the splash
 * opens, and then dumps that screen. Control passes from the splash to the privacy dialog, then to
 * a wait for the stored login token, and then to the activity the splash asked to start, which is
 * rebuilt from that same intent. The visible texts are gathered by the recursive texts helper, and
 * the window is drawn into a bitmap that is saved as a PNG.
 */
package com.app.main

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jj.power.kyushu.R
import com.zalmebex.mhdiaj.ggggfas.Battery
import com.zalmebex.mhdiaj.splash.SplashActivity
import common.util.core.Preferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File
import java.time.Duration

/**
 * The README's start command: runs the app in its host (Robolectric) against the stub server, from
 * the launcher activity to the main screen, then prints that screen and renders it to a PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = StubServer.start()
        // Stored before any activity is created, so every network call from here on goes to the
        // stub server.
        Preferences.put("base_url", server.url)
        // The host has no battery: give it the broadcast a phone at 80 %, unplugged, would send
        Battery.send(80, plugged = false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        println("Launched ${splash.javaClass.name}; privacy dialog: tapping 同意")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_agree).performClick()
        val end = System.currentTimeMillis() + 10_000
        // The token is written off the main thread, so this loop polls with real sleeps. An empty
        // string counts as not yet stored, and the loop gives up after 10 seconds.
        while (Preferences.getString("login_token").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        // Advances the paused main looper by three seconds of clock, so delayed work posted by the
        // splash runs and records its started intent.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3))
        val intent = shadowOf(splash).nextStartedActivity
        // The class is read from the intent, so the test follows whichever screen the splash
        // chose. The cast assumes that class is an Activity.
        val main = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        shadowOf(getMainLooper()).idle()
        println("On screen: ${main.javaClass.name}")
        println("Token: ${Preferences.getString("login_token")}")
        println("Privacy agreement: ${Preferences.getString("privacy_agreement")}")
        println("Visible texts: ${texts(main.window.decorView)}")
        val root = main.window.decorView
        // Uses the laid-out decor size; with the NATIVE graphics mode, draw() into this ARGB_8888
        // bitmap yields real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // A relative path, so the file lands under the working directory of the test run.
        val png = File("target/start-app.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen rendered to ${png.absolutePath}")
        server.stop()
    }

    /**
     * Walks the tree depth-first: a hidden view contributes nothing, nor do its children. A
     * TextView gives its text unless that text is blank, and a ViewGroup's children are visited in
     * child order.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
