/*
 * Checks location permission and whether location is on, and gets one location fix from the fused
 * provider by turning its Task callbacks into coroutine resumes. current() does not call
 * isEnabled, so callers check that themselves.
 */
package com.weldanix.courier.ui.main

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** One-shot location lookups. */
object Locator {

    fun hasPermission(context: Context) =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    fun isEnabled(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(lm)
    }

    /**
     * A fresh fix, with a 15 s timeout. If none arrives in time (or the request
     * fails) we fall back to whatever the provider last had.
     */
    suspend fun current(context: Context): Location? {
        // Returns null at once without fine-location permission, before the provider is asked.
        if (!hasPermission(context)) return null
        val client = LocationServices.getFusedLocationProviderClient(context)

        // After 15000 ms this yields null and cancels the inner coroutine, which fires
        // invokeOnCancellation below to cancel the pending request.
        val fresh = withTimeoutOrNull(15_000L) {
            suspendCancellableCoroutine<Location?> { cont ->
                val cts = CancellationTokenSource()
                client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, cts.token)
                    .addOnSuccessListener { cont.resume(it) }
                    .addOnFailureListener { cont.resume(null) }
                cont.invokeOnCancellation { cts.cancel() }
            }
        }
        // A null here can come from a timeout, a failure, or a success with no location.
        if (fresh != null) return fresh

        // This call has no timeout, and the last location may itself be null, so current() can
        // still return null.
        return suspendCancellableCoroutine<Location?> { cont ->
            client.lastLocation.addOnSuccessListener { cont.resume(it) }
                .addOnFailureListener { cont.resume(null) }
        }
    }
}
