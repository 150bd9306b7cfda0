/*
 * Immutable daily tally: delivery count plus money amounts held as Long cents.
 */
package com.weldanix.courier.core.model

data class Today(
    val deliveries: Int,
    val grossCents: Long,
    val feeCents: Long,
    val netCents: Long,
    val codCollectedCents: Long,
)
