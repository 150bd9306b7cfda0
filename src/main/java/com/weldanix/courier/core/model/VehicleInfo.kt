/*
 * Immutable vehicle record: required class id and name, other details nullable.
 */
package com.weldanix.courier.core.model

data class VehicleInfo(
    val classId: String,
    val className: String,
    val plateNumber: String?,
    val make: String?,
    val model: String?,
    val color: String?,
)
