/*
 * Holds one courier order as an immutable value, with two Stop endpoints, a VehicleRef, money as
 * whole cents in Long, and timestamps as nullable strings.
 */
package com.weldanix.courier.core.model

/**
 * As a data class, equality compares every field, and copy() returns a changed order without
 * mutating this one.
 */
data class Order(
    val id: String,
    val code: String,
    val status: String,
    val vehicleClass: VehicleRef,
    val size: String,
    val fragile: Boolean,
    val itemDescription: String,
    val pickup: Stop,
    val dropoff: Stop,
    val fareCents: Long,
    val farePayer: String,
    val codAmountCents: Long,
    val codStatus: String,
    val dueAtPickupCents: Long,
    val dueOnDeliveryCents: Long,
    val priceBand: String?,
    val distanceMeters: Long,
    val durationSec: Long,
    val pickupDistanceKm: Double?,
    val proofMethod: String?,
    val hasProofPhoto: Boolean,
    val codeAttemptsLeft: Int,
    val hasCode: Boolean,
    val feeCents: Long,
    val expiresAt: String?,
    val requestedAt: String?,
    val acceptedAt: String?,
    val pickedUpAt: String?,
    val deliveredAt: String?,
)
