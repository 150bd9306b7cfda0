/*
 * Exercises CourierService and the realtime socket under Robolectric. Going online starts the
 * service in the foreground, and an offer event becomes a notification that opens MainActivity.
 * With no socket, location goes to the HTTP endpoint. The realtime client's handshake, event
 * delivery and token refresh after an auth error are played against a scripted socket peer.
 * Realtime is disconnected before the server stops in @After, so no reconnect reaches a closed
 * port.
 */
package com.weldanix.courier.service

import android.app.Notification.*
import android.app.NotificationManager
import android.os.Looper
import com.weldanix.courier.*
import com.weldanix.courier.core.*
import com.weldanix.courier.core.model.*
import com.weldanix.courier.stubs.HostRunner
import com.weldanix.courier.ui.main.*
import java.net.*
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.*
import okhttp3.mockwebserver.*
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildService
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf

@RunWith(HostRunner::class)
class CourierServiceTest {
    private val be = Backend()
    @After fun stop() { app().app.realtime.disconnect(); be.stop() }
    /**
     * Idling after create runs the work the service posted to the main looper during startup.
     */
    private fun svc() = buildService(CourierService::class.java).create().get().also { shadowOf(Looper.getMainLooper()).idle() }

    @Test fun foregroundAndOfferNotification() {
        // The start request is recorded by the application shadow and popped below.
        CourierService.setOnline(app(), true)
        assertTrue(CourierService.isOnline(app()))
        val a = shadowOf(app())
        assertEquals(CourierService::class.java.name, a.nextStartedService.component!!.className)
        val s = svc()
        val n = shadowOf(s).lastForegroundNotification
        assertEquals(listOf("courier_status", s.getString(R.string.notif_online)), listOf(n.channelId, n.extras.getString(EXTRA_TEXT)))
        (Realtime::class.java.getDeclaredField("_events").apply { isAccessible = true }.get(s.app.realtime) as MutableSharedFlow<LiveEvent>)
            .tryEmit(LiveEvent("order:offer", JSONObject()))
        // Lets the service's collector handle the emitted event before notifications are read.
        shadowOf(Looper.getMainLooper()).idle()
        // single() also proves exactly one notification is on the offers channel.
        val o = shadowOf(s.getSystemService(NotificationManager::class.java)).allNotifications.single { it.channelId == App.CHANNEL_OFFERS }
        assertEquals(s.getString(R.string.new_delivery), o.extras.getString(EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(o.contentIntent).savedIntent.component!!.className)
        CourierService.setOnline(app(), false)
        assertFalse(CourierService.isOnline(app()))
        assertEquals(CourierService::class.java.name, a.nextStoppedService.component!!.className)
    }

    /**
     * The backend answers socket requests with 404, so the realtime connection never comes up and
     * location has to go over HTTP.
     */
    @Test fun locationByHttpWhenSocketIsDown() {
        be.start()
        be.on("POST", "courier/location")
        // Supplies the 9.01 / 38.76 fix that the posted body must carry.
        locate()
        svc()
        waitUntil { be.calls("POST", "courier/location").isNotEmpty() }
        assertEquals("""{"lat":9.01,"lng":38.76}""", be.calls("POST", "courier/location")[0].body.readUtf8())
    }

    @Test fun realtimeTokenEventsAndAuthError() {
        val tokens = CopyOnWriteArrayList<String>()
        // Plays the server side of the Engine.IO/Socket.IO protocol over the upgraded WebSocket.
        val peer = object : WebSocketListener() {
            override fun onOpen(ws: WebSocket, r: Response) {
                // Open packet; the long ping interval keeps pings out of the test's time window.
                ws.send("""0{"sid":"s1","upgrades":[],"pingInterval":25000,"pingTimeout":20000,"maxPayload":1000000}""")
            }
            override fun onClosing(ws: WebSocket, code: Int, reason: String) { ws.close(1000, null) }
            override fun onMessage(ws: WebSocket, text: String) {
                // Only namespace-connect packets ("40" plus JSON) carry the token, and
                // substring(2) strips that prefix.
                if (!text.startsWith("40")) return
                val t = JSONObject(text.substring(2)).getString("token")
                tokens += t
                // Acknowledges the connect so the client counts as connected.
                ws.send("""40{"sid":"x"}""")
                // a stale token gets auth:error and a disconnect, as from the backend
                if (t == "a1") listOf("""42["order:offer",{"id":"o1"}]""", """42["auth:error"]""", "41").forEach { ws.send(it) }
            }
        }
        // A separate server is needed for the WebSocket upgrade; every other request gets tokens
        // a2/r2 as a refresh answer.
        val srv = MockWebServer()
        srv.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.path!!.startsWith("/socket.io")) MockResponse().withWebSocketUpgrade(peer)
                else Backend.json(200, Tokens("a2", "r2", user = TokenUser("c1", "COURIER")))
        }
        srv.start(InetAddress.getByName("127.0.0.1"), URI(BuildConfig.API_URL).port)
        val rt = app().app.realtime
        val got = CopyOnWriteArrayList<LiveEvent>()
        // The unconfined collector records each event on the thread that emits it.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { rt.events.collect { got += it } }
        try {
            app().app.session.save("a1", "r1", "c1")
            rt.connect()
            // Done once a second handshake carries the refreshed token and the client reports
            // connected.
            waitUntil(10_000) { "a2" in tokens && rt.connected.value }
            assertEquals("a1", tokens[0])
            // The offer sent before the auth error is still delivered.
            assertEquals("order:offer o1", got[0].let { it.name + " " + it.data.getString("id") })
            // The refresh answer was stored in the session.
            assertEquals("r2", app().app.session.refreshToken)
        } finally { job.cancel(); rt.disconnect(); srv.shutdown() }
    }
}
