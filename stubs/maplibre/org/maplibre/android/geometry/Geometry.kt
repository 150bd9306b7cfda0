// Plain stand-in for MapLibre's Android SDK (its renderer is native and can't run here), compiled
// into the app in place of the real SDK. Only the members the app calls, under MapLibre's names.
package org.maplibre.android.geometry

/** A point in degrees, checked the way the real class checks it. */
class LatLng(latitude: Double, longitude: Double) {

    var latitude: Double = 0.0
        set(value) {
            require(!value.isNaN()) { "latitude must not be NaN" }
            require(value in -90.0..90.0) { "latitude must be between -90 and 90" }
            field = value
        }

    var longitude: Double = 0.0
        set(value) {
            require(!value.isNaN()) { "longitude must not be NaN" }
            require(!value.isInfinite()) { "longitude must not be infinite" }
            field = value
        }

    init {
        this.latitude = latitude
        this.longitude = longitude
    }

    override fun equals(other: Any?) =
        other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode() = 31 * latitude.hashCode() + longitude.hashCode()

    override fun toString() = "LatLng [latitude=$latitude, longitude=$longitude]"
}

/** A lat/lng rectangle; no antimeridian handling. */
class LatLngBounds private constructor(
    val latNorth: Double,
    val lonEast: Double,
    val latSouth: Double,
    val lonWest: Double,
) {
    val center: LatLng get() = LatLng((latNorth + latSouth) / 2, (lonEast + lonWest) / 2)

    override fun toString() = "N:$latNorth; E:$lonEast; S:$latSouth; W:$lonWest"

    class Builder {
        private val points = mutableListOf<LatLng>()

        fun include(latLng: LatLng): Builder = apply { points += latLng }

        fun includes(latLngs: List<LatLng>): Builder = apply { points += latLngs }

        /** Needs two points or more; the real SDK throws InvalidLatLngBoundsException instead. */
        fun build(): LatLngBounds {
            require(points.size >= 2) { "Cannot create a LatLngBounds from ${points.size} items" }
            return LatLngBounds(
                points.maxOf { it.latitude },
                points.maxOf { it.longitude },
                points.minOf { it.latitude },
                points.minOf { it.longitude },
            )
        }
    }
}
