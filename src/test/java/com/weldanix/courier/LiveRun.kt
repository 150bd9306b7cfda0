/*
 * Starts the app at LauncherActivity against whatever backend listens at BuildConfig.API_URL. It
 * follows each activity the current screen starts until none is started or 20 seconds pass, then
 * prints the last screen's class and visible texts.
 */
package com.weldanix.courier

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.weldanix.courier.stubs.HostRunner
import com.weldanix.courier.ui.auth.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Not a test: starts the app from LauncherActivity against the backend at BuildConfig.API_URL
 * (the running stand-in) and prints the screen it reached. -Daccess=A -Drefresh=R start signed in.
 */
@RunWith(HostRunner::class)
class LiveRun {
    @Test fun run() {
        var screen: Activity = Robolectric.buildActivity(LauncherActivity::class.java).get()
        // This first activity is only a handle on the app session. The tokens must be saved before
        // the launcher below is set up, and the user id is left empty.
        System.getProperty("refresh")?.let { screen.app.session.save(System.getProperty("access", ""), it, "") }
        screen = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Each wait also ends at the shared deadline, so the whole run stays within about 20
            // seconds.
            waitUntil(20_000) { shadowOf(screen).peekNextStartedActivity() != null || System.currentTimeMillis() > end }
            val next = shadowOf(screen).nextStartedActivity ?: break
            // Builds the started class with the exact intent it was started with, so its extras
            // reach it.
            screen = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
            Thread.sleep(1_000)
        }
        println("Screen reached: ${screen.javaClass.simpleName}")
        texts(screen.window.decorView).forEach { println("  $it") }
    }

    /**
     * A view that is not VISIBLE hides its whole subtree, and blank texts are dropped.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
