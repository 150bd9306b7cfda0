// Plain stand-in for MapLibre's Android SDK (its renderer is native and can't run here), compiled
// into the app in place of the real SDK. Only the members the app calls, under MapLibre's names.
package org.maplibre.android.annotations

import android.content.Context
import org.maplibre.android.geometry.LatLng

/** A marker image; [resourceId] exists only in the stand-in, so tests can tell icons apart. */
class Icon internal constructor(val resourceId: Int)

/** Makes icons from drawable resources. */
class IconFactory private constructor() {

    fun fromResource(resourceId: Int) = Icon(resourceId)

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = IconFactory()
    }
}

/** A point on the map with an icon. */
class Marker internal constructor(var position: LatLng, val icon: Icon?)

/** Builder for a [Marker]. */
class MarkerOptions {
    private var position: LatLng? = null
    private var icon: Icon? = null

    fun position(position: LatLng): MarkerOptions = apply { this.position = position }

    fun icon(icon: Icon?): MarkerOptions = apply { this.icon = icon }

    internal fun getMarker() = Marker(position!!, icon)
}
