package com.weldanix.courier.core

import android.util.Log
import io.socket.client.IO
import io.socket.client.Manager
import io.socket.client.Socket
import java.net.URI
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * Socket.IO client for live courier events. The access token rides on the
 * handshake, is silently refreshed on `auth:error`, and dropped connections
 * are retried with backoff.
 */
class Realtime(
    private val client: ApiClient,
    private val session: Session,
) {
    private var socket: Socket? = null

    /**
     * With no replay, events emitted while nothing collects are lost. tryEmit never suspends; once
     * 64 buffered events await a slow collector, further events are dropped.
     */
    private val _events = MutableSharedFlow<LiveEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<LiveEvent> = _events

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected

    /** Idempotent — does nothing if a socket already exists or the user is logged out. */
    @Synchronized
    fun connect() {
        // Logged in depends only on the refresh token, so the access token may be absent and an
        // empty token is sent.
        if (socket != null || !session.isLoggedIn) return

        // Token lives in a shared map so a silent refresh can swap it without
        // rebuilding the whole socket.
        val auth = mutableMapOf("token" to (session.accessToken ?: ""))

        val opts = IO.Options().apply {
            this.auth = auth
            // Websocket only; there is no polling fallback.
            transports = arrayOf("websocket")
            reconnection = true
            // Retry delays start at 1 s and are capped at 15 s.
            reconnectionDelay = 1000
            reconnectionDelayMax = 15000
            // Reuse the HTTP client's connection pool.
            callFactory = client.http
            webSocketFactory = client.http
        }
        val s = IO.socket(URI.create(client.baseUrl), opts)

        // Before each reconnect attempt, pick up the freshest access token.
        s.io().on(Manager.EVENT_RECONNECT_ATTEMPT) { auth["token"] = session.accessToken ?: "" }

        s.on(Socket.EVENT_CONNECT) { _connected.value = true }
        s.on(Socket.EVENT_DISCONNECT) { _connected.value = false }
        s.on(Socket.EVENT_CONNECT_ERROR) { _connected.value = false }

        // auth:error → refresh the token then re-handshake from scratch.
        s.on("auth:error") {
            // Captured now because auth["token"] can be replaced before the refresh thread runs.
            val rejected = auth["token"]
            // The refresh blocks, so it runs off the socket's event thread.
            Thread {
                val fresh = client.refreshBlocking(rejected)
                // If refresh returns null, the socket stays down and is not retried here; nor is a
                // socket that disconnect() has let go of meanwhile.
                if (fresh != null) {
                    auth["token"] = fresh
                    Thread.sleep(500)
                    synchronized(this@Realtime) { if (socket === s) s.connect() }
                }
            }.start()
        }

        for (name in EVENTS) {
            s.on(name) { args ->
                val data = args.firstOrNull() as? JSONObject ?: JSONObject()
                _events.tryEmit(LiveEvent(name, data))
            }
        }

        socket = s
        s.connect()
    }

    /** Courier streams their own location. */
    fun sendLocation(lat: Double, lng: Double): Boolean {
        val s = socket ?: return false
        // Returns false rather than queueing, so locations sent while offline are lost.
        if (!s.connected()) return false
        s.emit("location", JSONObject().put("lat", lat).put("lng", lng))
        return true
    }

    @Synchronized
    fun disconnect() {
        // Removing listeners first means the disconnect handler won't run, so connected is reset
        // by hand below.
        socket?.off()
        socket?.disconnect()
        socket = null
        _connected.value = false
    }

    companion object {
        private const val TAG = "Realtime"
        fun log(msg: String) = Log.d(TAG, msg)

        val EVENTS = listOf(
            "order:offer",
            "order:taken",
            "order:cancelled",
            "order:expired",
            "order:updated",
            "notification",
            "wallet:updated",
            "courier:updated",
        )
    }
}
