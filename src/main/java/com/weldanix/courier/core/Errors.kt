/*
 * Picks the localized network string for NETWORK errors, otherwise a non-blank server message,
 * otherwise the generic string; non-ApiException errors always get the generic one.
 */
package com.weldanix.courier.core

import android.content.Context
import com.weldanix.courier.R

/** Maps errors to short user-facing messages. */
object Errors {
    fun message(context: Context, e: Throwable): String {
        val api = e as? ApiException
        return when {
            api?.code == "NETWORK" -> context.getString(R.string.err_network)
            api != null && !api.message.isNullOrBlank() -> api.message!!
            else -> context.getString(R.string.err_generic)
        }
    }
}
