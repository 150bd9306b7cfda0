/*
 * Drives the courier application screen against a local Backend. Each test registers canned
 * responses with on, opens the activity through open, acts on its views, then checks the recorded
 * requests, toasts, texts and visibilities. open serves the profile before setup, because the
 * activity asks for it at once and builds its document rows only after the answer arrives. Saving,
 * uploading and polling complete asynchronously, so every check waits through waitUntil.
 */
package com.weldanix.courier.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.graphics.*
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.weldanix.courier.*
import com.weldanix.courier.core.model.*
import com.weldanix.courier.stubs.HostRunner
import com.weldanix.courier.ui.main.MainActivity
import java.io.File
import java.time.Duration
import okhttp3.MultipartReader
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ApplicationActivityTest {
    private val be = Backend()
    // Served in every test: the form takes the label Motorbike, while the saved profile must carry
    // the id v1.
    @Before fun start() { be.start(); be.on("GET", "courier/vehicle-classes", body = listOf(VehicleClass("v1", "BIKE", "Motorbike", "", "S"))) }
    @After fun stop() = be.stop()

    private fun open(me: Me): ApplicationActivity {
        be.on("GET", "courier/me", body = me)
        return Robolectric.buildActivity(ApplicationActivity::class.java).setup().get().also { a -> waitUntil { a.binding.docs.childCount > 0 } }
    }

    @Test fun checksThenSaveThenSubmit() {
        be.on("PUT", "courier/profile"); be.on("POST", "courier/submit", body = mapOf("status" to "PENDING"))
        // Passing the default required documents as docs lets submit be enabled; a draft without
        // them keeps it disabled, as the gallery test checks.
        val a = open(Backend.me("DRAFT", docs = Backend.me().requiredDocuments)); val b = a.binding
        fun refused(msg: Int) { b.btnSave.performClick(); assertEquals(a.getString(msg), ShadowToast.getTextOfLatestToast()) }
        // Checks run in the order name, vehicle, plate: each step fixes only the previous error,
        // so the next one surfaces, and no refused save may reach the backend.
        b.firstName.setText(" "); refused(R.string.err_name)
        b.firstName.setText("Abebe"); refused(R.string.err_vehicle)
        b.vehicleClass.setText("Motorbike", false); b.plate.setText(" A "); refused(R.string.err_plate)
        assertTrue(be.calls("PUT", "courier/profile").isEmpty())
        b.plate.setText("AA 123"); b.make.setText("Bajaj"); b.btnSave.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == a.getString(R.string.saved) }
        val body = JSONObject(be.calls("PUT", "courier/profile")[0].body.readUtf8())
        // The vehicle label is sent as its id, so the expected line reads "Abebe v1 AA 123 Bajaj".
        assertEquals("Abebe v1 AA 123 Bajaj", listOf("firstName", "vehicleClassId", "plateNumber", "vehicleMake").joinToString(" ") { body.getString(it) })
        assertTrue(b.btnSubmit.isEnabled); b.btnSubmit.performClick()
        waitUntil { be.calls("POST", "courier/submit").isNotEmpty() }
        // Submitting saves the profile again first, so the non-GET calls are PUT profile, PUT
        // profile, POST submit, in that order.
        assertEquals(listOf("profile", "profile", "submit"), be.requests.filter { it.method != "GET" }.map { it.path!!.substringAfterLast('/') })
    }

    // A 3200x1600 source, scaled so its long side is 1600, must arrive as a 1600x800 JPEG.
    @Test fun galleryImageUploadedAsJpegAtMost1600() {
        be.on("POST", "courier/documents/NATIONAL_ID", body = DocInfo("d1", "NATIONAL_ID", "PENDING"))
        val a = open(Backend.me("DRAFT")); assertFalse(a.binding.btnSubmit.isEnabled)
        val f = File(a.cacheDir, "big.jpg")
        f.outputStream().use { Bitmap.createBitmap(3200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        // The first document row's button opens a chooser; item 1 of it is the gallery choice,
        // whose result is fed back as a file URI.
        a.binding.docs.getChildAt(0).findViewById<View>(R.id.btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val sa = shadowOf(a); sa.receiveResult(sa.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(f)))
        // Decoding, scaling and posting can take long, so the wait is raised to 20 seconds.
        waitUntil(20_000) { be.calls("POST", "courier/documents/NATIONAL_ID").isNotEmpty() }
        val r = be.calls("POST", "courier/documents/NATIONAL_ID")[0]
        // The boundary comes from the request's Content-Type; the first part must be the form
        // field named file.
        val p = MultipartReader(r.body, r.getHeader("Content-Type")!!.substringAfter("boundary=")).nextPart()!!
        assertTrue(p.headers["Content-Disposition"]!!.contains("name=\"file\""))
        assertEquals("image/jpeg", p.headers["Content-Type"])
        val bytes = p.body.readByteArray(); val o = BitmapFactory.Options()
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, o)
        assertEquals("image/jpeg 1600x800", "${o.outMimeType} ${o.outWidth}x${o.outHeight}")
    }

    @Test fun rejectedPendingApproved() {
        val a = open(Backend.me("REJECTED").copy(rejectReason = "Blurry ID"))
        assertEquals(a.getString(R.string.application_rejected, "Blurry ID"), a.binding.status.text.toString())
        assertEquals(View.VISIBLE, a.binding.form.visibility)
        val p = open(Backend.me("PENDING"))
        assertEquals(a.getString(R.string.application_pending), p.binding.status.text.toString())
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(p.binding.form.visibility, p.binding.btnRefresh.visibility))
        be.on("GET", "courier/me", body = Backend.me("APPROVED"))
        // Approval is found only by polling, so the main looper is advanced 15 seconds for the
        // pending screen to ask for me again; it then finishes and starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15))
        waitUntil { p.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(p).nextStartedActivity.component!!.className)
    }
}
