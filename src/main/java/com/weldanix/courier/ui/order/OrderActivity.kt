/*
 * Runs the screen for one delivery order, driven by the server's copy of it. load fetches the
 * order by id and render stores it, then rebuilds the labels, buttons and map markers from its
 * status. The actions (slide, code, proof photo and release) each call the server. Slide, code and
 * photo then render the returned order, or reload after an error, and release closes the screen.
 * While the screen is at least started, a five-second poll and real-time events both trigger load.
 * The busy flag stops the slide, code and photo paths from sending overlapping calls, and the
 * saved instance state keeps the pending photo URI.
 */
package com.weldanix.courier.ui.order

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.weldanix.courier.R
import com.weldanix.courier.app
import com.weldanix.courier.core.Errors
import com.weldanix.courier.core.Format
import com.weldanix.courier.core.model.Order
import com.weldanix.courier.databinding.ActivityOrderBinding
import com.weldanix.courier.ui.BaseActivity
import com.weldanix.courier.ui.main.Locator
import com.weldanix.courier.ui.map.RideMap
import com.weldanix.courier.ui.onboarding.Photos
import com.weldanix.courier.ui.toast
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.maplibre.android.MapLibre
import org.maplibre.android.geometry.LatLng

/**
 * Screen for a single delivery: shows the pickup and dropoff stops on a map, the cash to
 * collect, and the action for the current stage.
 */
class OrderActivity : BaseActivity() {

    private lateinit var b: ActivityOrderBinding
    private lateinit var map: RideMap

    /**
     * The !! throws if the extra is missing, so callers should build the intent with the
     * companion's intent function.
     */
    private val orderId: String by lazy { intent.getStringExtra(EXTRA_ID)!! }
    /**
     * Stays null until the first successful render, so every button handler that reads it does
     * nothing before the order has loaded.
     */
    private var order: Order? = null
    /**
     * Set on the first render so the camera fits both stops only once. Later polls move the
     * markers but leave the camera where the courier put it.
     */
    private var framed = false
    /**
     * True while an arrive, pickup, deliver or proof call is in flight. Each success and failure
     * path sets it back to false.
     */
    private var busy = false
    /**
     * The file the camera writes into. It is saved in the instance state because the camera result
     * can arrive after the activity has been recreated.
     */
    private var photoUri: Uri? = null

    /**
     * Registered as a field so that registration happens before the activity starts. The note
     * dialog opens only when the camera reports a saved picture and a target URI is known.
     */
    private val takePhoto =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            if (saved) photoUri?.let { askProofNote(it) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // MapLibre has to be initialised before the layout that holds the map view is inflated.
        MapLibre.getInstance(this)
        b = ActivityOrderBinding.inflate(layoutInflater)
        setContentView(b.root)
        setupToolbar(b.toolbar, getString(R.string.delivery))
        b.toolbar.inflateMenu(R.menu.order_menu)
        b.toolbar.setOnMenuItemClickListener { onMenu(it) }
        photoUri = savedInstanceState?.getParcelable("photo")

        // Passes the saved state into the map so it can restore itself.
        map = RideMap(b.map).also { it.create(savedInstanceState) }

        // These handlers read the latest rendered order, so before the first load a tap does
        // nothing.
        b.btnNavPickup.setOnClickListener { order?.let { navigate(it.pickup.lat, it.pickup.lng) } }
        b.btnNavDropoff.setOnClickListener { order?.let { navigate(it.dropoff.lat, it.dropoff.lng) } }
        b.btnCallPickup.setOnClickListener { order?.pickup?.phone?.let(::dial) }
        b.btnCallDropoff.setOnClickListener { order?.dropoff?.phone?.let(::dial) }
        b.btnCode.setOnClickListener { askCode() }
        b.btnPhoto.setOnClickListener { takeProofPhoto() }
        b.btnClose.setOnClickListener { finish() }

        b.slide.onCompleted = { onSlide() }

        // While started, poll the order every five seconds and react to real-time events for it.
        lifecycleScope.launch {
            // Both child coroutines are cancelled when the activity stops and relaunched when it
            // starts again, so polling pauses in the background and loads once right away on each
            // return.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { while (isActive) { load(); delay(5_000) } }
                launch {
                    // Events whose data id is a different order are skipped.
                    app.realtime.events.collect { ev ->
                        if (ev.data.optString("id") != orderId) return@collect
                        // An update event triggers a fresh fetch instead of reading the event
                        // data. Any other event name is ignored.
                        when (ev.name) {
                            "order:cancelled" -> onCancelled()
                            "order:updated" -> load()
                        }
                    }
                }
            }
        }

        // Show the courier's position on the map.
        lifecycleScope.launch {
            // A one-time position fix. A null result leaves no courier marker, and the marker is
            // not refreshed later.
            Locator.current(this@OrderActivity)?.let {
                map.setDriver(LatLng(it.latitude, it.longitude))
            }
        }
    }

    /**
     * Forwards each activity lifecycle call to the map. Pause, stop and destroy reach the map
     * before super.
     */
    override fun onStart() { super.onStart(); map.onStart() }
    override fun onResume() { super.onResume(); map.onResume() }
    override fun onPause() { map.onPause(); super.onPause() }
    override fun onStop() { map.onStop(); super.onStop() }
    override fun onLowMemory() { super.onLowMemory(); map.onLowMemory() }
    override fun onDestroy() { map.onDestroy(); super.onDestroy() }
    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        // Pairs with the restore in onCreate so a photo taken across recreation can still be
        // matched.
        out.putParcelable("photo", photoUri)
        map.onSaveInstanceState(out)
    }

    private fun load() {
        // The fetched order goes straight into render. Errors with code NETWORK are silent, so a
        // dropped connection does not toast every five seconds.
        api({ render(order(orderId)) }) { e ->
            // Network failures are not reported here.
            if (e.code != "NETWORK") toast(Errors.message(this, e))
        }
    }

    private fun render(o: Order) {
        order = o
        // Status groups: ACCEPTED and ARRIVED are the pickup phase, PICKED_UP is carrying, and
        // DELIVERED, CANCELLED and EXPIRED are finished. A status outside these groups shows none
        // of the action panels, and the headline's else branch gives it the expired text.
        val inPickup = o.status == "ACCEPTED" || o.status == "ARRIVED"
        val carrying = o.status == "PICKED_UP"
        val finished = o.status == "DELIVERED" ||
            o.status == "CANCELLED" || o.status == "EXPIRED"

        b.toolbar.title = "#${o.code}"
        // Giving the delivery back is offered only before the parcel has been picked up.
        b.toolbar.menu.findItem(R.id.menu_release)?.isVisible = inPickup

        b.headline.text = getString(
            when (o.status) {
                "ACCEPTED" -> R.string.st_go_pickup
                "ARRIVED" -> R.string.st_at_pickup
                "PICKED_UP" -> R.string.st_delivering
                "DELIVERED" -> R.string.st_done
                "CANCELLED" -> R.string.st_cancelled
                else -> R.string.st_expired
            },
        )

        // Pickup and dropoff stops.
        b.pickupName.text = o.pickup.name
        // A note goes on its own line under the address; a null note adds nothing.
        b.pickupAddress.text = o.pickup.address + (o.pickup.note?.let { "\n$it" } ?: "")
        // A null or blank phone hides the call button.
        b.btnCallPickup.visibility = if (o.pickup.phone.isNullOrBlank()) View.GONE else View.VISIBLE
        // Only the stop the courier is heading to gets a navigate button: pickup while in the
        // pickup phase, dropoff while carrying.
        b.btnNavPickup.visibility = if (inPickup) View.VISIBLE else View.GONE

        b.dropoffName.text = o.dropoff.name
        b.dropoffAddress.text = o.dropoff.address + (o.dropoff.note?.let { "\n$it" } ?: "")
        b.btnCallDropoff.visibility = if (o.dropoff.phone.isNullOrBlank()) View.GONE else View.VISIBLE
        b.btnNavDropoff.visibility = if (carrying) View.VISIBLE else View.GONE

        b.parcel.text = buildString {
            // For example, a description "Documents" with size "SMALL" and fragile set gives
            // "Documents · small · " followed by the fragile string.
            append(o.itemDescription).append(" · ").append(o.size.lowercase())
            if (o.fragile) append(" · ").append(getString(R.string.fragile))
        }

        // Cash to collect at the current stage, in Birr.
        b.cash.text = buildString {
            // An amount due at pickup is shown only before pickup.
            if (o.dueAtPickupCents > 0 && inPickup) {
                append(getString(R.string.collect_at_pickup, Format.etb(o.dueAtPickupCents))).append('\n')
            }
            // The delivery amount shows until the order finishes. If part of it is cash on
            // delivery, that part is appended: dueOnDeliveryCents 15000 with codAmountCents 10000
            // shows both amounts, each passed in cents to Format.etb.
            if (o.dueOnDeliveryCents > 0 && !finished) {
                val cod = if (o.codAmountCents > 0) " " +
                    getString(R.string.cod_part, Format.etb(o.codAmountCents)) else ""
                append(getString(R.string.collect_on_delivery, Format.etb(o.dueOnDeliveryCents)) + cod)
                    .append('\n')
            }
            // Says there is nothing to collect only for an active order with no amounts.
            if (isEmpty() && !finished) append(getString(R.string.nothing_to_collect))
        }.trim()
        // trim removes the trailing newline, so a finished order with nothing added ends up empty
        // and the cash view is hidden.
        b.cash.visibility = if (b.cash.text.isNotEmpty()) View.VISIBLE else View.GONE

        // Stage-specific action.
        b.slide.visibility = if (inPickup) View.VISIBLE else View.GONE
        // The slider is visible only in ACCEPTED or ARRIVED, so the second label is in practice
        // the ARRIVED one.
        b.slide.setLabel(
            getString(
                if (o.status == "ACCEPTED") R.string.slide_arrived else R.string.slide_picked_up,
            ),
        )
        b.deliverBox.visibility = if (carrying) View.VISIBLE else View.GONE
        // After the code attempts run out, only the photo path is left for completing delivery.
        b.btnCode.visibility = if (carrying && o.codeAttemptsLeft > 0) View.VISIBLE else View.GONE
        // Once a proof photo exists, the same button delivers straight away, which matches the
        // check in takeProofPhoto.
        b.btnPhoto.text =
            getString(if (o.hasProofPhoto) R.string.photo_taken_deliver else R.string.no_code_photo)

        b.doneBox.visibility = if (finished) View.VISIBLE else View.GONE
        b.doneText.text = if (o.status == "DELIVERED")
            // Fare and fee appear only for a delivered order; cancelled and expired orders get the
            // generic text.
            getString(R.string.delivered_summary, Format.etb(o.fareCents), Format.etb(o.feeCents))
        else getString(R.string.delivery_ended)

        map.setPickup(LatLng(o.pickup.lat, o.pickup.lng))
        map.setDropoff(LatLng(o.dropoff.lat, o.dropoff.lng))
        if (!framed) {
            framed = true
            // Fits the camera to the two stops, using 40 as the padding argument to RideMap.
            map.fit(listOf(LatLng(o.pickup.lat, o.pickup.lng), LatLng(o.dropoff.lat, o.dropoff.lng)), 40)
        }
    }

    // ── Actions ──────────────────────────────────────────────────────

    private fun onSlide() {
        val o = order ?: return
        if (busy) return
        busy = true
        // On success the server's updated order is rendered. On failure busy is reset, the error
        // is shown, and a reload brings the screen back in line with the server.
        api({
            // ACCEPTED moves to arrive; any other status, which while the slider shows means
            // ARRIVED, moves to pickup.
            val next = if (o.status == "ACCEPTED") arrive(o.id) else pickup(o.id)
            busy = false
            render(next)
        }) { e -> busy = false; toast(Errors.message(this, e)); load() }
    }

    /** Asks for the 4-digit delivery code. */
    private fun askCode() {
        // Numeric keyboard, with the filter stopping input at four characters.
        val input = EditText(this).apply {
            hint = getString(R.string.code_hint4)
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(4))
            textSize = 28f
            gravity = Gravity.CENTER
        }
        val frame = FrameLayout(this).apply {
            // Converts 24 dp to pixels. At density 2.0 this is 48 px on each side.
            val pad = (24 * resources.displayMetrics.density).toInt()
            setPadding(pad, 0, pad, 0)
            addView(input)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.enter_code_title)
            .setMessage(R.string.enter_code_msg)
            .setView(frame)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val code = input.text.toString().trim()
                // Anything but exactly four characters after trimming shows an error and closes
                // the dialog without delivering.
                if (code.length != 4) toast(getString(R.string.err_code_4)) else deliver(code)
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * A null code sends an empty body, which is the path used after a proof photo.
     */
    private fun deliver(code: String?) {
        val o = order ?: return
        if (busy) return
        busy = true
        api({
            val done = deliver(o.id, if (code != null) mapOf("code" to code) else emptyMap())
            busy = false
            render(done)
        }) { e -> busy = false; toast(Errors.message(this, e)); load() }
    }

    /** Delivers without a code once a proof photo exists; otherwise takes one. */
    private fun takeProofPhoto() {
        val o = order ?: return
        // With a photo already on the server, delivery goes ahead without a code.
        if (o.hasProofPhoto) {
            deliver(null)
            return
        }
        // mkdirs is harmless when the folder already exists.
        val dir = File(cacheDir, "photos").apply { mkdirs() }
        // The authority must match a FileProvider declared for the app. The timestamp gives each
        // capture its own file name.
        val uri = FileProvider.getUriForFile(
            this,
            "$packageName.files",
            File(dir, "proof-${System.currentTimeMillis()}.jpg"),
        )
        // Stored before launching so that the result callback and onSaveInstanceState can both
        // reach it.
        photoUri = uri
        takePhoto.launch(uri)
    }

    /** Asks for a note of at least two characters to go with the proof photo, then uploads both. */
    private fun askProofNote(uri: Uri) {
        val input = EditText(this).apply { hint = getString(R.string.proof_note_hint) }
        val frame = FrameLayout(this).apply {
            // 20 dp in pixels, the same conversion as in askCode.
            val pad = (20 * resources.displayMetrics.density).toInt()
            setPadding(pad, 0, pad, 0)
            addView(input)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.proof_note_title)
            .setView(frame)
            .setPositiveButton(R.string.delivered) { _, _ ->
                val note = input.text.toString().trim()
                // A note shorter than two characters after trimming reopens the dialog with the
                // same photo. For example, "a" is rejected.
                if (note.length < 2) {
                    toast(getString(R.string.required))
                    askProofNote(uri)
                } else {
                    uploadProof(uri, note)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun uploadProof(uri: Uri, note: String) {
        val o = order ?: return
        lifecycleScope.launch {
            // Preparation runs off the main thread. Any exception becomes null and ends in the
            // file error toast.
            val jpeg = runCatching { withContext(Dispatchers.Default) {
                Photos.prepareJpeg(this@OrderActivity, uri)
            } }.getOrNull()
            if (jpeg == null) {
                toast(getString(R.string.err_file))
                return@launch
            }
            // The image goes in the multipart field "file" with the file name proof.jpg.
            val file = MultipartBody.Part.createFormData(
                "file",
                "proof.jpg",
                jpeg.toRequestBody("image/jpeg".toMediaType()),
            )
            // Checked only after the JPEG is ready. If another call is in flight by then, this
            // upload is dropped.
            if (busy) return@launch
            busy = true
            api({
                // The proof is uploaded first. If that call throws, deliver is never called and
                // the failure handler runs.
                proof(o.id, note.toRequestBody("text/plain".toMediaType()), file)
                val done = deliver(o.id, emptyMap())
                busy = false
                render(done)
            }) { e -> busy = false; toast(Errors.message(this@OrderActivity, e)); load() }
        }
    }

    private fun onMenu(item: MenuItem): Boolean {
        // Only the release item opens anything, but every item is reported as handled.
        if (item.itemId == R.id.menu_release) {
            MaterialAlertDialogBuilder(this)
                .setTitle(R.string.release_title)
                .setMessage(R.string.release_msg)
                .setPositiveButton(R.string.release_confirm) { _, _ ->
                    api({
                        // Uses orderId rather than the loaded order, so release works even before
                        // the first load. The screen closes only after the server accepts.
                        release(orderId, mapOf("reason" to "Courier gave the delivery back"))
                        finish()
                    }) { toast(Errors.message(this, it)) }
                }
                .setNegativeButton(R.string.keep, null)
                .show()
        }
        return true
    }

    private fun onCancelled() {
        // Not cancelable, so the only way out is OK, which closes the screen.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.cancelled_title)
            .setMessage(R.string.cancelled_msg)
            .setPositiveButton(R.string.ok) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    private fun dial(phone: String) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    private fun navigate(lat: Double, lng: Double) {
        val n = Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$lat,$lng"))
        // Opens the navigation URI only if some installed app handles it; otherwise it opens the
        // directions web address.
        if (n.resolveActivity(packageManager) != null) startActivity(n)
        else startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination=$lat,$lng")))
    }

    companion object {
        private const val EXTRA_ID = "id"
        /**
         * Builds the launch intent carrying the order id that orderId reads.
         */
        fun intent(context: Context, id: String) =
            Intent(context, OrderActivity::class.java).putExtra(EXTRA_ID, id)
    }
}
