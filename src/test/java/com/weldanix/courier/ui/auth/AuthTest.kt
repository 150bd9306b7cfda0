/*
 * Covers sign-in on Robolectric against the fake Backend. For LauncherActivity it checks routing
 * with no session, an approved profile, a pending profile, and a failing request followed by
 * retry. For LoginActivity it checks phone and code validation, the resend countdown and a
 * successful sign-in. It also checks a server error toast and a refused refresh that clears the
 * session. Activity starts are popped from the application shadow, so each next() call consumes
 * one in order.
 */
package com.weldanix.courier.ui.auth

import android.app.Activity
import android.os.Looper
import android.view.View
import com.weldanix.courier.App
import com.weldanix.courier.Backend
import com.weldanix.courier.R
import com.weldanix.courier.core.model.TokenUser
import com.weldanix.courier.core.model.Tokens
import com.weldanix.courier.stubs.HostRunner
import com.weldanix.courier.ui.main.MainActivity
import com.weldanix.courier.ui.onboarding.ApplicationActivity
import com.weldanix.courier.waitUntil
import android.widget.EditText
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(HostRunner::class)
class AuthTest {
    private val backend = Backend()
    private val app get() = RuntimeEnvironment.getApplication() as App
    @Before fun start() { backend.start() }
    @After fun stop() = backend.stop()

    /**
     * Waits until some start is recorded, then pops the oldest one.
     */
    private fun next(): String? {
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity.component!!.className
    }
    private fun launch() = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)

    @Test fun launcherRoutesEachBranch() {
        // With no session the launcher finishes at once and opens login.
        assertTrue(launch().isFinishing)
        assertEquals(LoginActivity::class.java.name, next())
        app.session.save("a1", "r1", "c1")
        // APPROVED leads to MainActivity and PENDING to ApplicationActivity; each launcher
        // finishes itself.
        for ((status, screen) in listOf("APPROVED" to MainActivity::class, "PENDING" to ApplicationActivity::class)) {
            backend.on("GET", "courier/me", body = Backend.me(status))
            val a = launch()
            assertEquals(screen.java.name, next())
            assertTrue(a.isFinishing)
        }
        // A 500 keeps the launcher open with the server message, a retry button and the progress
        // hidden.
        backend.on("GET", "courier/me", 500, Backend.error(500, "DOWN", "Server is down"))
        val a = launch()
        waitUntil { a.v<View>(R.id.btnRetry).visibility == View.VISIBLE }
        assertEquals("Server is down", a.v<TextView>(R.id.error).text.toString())
        assertEquals(View.GONE, a.v<View>(R.id.progress).visibility)
        backend.on("GET", "courier/me", body = Backend.me())
        // Retry asks again and now routes to MainActivity.
        a.v<View>(R.id.btnRetry).performClick()
        assertEquals(MainActivity::class.java.name, next())
    }

    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private fun Activity.type(id: Int, text: String, button: Int) {
        // waitUntil { true } idles the main looper once, so work posted by the click runs.
        v<EditText>(id).setText(text); v<View>(button).performClick(); waitUntil { true }
    }

    @Test fun signsInByPhoneAndCode() {
        backend.on("POST", "auth/otp/request", body = mapOf("phone" to "+251911223344"))
        backend.on("POST", "auth/otp/verify", body = Tokens("a1", "r1", user = TokenUser("c1", "COURIER")))
        backend.on("GET", "courier/me", body = Backend.me())
        val a = login()
        // Fits the pattern but has too few digits, so no request is sent.
        a.type(R.id.inputPhone, "12345", R.id.btnSend)
        assertEquals(a.getString(R.string.err_bad_phone), a.v<EditText>(R.id.inputPhone).error)
        a.type(R.id.inputPhone, "+251 911 223 344", R.id.btnSend)
        waitUntil { a.v<View>(R.id.stepCode).visibility == View.VISIBLE }
        // The answer has no channel, so the plain hint shows the normalised number.
        assertEquals(a.getString(R.string.login_code_sent, "+251911223344"), a.v<TextView>(R.id.codeHint).text.toString())
        val resend = a.v<TextView>(R.id.btnResend)
        assertFalse(resend.isEnabled)
        // Advances 60 seconds of looper time, enough for the whole countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals(a.getString(R.string.login_resend), resend.text.toString())
        // Resend posts the stored number again and the restarted countdown disables the button.
        resend.performClick()
        waitUntil { !resend.isEnabled }
        a.type(R.id.inputCode, "12345", R.id.btnVerify)
        assertEquals(a.getString(R.string.err_code_6), a.v<EditText>(R.id.inputCode).error)
        a.type(R.id.inputCode, "123456", R.id.btnVerify)
        assertEquals(MainActivity::class.java.name, next())
        // Both requests carry the same normalised number.
        assertEquals(List(2) { "{\"phone\":\"+251911223344\"}" }, backend.calls("POST", "auth/otp/request").map { it.body.readUtf8() })
        // Verify reuses the number from the phone step.
        assertEquals("{\"phone\":\"+251911223344\",\"code\":\"123456\"}", backend.calls("POST", "auth/otp/verify").single().body.readUtf8())
        assertEquals("r1", app.session.refreshToken)
        assertTrue(a.isFinishing)
    }

    @Test fun showsServerErrorAndLandsOnLoginWhenRefreshIsRejected() {
        backend.on("POST", "auth/otp/request", 429, Backend.error(429, "OTP_LIMIT", "Too many codes"))
        login().type(R.id.inputPhone, "0911223344", R.id.btnSend)
        // A 429 stays on login and shows the server's message as a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == "Too many codes" }
        app.session.save("a1", "r1", "c1")
        // A 401 profile answer plus a refused refresh clear the session and route to login.
        backend.on("GET", "courier/me", 401, null)
        backend.on("POST", "auth/refresh", 401, null)
        launch()
        assertEquals(LoginActivity::class.java.name, next())
        assertFalse(app.session.isLoggedIn)
    }
}
