/*
 * Runs the courier's home screen: it inflates a view, starts a map, and keeps the active delivery,
 * the offer list, the wallet balance and today's net figure current. While the view is at least
 * STARTED, three sources drive updates: the profile flow from MainActivity, a 10-second polling
 * loop and realtime events. The polling loop and the realtime events both refresh through load().
 * load() fetches the current order first and asks for offers only when there is none and the
 * courier is online, so the online flag written by the profile collector decides what load()
 * shows. The map follows the fragment's lifecycle callbacks and is destroyed along with the view.
 */
package com.weldanix.courier.ui.main

import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.weldanix.courier.R
import com.weldanix.courier.app
import com.weldanix.courier.core.Errors
import com.weldanix.courier.core.Format
import com.weldanix.courier.core.model.Order
import com.weldanix.courier.databinding.FragmentHomeBinding
import com.weldanix.courier.databinding.RowOfferBinding
import com.weldanix.courier.ui.BaseFragment
import com.weldanix.courier.ui.BindingAdapter
import com.weldanix.courier.ui.map.RideMap
import com.weldanix.courier.ui.order.OrderActivity
import com.weldanix.courier.ui.toast
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLng

/**
 * Home tab: today's net earnings, the wallet balance, the active delivery,
 * incoming offers and the live map.
 */
class HomeFragment : BaseFragment() {

    private var _b: FragmentHomeBinding? = null
    /**
     * Throws once onDestroyView has cleared _b, so code that runs later checks _b before touching
     * views.
     */
    private val b get() = _b!!
    private var map: RideMap? = null
    private var online = false
    /**
     * Id of the active order, set by load() and read when the active card is tapped; null when
     * there is none.
     */
    private var current: String? = null

    /**
     * The meta line joins only the non-null parts with " · ", so the pickup distance is left out
     * when it is unknown and the cash-on-delivery part appears only when its amount is above 0.
     * Declining reloads so the row goes away.
     */
    private val adapter = BindingAdapter<Order, RowOfferBinding>(RowOfferBinding::inflate) { r, o, _ ->
        r.title.text = o.itemDescription
        r.route.text = "${o.pickup.address}\n→ ${o.dropoff.address}"
        r.meta.text = listOfNotNull(
            o.pickupDistanceKm?.let { getString(R.string.km_away, it) },
            Format.km(o.distanceMeters),
            getString(if (o.farePayer == "SENDER") R.string.sender_pays else R.string.recipient_pays),
            if (o.codAmountCents > 0) getString(R.string.cod_amount, Format.etb(o.codAmountCents)) else null,
        ).joinToString(" · ")
        r.price.text = Format.etb(o.fareCents)
        r.btnAccept.setOnClickListener { accept(o.id) }
        r.btnDecline.setOnClickListener { api({ decline(o.id); load() }) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // MapLibre is initialised before inflation because the layout holds the map view.
        MapLibre.getInstance(requireContext())
        _b = FragmentHomeBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved state goes to create so the map can restore; the camera starts at a fixed point at
        // zoom 12.5 until locate() moves it.
        map = RideMap(b.map).also { it.create(savedInstanceState); it.moveTo(LatLng(9.0108, 38.7613), 12.5, false) }
        b.list.layoutManager = LinearLayoutManager(requireContext())
        b.list.adapter = adapter

        b.btnLocate.setOnClickListener { locate() }

        // Earnings and balance both open the wallet tab.
        b.earnCol.setOnClickListener { (activity as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottomNav)?.selectedItemId = R.id.tab_wallet }
        b.balanceCol.setOnClickListener { (activity as? MainActivity)?.findViewById<BottomNavigationView>(R.id.bottomNav)?.selectedItemId = R.id.tab_wallet }
        b.activeCard.setOnClickListener { current?.let { startActivity(OrderActivity.intent(requireContext(), it)) } }

        viewLifecycleOwner.lifecycleScope.launch {
            // The three child coroutines are cancelled when the view stops and started again when
            // it starts, so polling and event handling pause in the background.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    (activity as MainActivity).me.collect { me ->
                        if (me != null) {
                            online = me.isOnline
                            b.balanceValue.text = Format.etbShort(me.walletBalanceCents)
                            // Shows the low-balance card while the balance is strictly under the
                            // minimum, for example 4000 against 5000 cents.
                            b.lowCard.isVisible = me.walletBalanceCents < me.minWalletBalanceCents
                            renderEmpty()
                        }
                    }
                }
                launch {    // poll every 10 s while started
                    // Loads at once on each start, then every 10 seconds.
                    while (isActive) { load(); delay(10_000) }
                }
                launch {
                    // Offer events also give haptic feedback; any other event name is ignored.
                    requireContext().app.realtime.events.collect { e ->
                        when (e.name) {
                            "order:offer" -> { load(); b.root.performHapticFeedback(HapticFeedbackConstants.CONFIRM) }
                            "order:taken", "order:expired", "order:cancelled", "order:updated" -> load()
                            "wallet:updated" -> load()
                        }
                    }
                }
            }
        }
        locate()
    }

    private fun load() {
        // Returns without doing anything once the view has been destroyed.
        if (_b == null) return
        api({
            val cur = current().order
            current = cur?.id
            b.activeCard.isVisible = cur != null
            if (cur != null) {
                b.activeTitle.text = getString(R.string.active_delivery, cur.code)
                b.activeStatus.text = statusText(cur.status)
            }

            // With an active order or while offline this is an empty list, which clears both the
            // rows and the map markers.
            val offers = if (cur == null && online) offers().items else emptyList()
            adapter.submit(offers)
            // One marker at each offer's pickup point.
            map?.setCars(offers.map { LatLng(it.pickup.lat, it.pickup.lng) })
            renderEmpty()

            // Today's total is fetched after the list is updated, so a failure here leaves the
            // offers already shown.
            val t = today()
            b.todayValue.text = Format.etbShort(t.netCents)

        }, onError = {
            // Network failures and NOT_APPROVED stay silent.
            val code = it.code
            if (code != "NETWORK" && code != "NOT_APPROVED") context?.let { c -> toast(c, Errors.message(requireContext(), it)) }
        })
    }

    /**
     * Any status other than the three listed shows the done text.
     */
    private fun statusText(s: String) = getString(
        when (s) { "ACCEPTED" -> R.string.st_go_pickup; "ARRIVED" -> R.string.st_at_pickup; "PICKED_UP" -> R.string.st_delivering; else -> R.string.st_done })

    private fun renderEmpty() {
        val bb = _b ?: return
        // The empty message shows only when there are no offers and no active card, and its text
        // depends on whether the courier is online.
        bb.empty.isVisible = adapter.itemCount == 0 && bb.activeCard.visibility != View.VISIBLE
        bb.empty.text = getString(if (online) R.string.no_offers else R.string.offline_hint)
    }

    private fun accept(id: String) {
        // On success this opens the order screen. On failure it shows a toast. Both paths reload,
        // so an offer that is gone leaves the list.
        api({ val o = accept(id); startActivity(OrderActivity.intent(requireContext(), o.id)); load() },
            onError = { context?.let { c -> toast(c, Errors.message(requireContext(), it)) }; load() })
    }

    private fun locate() {
        val ctx = context ?: return
        // Without permission, or when no fix comes back, the map stays where it is.
        if (!Locator.hasPermission(ctx)) return
        viewLifecycleOwner.lifecycleScope.launch {
            val loc = Locator.current(ctx) ?: return@launch
            // The view may have been destroyed while waiting for the location.
            if (_b == null) return@launch
            val p = LatLng(loc.latitude, loc.longitude)
            map?.setPickup(p)
            map?.moveTo(p, 14.5)
        }
    }

    override fun onStart() { super.onStart(); map?.onStart() }
    override fun onResume() { super.onResume(); map?.onResume() }
    /**
     * Pause and stop reach the map before super, which is the reverse of start and resume.
     */
    override fun onPause() { map?.onPause(); super.onPause() }
    override fun onStop() { map?.onStop(); super.onStop() }
    override fun onLowMemory() { super.onLowMemory(); map?.onLowMemory() }
    override fun onSaveInstanceState(out: Bundle) { super.onSaveInstanceState(out); map?.onSaveInstanceState(out) }
    /**
     * Clears the map and the binding before super, so later callbacks find both null.
     */
    override fun onDestroyView() { map?.onDestroy(); map = null; _b = null; super.onDestroyView() }
}
