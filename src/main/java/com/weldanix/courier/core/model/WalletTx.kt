package com.weldanix.courier.core.model

/** One wallet ledger entry. */
data class WalletTx(
    val id: String,
    val reference: String,
    val type: String,
    /** Smallest currency unit (cents). */
    val amountCents: Long,
    val balanceAfterCents: Long,
    val description: String,
    val createdAt: String,
)
