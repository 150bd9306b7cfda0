/*
 * Formats integer cents as ETB amounts and meters as kilometres, and parses UTC ISO timestamps
 * ending in "Z" for display in Addis Ababa time.
 */
package com.weldanix.courier.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object Format {
    private val ADDIS: TimeZone = TimeZone.getTimeZone("Africa/Addis_Ababa")

    /** cents (Long) -> "1,250 ETB" / "1,250.50 ETB". Amounts stored as integer cents. */
    fun etb(cents: Long?): String {
        if (cents == null) return "—"
        // Whole amounts drop the decimals: 125000 gives "1,250 ETB" and 125050 gives "1,250.50
        // ETB".
        return if (cents % 100 == 0L) String.format(Locale.US, "%,d ETB", cents / 100)
        else String.format(Locale.US, "%,.2f ETB", cents / 100.0)
    }

    fun etbShort(cents: Long): String =
        if (cents % 100 == 0L) String.format(Locale.US, "ETB %,d", cents / 100)
        else String.format(Locale.US, "ETB %,.2f", cents / 100.0)

    /**
     * For example, 1250 meters gives "1.3 km".
     */
    fun km(meters: Long): String = String.format(Locale.US, "%.1f km", meters / 1000.0)

    fun parseIso(iso: String?): Date? {
        if (iso.isNullOrBlank()) return null
        // Tries the millisecond form first, then the whole-second form; only a literal Z suffix
        // matches, so offsets like +03:00 give null.
        val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'")
        for (p in patterns) {
            val f = SimpleDateFormat(p, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            try {
                return f.parse(iso)
            } catch (e: Throwable) {
            }
        }
        return null
    }

    fun dateTime(iso: String?): String {
        val d = parseIso(iso) ?: return "—"
        // A value that is missing or cannot be parsed shows "—", the same placeholder etb uses for
        // null.
        return SimpleDateFormat("d MMM, h:mm a", Locale.US).apply { timeZone = ADDIS }.format(d)
    }
}
