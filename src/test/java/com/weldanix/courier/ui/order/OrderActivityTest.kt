/*
 * Drives the order screen for order o1 against a local Backend. open serves the order in a given
 * status and waits until the pickup name is shown; tests then act through the slide control,
 * buttons, dialogs or toolbar menu. Checks read back the POSTs recorded under courier/orders/o1,
 * as JSON or multipart, and the texts shown. confirm answers the latest dialog, typing into its
 * first text field when given input.
 */
package com.weldanix.courier.ui.order

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.*
import android.view.MotionEvent.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.weldanix.courier.*
import com.weldanix.courier.core.*
import com.weldanix.courier.stubs.HostRunner
import com.weldanix.courier.ui.SlideView
import java.io.File
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.MultipartReader
import org.json.JSONObject
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*

@RunWith(HostRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrderActivityTest {
    private val be = Backend()
    @Before fun start() { be.start() }
    @After fun stop() = be.stop()

    private fun open(status: String): OrderActivity {
        be.on("GET", "courier/orders/o1", body = Backend.order(status = status))
        val a = Robolectric.buildActivity(OrderActivity::class.java, OrderActivity.intent(RuntimeEnvironment.getApplication(), "o1")).setup().get()
        waitUntil { a.text(R.id.pickupName).isNotEmpty() }
        return a
    }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun post(a: String) = be.calls("POST", "courier/orders/o1/$a")
    // Depth-first search of the view tree for the first EditText; null when there is none, so
    // confirm with input fails on a dialog without a field.
    private fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
    private fun confirm(input: String? = null) = (ShadowDialog.getLatestDialog() as AlertDialog).run {
        input?.let { edit(window!!.decorView)!!.setText(it) }; getButton(AlertDialog.BUTTON_POSITIVE).performClick(); waitUntil { true }
    }

    @Test fun slideArrivesThenPicksUp() {
        be.on("POST", "courier/orders/o1/arrive", body = Backend.order(status = "ARRIVED"))
        be.on("POST", "courier/orders/o1/pickup", body = Backend.order(status = "PICKED_UP"))
        val a = open("ACCEPTED"); val s = a.findViewById<SlideView>(R.id.slide)
        val release = a.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_release)
        // One swipe: down at x 5, move to x, up at x, all at y 10.
        fun drag(x: Float) = listOf(ACTION_DOWN to 5f, ACTION_MOVE to x, ACTION_UP to x).forEach { (e, px) -> s.dispatchTouchEvent(obtain(0, 0, e, px, 10f, 0)) }
        assertTrue(release.isVisible && s.width > 0)
        // Half the width is not enough: no arrive request is sent.
        drag(s.width / 2f); waitUntil { true }; assertTrue(post("arrive").isEmpty())
        // A full swipe from ACCEPTED posts arrive and shows the pickup headline; a second one
        // posts pickup and shows the delivering headline, each request sent once.
        drag(s.width.toFloat()); waitUntil { a.text(R.id.headline) == a.getString(R.string.st_at_pickup) }
        drag(s.width.toFloat()); waitUntil { a.text(R.id.headline) == a.getString(R.string.st_delivering) }
        assertEquals(listOf(1, 1), listOf(post("arrive").size, post("pickup").size))
        // Once picked up, the order can no longer be released and the slide is gone.
        assertFalse(release.isVisible || s.visibility == View.VISIBLE)
    }

    @Test fun deliverByCodeShowsSummary() {
        be.on("POST", "courier/orders/o1/deliver", body = Backend.order(status = "DELIVERED"))
        val a = open("PICKED_UP")
        // A three-digit code is refused with a toast; only the four-digit code is posted, as the
        // single deliver body shows.
        a.findViewById<View>(R.id.btnCode).performClick(); confirm("123")
        assertEquals(a.getString(R.string.err_code_4), ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.btnCode).performClick(); confirm("1234")
        waitUntil { a.findViewById<View>(R.id.doneBox).visibility == View.VISIBLE }
        assertEquals("{\"code\":\"1234\"}", post("deliver").single().body.readUtf8())
        // The summary is filled with the amounts of the canned order.
        assertEquals(a.getString(R.string.delivered_summary, "150 ETB", "15 ETB"), a.text(R.id.doneText))
    }

    @Test fun proofPhotoWithNoteThenDeliver() {
        be.on("POST", "courier/orders/o1/proof"); be.on("POST", "courier/orders/o1/deliver", body = Backend.order(status = "DELIVERED"))
        val a = open("PICKED_UP"); val sa = shadowOf(a)
        a.findViewById<View>(R.id.btnPhoto).performClick()
        val i = sa.nextStartedActivityForResult.intent
        val uri = i.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Plays the camera: writes a 64x48 JPEG to cache/photos under the last path segment of the
        // URI the intent names as its output.
        File(a.cacheDir, "photos/${uri.lastPathSegment}").outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        sa.receiveResult(i, Activity.RESULT_OK, null)
        // The note typed into this dialog is sent as the first multipart part, ahead of the file.
        confirm("At the gate")
        waitUntil(20_000) { post("deliver").isNotEmpty() }
        val r = post("proof").single()
        val m = MultipartReader(r.body, r.getHeader("Content-Type")!!.substringAfter("boundary="))
        assertEquals("At the gate", m.nextPart()!!.body.readUtf8())
        val file = m.nextPart()!!.headers
        assertTrue(file["Content-Disposition"]!!.contains("name=\"file\"") && file["Content-Type"] == "image/jpeg")
        // Delivering with photo proof posts an empty JSON body, with no code.
        assertEquals("{}", post("deliver").single().body.readUtf8())
    }

    @Test fun cancelEventForThisOrderOnlyAndRelease() {
        val a = open("ACCEPTED")
        // Reaches the private _events flow of the app's Realtime so the test can emit live events
        // directly.
        @Suppress("UNCHECKED_CAST")
        val ev = Realtime::class.java.getDeclaredField("_events").apply { isAccessible = true }.get(a.app.realtime) as MutableSharedFlow<LiveEvent>
        // A cancel for another order, o2, must open no dialog.
        ev.tryEmit(LiveEvent("order:cancelled", JSONObject().put("id", "o2"))); waitUntil { true }
        assertNull(ShadowDialog.getLatestDialog())
        // A cancel for o1 opens a dialog; confirming it closes the screen.
        ev.tryEmit(LiveEvent("order:cancelled", JSONObject().put("id", "o1"))); waitUntil { ShadowDialog.getLatestDialog() != null }
        confirm(); assertTrue(a.isFinishing)
        be.on("POST", "courier/orders/o1/release")
        val b = open("ACCEPTED")
        // Releasing through the toolbar asks for confirmation first; after it, exactly one release
        // POST is sent and the screen finishes.
        b.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_release, 0); confirm()
        waitUntil { b.isFinishing }; assertEquals(1, post("release").size)
    }
}
