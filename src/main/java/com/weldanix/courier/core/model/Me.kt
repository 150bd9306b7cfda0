/*
 * Holds one account's profile, approval state, vehicle, documents, wallet and notification counts
 * as a single immutable value with generated equals, hashCode and copy.
 */
package com.weldanix.courier.core.model

/**
 * Wallet amounts are whole cents in Long, and rating, vehicle, phone and email may be null.
 */
data class Me(
    val id: String,
    val phone: String?,
    val firstName: String,
    val lastName: String,
    val email: String?,
    val serviceCity: String,
    val approvalStatus: String,
    val rejectReason: String?,
    val isOnline: Boolean,
    val rating: Double?,
    val ratingCount: Int,
    val vehicle: VehicleInfo?,
    val documents: List<DocInfo>,
    val requiredDocuments: List<String>,
    val walletBalanceCents: Long,
    val minWalletBalanceCents: Long,
    val unreadNotifications: Int,
    val supportPhone: String
)
