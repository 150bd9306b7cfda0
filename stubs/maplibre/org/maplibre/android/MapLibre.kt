// Plain stand-in for MapLibre's Android SDK (its renderer is native and can't run here), compiled
// into the app in place of the real SDK. Only the members the app calls, under MapLibre's names.
package org.maplibre.android

import android.content.Context

/** Process-wide MapLibre setup; must exist before a MapView is created. */
class MapLibre private constructor() {

    companion object {
        private var instance: MapLibre? = null

        /** Initialises MapLibre once; later calls return the same instance. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): MapLibre = instance ?: MapLibre().also { instance = it }
    }
}
