/*
 * Immutable stop record: name, address, coordinates, with optional phone and note.
 */
package com.weldanix.courier.core.model

data class Stop(
    val name: String,
    val phone: String?,
    val address: String,
    val lat: Double,
    val lng: Double,
    val note: String?,
)
