// Plain stand-in for MapLibre's Android SDK (its renderer is native and can't run here), compiled
// into the app in place of the real SDK. Only the members the app calls, under MapLibre's names.
package org.maplibre.android.geometry

/** A point in degrees. */
data class LatLng(var latitude: Double, var longitude: Double)

/** A lat/lng rectangle; no antimeridian handling. */
class LatLngBounds private constructor(
    val latNorth: Double,
    val lonEast: Double,
    val latSouth: Double,
    val lonWest: Double,
) {
    val center: LatLng get() = LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2)

    class Builder {
        private val points = mutableListOf<LatLng>()

        fun includes(latLngs: List<LatLng>): Builder = apply { points += latLngs }

        fun build() = LatLngBounds(
            points.maxOf { it.latitude },
            points.maxOf { it.longitude },
            points.minOf { it.latitude },
            points.minOf { it.longitude },
        )
    }
}
