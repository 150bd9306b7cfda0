/*
 * Immutable pairing of a user id with a role string.
 */
package com.weldanix.courier.core.model

data class TokenUser(
    val id: String,
    val role: String,
)
