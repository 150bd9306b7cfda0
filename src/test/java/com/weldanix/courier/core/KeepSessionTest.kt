/*
 * Checks the session and HTTP client against the fake Backend. It covers the startup notification
 * channels, tokens that survive in a fresh Session without the refresh token stored in plain
 * preferences, and a 401 that leads to a single refresh and retry. It also checks that a session
 * is cleared only when the refresh is refused, and how server and network failures become
 * ApiException status, code and message.
 */
package com.weldanix.courier.core

import android.app.NotificationManager
import com.weldanix.courier.App
import com.weldanix.courier.Backend
import com.weldanix.courier.R
import com.weldanix.courier.core.model.TokenUser
import com.weldanix.courier.core.model.Tokens
import com.weldanix.courier.stubs.HostRunner
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

@RunWith(HostRunner::class)
class KeepSessionTest {
    private val backend = Backend()
    /**
     * A getter, so each use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication() as App
    @Before fun start() { backend.start() }
    @After fun stop() = backend.stop()

    @Test fun appWiresItsPartsAndSessionPersists() {
        val nm = app.getSystemService(NotificationManager::class.java)
        assertNotNull(nm.getNotificationChannel("courier_status"))
        assertNotNull(nm.getNotificationChannel(App.CHANNEL_OFFERS))
        app.realtime.disconnect()
        app.session.save("a1", "r1", "c1")
        val s = Session(app)
        assertEquals(listOf("a1", "r1", "c1"), listOf(s.accessToken, s.refreshToken, s.userId))
        // The refresh token must not appear in plain form among the values in the "session"
        // preferences.
        assertFalse(app.getSharedPreferences("session", 0).all.values.contains("r1"))
        s.clear()
        assertFalse(Session(app).isLoggedIn)
    }

    @Test fun refreshesOnceThenRetriesAndLogsOutOnlyWhenRejected() {
        var out = 0
        // The lambda counts how often the client signs the user out.
        val client = ApiClient(app.session) { out++ }
        backend.onCall("GET", "courier/me") {
            // Only the refreshed token "a2" is accepted, so the first call with "a1" forces a
            // refresh.
            if (it.getHeader("Authorization") == "Bearer a2") Backend.json(200, Backend.me()) else Backend.json(401, null)
        }
        backend.on("POST", "auth/refresh", body = Tokens("a2", "r2", user = TokenUser("c1", "COURIER")))
        app.session.save("a1", "r1", "c1")
        runBlocking { client.api.me() }
        // The sequence is one 401 with a1, one refresh, then one retry with a2.
        assertEquals(listOf("Bearer a1", "Bearer a2"), backend.calls("GET", "courier/me").map { it.getHeader("Authorization") })
        assertEquals("{\"refreshToken\":\"r1\"}", backend.calls("POST", "auth/refresh").single().body.readUtf8())
        assertEquals("r2", app.session.refreshToken)
        // A refresh answered 500 keeps the session, while 403 clears it and signs out once. In
        // both cases the original 401 reaches the caller, and out is cumulative: 0 after 500, 1
        // after 403.
        for ((code, kept) in listOf(500 to true, 403 to false)) {
            app.session.save("a1", "r1", "c1")
            backend.on("POST", "auth/refresh", code, null)
            assertEquals(401, (runCatching { runBlocking { client.api.me() } }.exceptionOrNull() as retrofit2.HttpException).code())
            assertEquals(kept, app.session.isLoggedIn)
            assertEquals(if (kept) 0 else 1, out)
        }
    }

    @Test fun errorsMapToCodesAndMessages() {
        // Registers the answer, makes the call, then maps the thrown failure.
        fun fail(code: Int, body: Any) = app.client.toApiException(runCatching {
            backend.on("GET", "courier/me", code, body); runBlocking { app.client.api.me() }
        }.exceptionOrNull()!!)
        fun check(e: ApiException, status: Int, code: String, msg: String) =
            assertEquals(listOf(status, code, msg), listOf(e.status, e.code, Errors.message(app, e)))
        check(fail(409, Backend.error(409, "BUSY", "Finish your delivery")), 409, "BUSY", "Finish your delivery")
        // A message array maps to its first element.
        check(fail(400, mapOf("code" to "BAD", "message" to listOf("phone is invalid", "x"))), 400, "BAD", "phone is invalid")
        // Without a code the status becomes "HTTP_502" and the server message is kept.
        check(fail(502, mapOf("message" to "Bad gateway")), 502, "HTTP_502", "Bad gateway")
        // An IOException maps to status 0 and "NETWORK" with the generic network text.
        check(app.client.toApiException(IOException("reset")), 0, "NETWORK", app.getString(R.string.err_network))
        // A blank message falls back to the generic error string.
        assertEquals(app.getString(R.string.err_generic), Errors.message(app, ApiException(500, "X", " ")))
    }
}
