/*
 * Lists the courier's past orders from history(), run inside BaseFragment's api helper, and
 * reloads them on every resume and on swipe-to-refresh. The binding exists only between
 * onCreateView and onDestroyView, so the load callbacks reach the view through the nullable _b.
 * Tapping a row opens OrderActivity for that order's id.
 */
package com.weldanix.courier.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldanix.courier.R
import com.weldanix.courier.core.Format
import com.weldanix.courier.core.model.Order
import com.weldanix.courier.databinding.FragmentDeliveriesBinding
import com.weldanix.courier.databinding.RowOrderBinding
import com.weldanix.courier.ui.BaseFragment
import com.weldanix.courier.ui.BindingAdapter
import com.weldanix.courier.ui.order.OrderActivity

/** The courier's own history: everything they've delivered or had cancelled. */
class DeliveriesFragment : BaseFragment() {

    private var _b: FragmentDeliveriesBinding? = null
    /**
     * Throws if read while _b is null, so use it only while the view exists.
     */
    private val b get() = _b!!

    private val adapter = BindingAdapter<Order, RowOrderBinding>(RowOrderBinding::inflate) { r, o, _ ->
        r.title.text = o.itemDescription
        r.route.text = "${o.pickup.address} → ${o.dropoff.address}"
        // Shows the delivery time when deliveredAt is set, otherwise the request time.
        r.meta.text = "#${o.code} · ${Format.dateTime(o.deliveredAt ?: o.requestedAt)}"
        r.price.text = Format.etb(o.fareCents)

        // Every status other than "DELIVERED" is labelled as cancelled.
        r.status.text = getString(if (o.status == "DELIVERED") R.string.st_done else R.string.st_cancelled)

        r.root.setOnClickListener { startActivity(OrderActivity.intent(requireContext(), o.id)) }
    }

    override fun onCreateView(inflater: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _b = FragmentDeliveriesBinding.inflate(inflater, c, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        b.list.layoutManager = LinearLayoutManager(requireContext())
        b.list.adapter = adapter
        b.swipe.setOnRefreshListener { load() }
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on each resume, coming back from OrderActivity also refreshes the
        // list.
        load()
    }

    private fun load() {
        // The view may be gone by the time the request finishes, hence the safe calls.
        api({
            val items = history().items
            adapter.submit(items)
            _b?.empty?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
            // Both blocks clear the spinner, so a pull-to-refresh never stays spinning.
            _b?.swipe?.isRefreshing = false
        }) { _b?.swipe?.isRefreshing = false }
    }

    override fun onDestroyView() {
        // Cleared before super so the binding does not outlive the view.
        _b = null
        super.onDestroyView()
    }
}
