package com.weldanix.courier.core.model

/** Courier wallet: balance, top-up limits and one page of transactions. */
data class WalletInfo(
    val balanceCents: Long,
    val minWalletBalanceCents: Long,
    val orderFeeCents: Long,
    val minTopUpCents: Long,
    val maxTopUpCents: Long,
    val codHeldCents: Long,
    val codHeldCount: Int,
    val items: List<WalletTx>,
    val page: Int,
    val total: Int,
)
