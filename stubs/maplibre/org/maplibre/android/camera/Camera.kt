// Plain stand-in for MapLibre's Android SDK (its renderer is native and can't run here), compiled
// into the app in place of the real SDK. Only the members the app calls, under MapLibre's names.
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap

/** A camera target and zoom; tilt and bearing are always 0 here. */
class CameraPosition internal constructor(@JvmField val target: LatLng?, @JvmField val zoom: Double)

/** A change of camera, resolved against the map's current one. */
fun interface CameraUpdate {
    fun getCameraPosition(maplibreMap: MapLibreMap): CameraPosition?
}

object CameraUpdateFactory {

    @JvmStatic
    fun newLatLngZoom(latLng: LatLng, zoom: Double): CameraUpdate = CameraUpdate { CameraPosition(latLng, zoom) }

    /** Centres on the bounds and keeps the zoom: with no screen there is nothing to fit the padding to. */
    @JvmStatic
    fun newLatLngBounds(bounds: LatLngBounds, padding: Int): CameraUpdate =
        CameraUpdate { map -> CameraPosition(bounds.center, map.cameraPosition.zoom) }
}
