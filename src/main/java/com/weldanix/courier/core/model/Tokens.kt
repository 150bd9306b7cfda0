/*
 * Immutable token bundle; omitted expiry defaults to 0, isNewUser to false.
 */
package com.weldanix.courier.core.model

data class Tokens(
    val accessToken: String,
    val refreshToken: String,
    val expiresInSec: Int = 0,
    val user: TokenUser,
    val isNewUser: Boolean = false,
)
