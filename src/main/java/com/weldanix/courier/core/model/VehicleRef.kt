/*
 * Immutable vehicle reference holding only id, code and name strings.
 */
package com.weldanix.courier.core.model

data class VehicleRef(
    val id: String,
    val code: String,
    val name: String,
)
