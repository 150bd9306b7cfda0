package com.weldanix.courier.ui

import com.weldanix.courier.Backend
import com.weldanix.courier.app
import com.weldanix.courier.stubs.HostRunner
import com.weldanix.courier.ui.auth.LauncherActivity
import com.weldanix.courier.ui.auth.LoginActivity
import com.weldanix.courier.ui.main.MainActivity
import com.weldanix.courier.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class SmokeTest {
    private val backend = Backend()
    @Before fun start() { backend.start() }
    @After fun stop() = backend.stop()

    @Test fun signedOutGoesToLogin() {
        val a = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test fun approvedGoesToMain() {
        val a0 = Robolectric.buildActivity(LauncherActivity::class.java).get()
        a0.app.session.save("a1", "r1", "c1")
        backend.on("GET", "courier/me", body = Backend.me())
        val a = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        waitUntil { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { m.me.value != null }
    }
}
