/*
 * Immutable vehicle class record with id, code, name, description, maxSize strings.
 */
package com.weldanix.courier.core.model

data class VehicleClass(
    val id: String,
    val code: String,
    val name: String,
    val description: String,
    val maxSize: String,
)
