// Plain stand-in for MapLibre's Android SDK (its renderer is native and can't run here), compiled
// into the app in place of the real SDK. Only the members the app calls, under MapLibre's names.
package org.maplibre.android.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import org.maplibre.android.geometry.LatLng

/** A marker image; [resourceId] exists only in the stand-in, so tests can tell icons apart. */
class Icon internal constructor(val id: String, val bitmap: Bitmap, val resourceId: Int)

/** Makes icons from drawable resources, which must be bitmaps as in the real SDK. */
class IconFactory private constructor(private val context: Context) {

    fun fromResource(resourceId: Int): Icon {
        val drawable = context.getDrawable(resourceId)
        require(drawable is BitmapDrawable) { "Failed to decode image. The resource provided must be a Bitmap." }
        return Icon("com.mapbox.icons.icon_${++nextId}", drawable.bitmap, resourceId)
    }

    companion object {
        private var nextId = 0

        /** Unlike the real singleton, holds no context past the call, so none outlives a test. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): IconFactory = IconFactory(context.applicationContext)
    }
}

/** A point on the map with an icon. */
class Marker internal constructor(var position: LatLng, val icon: Icon?, val title: String?)

/** Builder for a [Marker]; a position is required. */
class MarkerOptions {
    private var position: LatLng? = null
    private var icon: Icon? = null
    private var title: String? = null

    fun position(position: LatLng): MarkerOptions = apply { this.position = position }

    fun icon(icon: Icon?): MarkerOptions = apply { this.icon = icon }

    fun title(title: String?): MarkerOptions = apply { this.title = title }

    /** The real SDK throws InvalidMarkerPositionException when the position is missing. */
    fun getMarker(): Marker = Marker(
        requireNotNull(position) { "Adding an invalid Marker to a Map. Missing the required position field." },
        icon,
        title,
    )
}
