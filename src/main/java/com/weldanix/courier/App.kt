/*
 * Sets up the app-wide session, API client and realtime connection once when the process starts,
 * and registers the notification channels. When the API client reports that the server rejected a
 * token refresh, the handler is posted to the main thread. There it tears down local state and
 * restarts the task at the login screen. Other code reaches these shared objects through the
 * Context.app extension.
 */
package com.weldanix.courier

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import com.weldanix.courier.core.ApiClient
import com.weldanix.courier.core.Realtime
import com.weldanix.courier.core.Session
import com.weldanix.courier.service.CourierService
import com.weldanix.courier.ui.auth.LoginActivity

class App : Application() {
    lateinit var session: Session
    lateinit var client: ApiClient
    lateinit var realtime: Realtime

    override fun onCreate() {
        super.onCreate()
        session = Session(this)
        // This callback runs on whichever thread performed the refresh, inside ApiClient's refresh
        // lock, so the work is posted to the main looper rather than run inline.
        client = ApiClient(session) {
            // Server declared the session dead (refresh rejected): back to login.
            Handler(Looper.getMainLooper()).post { onSessionExpired() }
        }
        // Realtime takes the client and session, so it must be built after both.
        realtime = Realtime(client, session)
        createChannels()
    }

    private fun onSessionExpired() {
        logoutLocal()
        // NEW_TASK is required to start an activity from an Application context, and CLEAR_TASK
        // drops the existing back stack so signed-in screens cannot be reached with Back.
        startActivity(Intent(this, LoginActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    /**
     * Stops the realtime connection, wipes the stored tokens and marks the courier offline in the
     * foreground service; it is public so other callers can run the same teardown.
     */
    fun logoutLocal() {
        realtime.disconnect()
        session.clear()
        CourierService.setOnline(this, false)
    }

    private fun createChannels() {
        // Notification channels exist only from API 26, so older devices skip this.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NotificationManager::class.java)
        nm.createNotificationChannel(
            NotificationChannel(CourierService.CHANNEL_STATUS, getString(R.string.channel_status),
                NotificationManager.IMPORTANCE_LOW)
        )
        // Offers use high importance with vibration and the default notification sound, while
        // status stays low importance; Android fixes a channel's sound and vibration once it has
        // been created.
        val offers = NotificationChannel(CHANNEL_OFFERS, getString(R.string.channel_offers),
            NotificationManager.IMPORTANCE_HIGH).apply {
            enableVibration(true)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT).build())
        }
        nm.createNotificationChannel(offers)
    }

    companion object {
        const val CHANNEL_OFFERS = "delivery_offers"
    }
}

/**
 * The cast only works while the manifest's application class is App.
 */
val Context.app: App get() = applicationContext as App
