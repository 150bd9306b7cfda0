package com.weldanix.courier.ui.map

import android.os.Bundle
import com.weldanix.courier.R
import org.maplibre.android.annotations.Icon
import org.maplibre.android.annotations.IconFactory
import org.maplibre.android.annotations.Marker
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView

/**
 * The layout's MapLibre map as the screens use it: the camera, one marker each for pickup,
 * dropoff and driver, and a set of offer markers. Calls made before the map is ready are queued
 * and replayed in order when it arrives.
 */
class RideMap(private val view: MapView) {

    private var map: MapLibreMap? = null
    private var destroyed = false
    private val pending = mutableListOf<(MapLibreMap) -> Unit>()
    private val icons = HashMap<Int, Icon>()
    private val cars = mutableListOf<Marker>()
    private var pickup: Marker? = null
    private var dropoff: Marker? = null
    private var driver: Marker? = null

    /** Creates the view and asks for the map; the view's owner forwards the rest of its lifecycle. */
    fun create(savedState: Bundle?) {
        view.onCreate(savedState)
        view.getMapAsync { m ->
            if (destroyed) return@getMapAsync
            m.setStyle(STYLE_URL)
            map = m
            val queued = pending.toList()
            pending.clear()
            queued.forEach { it(m) }
        }
    }

    fun moveTo(latLng: LatLng, zoom: Double, animate: Boolean = true) = whenReady { m ->
        val update = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        if (animate) m.animateCamera(update) else m.moveCamera(update)
    }

    /** Replaces the offer markers with one per point. */
    fun setCars(list: List<LatLng>) = whenReady { m ->
        cars.forEach { m.removeMarker(it) }
        cars.clear()
        list.mapTo(cars) { m.addMarker(options(it, R.drawable.square_blue)) }
    }

    fun setPickup(latLng: LatLng) = whenReady { pickup = place(it, pickup, latLng, R.drawable.dot_green) }

    fun setDropoff(latLng: LatLng) = whenReady { dropoff = place(it, dropoff, latLng, R.drawable.dot_red) }

    fun setDriver(latLng: LatLng) = whenReady { driver = place(it, driver, latLng, R.drawable.dot_blue) }

    /** Frames the points with [padding] pixels around them. */
    fun fit(points: List<LatLng>, padding: Int) = whenReady { m ->
        m.moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.Builder().includes(points).build(), padding))
    }

    fun onStart() = view.onStart()
    fun onResume() = view.onResume()
    fun onPause() = view.onPause()
    fun onStop() = view.onStop()
    fun onLowMemory() = view.onLowMemory()
    fun onSaveInstanceState(out: Bundle) = view.onSaveInstanceState(out)

    /** Destroys the view and drops queued calls; the map is not used after this. */
    fun onDestroy() {
        destroyed = true
        pending.clear()
        map = null
        view.onDestroy()
    }

    private fun whenReady(action: (MapLibreMap) -> Unit) {
        val m = map
        if (m != null) action(m) else if (!destroyed) pending += action
    }

    /** Moves [marker] to [latLng], or adds it with the drawable [res] the first time. */
    private fun place(m: MapLibreMap, marker: Marker?, latLng: LatLng, res: Int): Marker =
        marker?.also { it.position = latLng } ?: m.addMarker(options(latLng, res))

    private fun options(latLng: LatLng, res: Int) = MarkerOptions().position(latLng).icon(icon(res))

    /** One icon per drawable, made on first use. */
    private fun icon(res: Int) = icons.getOrPut(res) { IconFactory.getInstance(view.context).fromResource(res) }

    private companion object {
        /** OpenFreeMap's keyless vector street style. */
        const val STYLE_URL = "https://tiles.openfreemap.org/styles/liberty"
    }
}
