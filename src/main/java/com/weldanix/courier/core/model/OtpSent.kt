/*
 * Only phone is required; the other fields default to 0 or null.
 */
package com.weldanix.courier.core.model

data class OtpSent(
    val phone: String,
    val expiresInSec: Int = 0,
    val channel: String? = null,
    val telegramUrl: String? = null,
)
