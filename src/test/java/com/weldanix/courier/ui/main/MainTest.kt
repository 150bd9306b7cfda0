/*
 * Drives MainActivity and its bottom-navigation tabs against the fake Backend. Each test starts
 * signed in, with default answers for the profile, the current order and today's stats. Tests
 * cover the online switch with location and permission cases, home offers with their map markers,
 * the deliveries, wallet and profile tabs, and routing away when the courier is not approved.
 * locate() is shared with the service tests.
 */
package com.weldanix.courier.ui.main

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.location.*
import android.location.LocationManager.GPS_PROVIDER as GPS
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanix.courier.*
import com.weldanix.courier.Backend.Companion.me
import com.weldanix.courier.Backend.Companion.order
import com.weldanix.courier.R.id.*
import com.weldanix.courier.core.model.*
import com.weldanix.courier.service.CourierService
import com.weldanix.courier.stubs.HostRunner
import com.weldanix.courier.ui.auth.LauncherActivity
import com.weldanix.courier.ui.onboarding.ApplicationActivity
import com.weldanix.courier.ui.order.OrderActivity
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.maplibre.android.maps.*
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication as app
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Grants fine location, enables GPS and simulates a 9.01 / 38.76 fix; the online and location
 * request bodies carry these values.
 */
fun locate() {
    shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION)
    val lm = shadowOf(app().getSystemService(LocationManager::class.java))
    lm.setProviderEnabled(GPS, true)
    lm.simulateLocation(Location(GPS).apply { latitude = 9.01; longitude = 38.76 })
}

@RunWith(HostRunner::class)
class MainTest {
    private val be = Backend()
    private lateinit var m: MainActivity

    /**
     * The defaults give an approved offline courier, no current order, and 27_050 cents earned
     * today.
     */
    @Before fun start() {
        be.start()
        app().app.session.save("a1", "r1", "c1")
        be.on("GET", "courier/me", body = me())
        be.on("GET", "courier/orders/current", body = CurrentOrder(null))
        be.on("GET", "courier/stats/today", body = Today(1, 0, 0, 27_050, 0))
    }
    @After fun stop() { app().app.realtime.disconnect(); be.stop() }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { m = it; waitUntil { it.me.value != null || it.isFinishing } }
    /**
     * Each tab's fragment is tagged with its menu item id as a string.
     */
    private fun tab(id: Int): View { m.binding.bottomNav.selectedItemId = id; return m.supportFragmentManager.findFragmentByTag("$id")!!.requireView() }
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    /**
     * Creates and binds a holder of view type 0 directly, so rows can be read without a layout
     * pass.
     */
    private fun row(l: RecyclerView, i: Int): View {
        val a = l.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(l, 0).also { a.bindViewHolder(it, i) }.itemView
    }
    /**
     * Pops the next activity started by m, so repeated calls consume starts in order.
     */
    private fun opened(c: Class<*>) = assertEquals(c.name, shadowOf(m).nextStartedActivity.component!!.className)
    /**
     * Advances the paused main looper's clock, so delayed and periodic work runs.
     */
    private fun idle(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun posted(i: Int) = be.calls("POST", "courier/online")[i].body.readUtf8()

    @Test fun switchGoesOnlineAndOffline() {
        var on = false
        be.onCall("GET", "courier/me") { Backend.json(200, me(online = on)) }
        // Each POST flips the stored state, so the next profile answer reports the new state.
        be.onCall("POST", "courier/online") { on = !on; Backend.json(200, mapOf("ok" to true)) }
        locate()
        val sw = main().binding.switchOnline
        sw.performClick()
        waitUntil { CourierService.isOnline(m) && m.me.value!!.isOnline }
        // Going online sends the fix; going offline below sends no location.
        assertEquals("""{"online":true,"lat":9.01,"lng":38.76}""", posted(0))
        val s = shadowOf(app())
        assertEquals(CourierService::class.java.name, s.nextStartedService.component!!.className)
        sw.performClick()
        waitUntil { !CourierService.isOnline(m) }
        assertEquals("""{"online":false}""", posted(1))
        assertEquals(CourierService::class.java.name, s.nextStoppedService.component!!.className)
    }

    @Test fun refusedOrNoLocationStaysOff() {
        val sw = main().binding.switchOnline
        sw.performClick()
        val r = shadowOf(m).lastRequestedPermission
        // -1 is PERMISSION_DENIED for every permission asked for, which leaves the switch off.
        m.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, IntArray(r.requestedPermissions.size) { -1 })
        assertFalse(sw.isChecked)
        // Permission is granted but no fix is simulated. After 16 seconds of looper time the
        // switch falls back off with the location message, and no online request is sent.
        shadowOf(app()).grantPermissions(ACCESS_FINE_LOCATION)
        sw.performClick()
        idle(16)
        waitUntil { !sw.isChecked }
        assertEquals(m.getString(R.string.err_location_needed), ShadowToast.getTextOfLatestToast())
        assertTrue(be.calls("POST", "courier/online").isEmpty())
    }

    @Test fun homeOffersOnlyOnlineAndFree() {
        be.on("GET", "courier/orders/offers", body = OrderList(listOf(order("o1", "REQUESTED"), order("o2", "REQUESTED"))))
        val f = tab(main().binding.bottomNav.selectedItemId)
        val l = f.findViewById<RecyclerView>(list)
        idle(10)
        // More than one stats request after 10 seconds shows the stats are polled.
        waitUntil { be.calls("GET", "courier/stats/today").size > 1 }
        assertEquals(0, l.adapter!!.itemCount)
        // While offline, no offers are listed and 27_050 cents reads "ETB 270.50".
        assertEquals(listOf(m.getString(R.string.offline_hint), "ETB 270.50"), listOf(f.text(empty), f.text(todayValue)))
        be.on("GET", "courier/me", body = me(online = true))
        m.refreshMe()
        waitUntil { m.me.value!!.isOnline }
        idle(10)
        // Once the profile reports online, both offers are listed.
        waitUntil { l.adapter!!.itemCount == 2 }
        lateinit var mm: MapLibreMap
        f.findViewById<MapView>(map).getMapAsync { mm = it }
        // Each offer gets a square_blue marker, the first at the sample pickup longitude 38.75.
        assertEquals(List(2) { R.drawable.square_blue }, mm.markers.map { it.icon!!.resourceId })
        assertEquals(38.75, mm.markers[0].position.longitude, 0.0)
        be.on("POST", "courier/orders/o1/accept", body = order())
        be.on("GET", "courier/orders/current", body = CurrentOrder(order()))
        // Accepting empties the list, opens OrderActivity, shows the active card and clears the
        // offer markers.
        row(l, 0).findViewById<View>(btnAccept).performClick()
        waitUntil { l.adapter!!.itemCount == 0 }
        opened(OrderActivity::class.java)
        assertTrue(f.findViewById<View>(activeCard).isShown && mm.markers.isEmpty())
    }

    @Test fun deliveriesRowsStatusAndBack() {
        be.on("GET", "courier/orders", body = OrderList(listOf(order("o1", "DELIVERED"), order("o2", "CANCELLED"))))
        main()
        val l = tab(tab_deliveries).findViewById<RecyclerView>(list)
        waitUntil { l.adapter!!.itemCount == 2 }
        // Status values are shown as readable labels.
        assertEquals(listOf("Delivered", "Cancelled"), (0..1).map { row(l, it).text(status) })
        row(l, 1).performClick()
        opened(OrderActivity::class.java)
        m.onBackPressedDispatcher.onBackPressed()
        // Back from a non-home tab returns to the home tab.
        assertEquals(tab_home, m.binding.bottomNav.selectedItemId)
    }

    @Test fun walletFiguresAndColours() {
        fun tx(c: Long) = WalletTx("t$c", "r", "FEE", c, 0, "x", "")
        be.on("GET", "courier/wallet", body = WalletInfo(4_000, 5_000, 1_500, 0, 0, 3_000, 2, listOf(tx(1_500), tx(-500)), 1, 2))
        main()
        val f = tab(tab_wallet)
        val l = f.findViewById<RecyclerView>(list)
        waitUntil { l.adapter!!.itemCount == 2 }
        // Amounts are in cents: 4_000 reads "ETB 40", 1_500 reads 15 ETB, 5_000 reads 50 ETB, and
        // 3_000 held over 2 deliveries reads 30 ETB.
        assertEquals(listOf("ETB 40", "Fee per delivery 15 ETB · minimum balance 50 ETB", "Cash on delivery held: 30 ETB (2 deliveries)"),
            listOf(balance, info, codHeld).map { f.text(it) })
        // A balance of 4_000 is below the 5_000 minimum, so the low-balance notice shows.
        assertTrue(f.findViewById<View>(lowBalance).isShown)
        val a = (0..1).map { row(l, it).findViewById<TextView>(amount) }
        assertEquals(listOf("+15 ETB", "-5 ETB"), a.map { it.text.toString() })
        // Positive amounts use the ok colour and negative ones the bad colour.
        assertEquals(listOf(m.getColor(R.color.ok), m.getColor(R.color.bad)), a.map { it.currentTextColor })
        f.findViewById<View>(btnCall).performClick()
        // The call button dials the support phone from the profile.
        assertEquals("tel:+251900000000", shadowOf(m).nextStartedActivity.dataString)
    }

    @Test fun profileLinesAndLogout() {
        be.on("GET", "courier/me", body = me(docs = listOf("NATIONAL_ID"))
            .copy(rating = 4.56, ratingCount = 12, vehicle = VehicleInfo("v1", "Motorbike", "AB12", null, null, "red")))
        main()
        val f = tab(tab_profile)
        // 4.56 with 12 ratings reads "★ 4.6 (12)", and the pending NATIONAL_ID document reads
        // "Uploaded, in review".
        assertEquals(listOf("Abebe Kebede", "+251911000111", "★ 4.6 (12)", "Motorbike · AB12 · red", "National ID: Uploaded, in review", "Support: +251900000000"),
            listOf(name, phone, rating, vehicle, docs, support).map { f.text(it) })
        f.findViewById<View>(btnLogout).performClick()
        // Logout clears the session and goes back to the launcher.
        assertFalse(m.app.session.isLoggedIn)
        opened(LauncherActivity::class.java)
    }

    @Test fun notApprovedIsRoutedAway() {
        be.on("GET", "courier/me", body = me(status = "PENDING"))
        // A PENDING courier makes MainActivity finish and open ApplicationActivity.
        assertTrue(main().isFinishing)
        opened(ApplicationActivity::class.java)
    }
}
