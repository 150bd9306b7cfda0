// Plain stand-in for Google Play services fused location, which exists only on a device with Play
// services; compiled into the app in place of the real SDK. Only the members the app calls, under
// the real names. It hands on to the platform LocationManager; results come through the real
// play-services-tasks Task API.
package com.google.android.gms.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.Executor

/** Location request priorities, with the real values. */
object Priority {
    const val PRIORITY_HIGH_ACCURACY = 100
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient = FusedLocationProviderClient(context)
}

/** Fused location client backed by the application's LocationManager. */
@SuppressLint("MissingPermission")
class FusedLocationProviderClient internal constructor(context: Context) {

    private val lm = context.applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * A fresh fix from the GPS provider (null when the platform gives none). When GPS is missing
     * or disabled, or below API 30, the newest last known GPS/network/fused fix instead. The
     * priority is not used.
     */
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> {
        val source = if (cancellationToken != null) TaskCompletionSource<Location?>(cancellationToken)
            else TaskCompletionSource<Location?>()
        if (cancellationToken?.isCancellationRequested == true) return source.task
        try {
            val gps = LocationManager.GPS_PROVIDER
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && gps in lm.allProviders && lm.isProviderEnabled(gps)) {
                val signal = CancellationSignal()
                cancellationToken?.onCanceledRequested { signal.cancel() }
                lm.getCurrentLocation(gps, signal, Executor { it.run() }) { source.trySetResult(it) }
            } else {
                source.trySetResult(newest(FALLBACK_PROVIDERS))
            }
        } catch (e: SecurityException) {
            source.trySetException(e)
        }
        return source.task
    }

    /** The newest last known location among all providers, or null. */
    val lastLocation: Task<Location?>
        get() {
            val source = TaskCompletionSource<Location?>()
            try {
                source.setResult(newest(lm.allProviders))
            } catch (e: SecurityException) {
                source.setException(e)
            }
            return source.task
        }

    private fun newest(providers: List<String>): Location? = providers
        .mapNotNull { lm.getLastKnownLocation(it) }
        .maxWithOrNull(compareBy<Location>({ it.elapsedRealtimeNanos }, { it.time }))

    private companion object {
        val FALLBACK_PROVIDERS = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER)
    }
}
