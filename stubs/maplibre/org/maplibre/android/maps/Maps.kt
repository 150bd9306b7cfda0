// Plain stand-in for MapLibre's Android SDK (its renderer is native and can't run here), compiled
// into the app in place of the real SDK. Only the members the app calls, under MapLibre's names.
package org.maplibre.android.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import org.maplibre.android.annotations.Marker
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.geometry.LatLng

/** Receives the map once the view has been created. */
fun interface OnMapReadyCallback {
    fun onMapReady(mapLibreMap: MapLibreMap)
}

/**
 * The map view of a layout. Draws nothing; it owns one [MapLibreMap] that becomes ready on the
 * main looper after [onCreate], and is never delivered after [onDestroy].
 */
class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val map = MapLibreMap()
    private val waiting = mutableListOf<OnMapReadyCallback>()
    private var created = false
    private var ready = false
    private var destroyed = false

    fun onCreate(savedInstanceState: Bundle?) {
        if (created) return
        created = true
        Handler(Looper.getMainLooper()).post {
            if (destroyed) return@post
            ready = true
            val callbacks = waiting.toList()
            waiting.clear()
            callbacks.forEach { it.onMapReady(map) }
        }
    }

    /** Delivers the map now if it is ready, otherwise once it is. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        if (destroyed) return
        if (ready) callback.onMapReady(map) else waiting += callback
    }

    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onLowMemory() {}
    fun onSaveInstanceState(outState: Bundle) {}

    fun onDestroy() {
        destroyed = true
        waiting.clear()
    }
}

/** The map: keeps its camera and markers in memory. */
class MapLibreMap internal constructor() {

    private val markerList = mutableListOf<Marker>()

    /** Where the last moveCamera or animateCamera left the camera; animations end at once. */
    var cameraPosition = CameraPosition(LatLng(0.0, 0.0), 0.0)
        private set

    /** The markers currently on the map, in the order they were added. */
    val markers: List<Marker> get() = markerList.toList()

    /** Takes a style URI; nothing is loaded. */
    fun setStyle(style: String) {}

    fun moveCamera(update: CameraUpdate) {
        update.getCameraPosition(this)?.let { cameraPosition = it }
    }

    fun animateCamera(update: CameraUpdate) = moveCamera(update)

    fun addMarker(markerOptions: MarkerOptions): Marker = markerOptions.getMarker().also { markerList += it }

    fun removeMarker(marker: Marker) {
        markerList.remove(marker)
    }
}
