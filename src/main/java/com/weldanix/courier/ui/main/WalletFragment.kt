/*
 * Shows the courier's wallet: balance, fee and minimum info, a low-balance warning, held
 * cash-on-delivery, and a transaction list. Data reloads on every resume and on pull-to-refresh
 * through `api`, which takes a success block that fetches and binds, and a failure block that only
 * stops the spinner. The adapter is a fragment field, so it outlives view recreation and is
 * reattached in onViewCreated.
 */
package com.weldanix.courier.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldanix.courier.R
import com.weldanix.courier.core.Format
import com.weldanix.courier.core.model.WalletTx
import com.weldanix.courier.databinding.FragmentWalletBinding
import com.weldanix.courier.databinding.RowTxBinding
import com.weldanix.courier.ui.BaseFragment
import com.weldanix.courier.ui.BindingAdapter

class WalletFragment : BaseFragment() {
    private var _b: FragmentWalletBinding? = null
    private val b get() = _b!!

    /**
     * Only positive amounts get a "+" prefix. Zero and above are coloured ok, and negatives are
     * coloured bad.
     */
    private val adapter = BindingAdapter<WalletTx, RowTxBinding>(RowTxBinding::inflate) { r, t, _ ->
        r.title.text = t.description
        r.meta.text = Format.dateTime(t.createdAt)
        r.amount.text = (if (t.amountCents > 0) "+" else "") + Format.etb(t.amountCents)
        r.amount.setTextColor(
            requireContext().getColor(
                if (t.amountCents >= 0) R.color.ok else R.color.bad,
            ),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _b = FragmentWalletBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.list.layoutManager = LinearLayoutManager(requireContext())
        b.list.adapter = adapter
        b.list.isNestedScrollingEnabled = false
        b.swipe.setOnRefreshListener { load() }
        b.btnCall.setOnClickListener {
            // Does nothing until the profile has loaded with a support phone.
            val support = (activity as MainActivity).me.value?.supportPhone ?: return@setOnClickListener
            // ACTION_DIAL opens the dialer prefilled rather than placing the call.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$support")))
        }
    }

    override fun onResume() {
        super.onResume()
        load()
    }

    private fun load() {
        api(
            {
                val w = wallet()
                // The view may be gone by the time `wallet()` returns.
                val bb = _b ?: return@api
                bb.balance.text = Format.etbShort(w.balanceCents)
                bb.info.text = getString(R.string.wallet_info, Format.etb(w.orderFeeCents), Format.etb(w.minWalletBalanceCents))
                // For example, a balance of 5000 cents against a 10000 minimum shows the warning.
                bb.lowBalance.isVisible = w.balanceCents < w.minWalletBalanceCents
                bb.codHeld.isVisible = w.codHeldCents > 0
                bb.codHeld.text = getString(R.string.cod_held, Format.etb(w.codHeldCents), w.codHeldCount)
                adapter.submit(w.items)
                bb.swipe.isRefreshing = false
            },
            { _b?.swipe?.isRefreshing = false },
        )
    }

    override fun onDestroyView() {
        _b = null
        super.onDestroyView()
    }
}
