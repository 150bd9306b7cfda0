/*
 * Acts as the HTTP backend for host tests: a MockWebServer on the loopback address and the port of
 * BuildConfig.API_URL, so the app's client reaches it unchanged. This class is the server's
 * dispatcher. Tests register answers by method and path with on or onCall. dispatch records each
 * request that is not a socket request and looks up its answer by method and query-free path.
 * calls reads the recorded requests back for assertions. The companion builds JSON responses, the
 * error body shape and sample Me and Order models.
 */
package com.weldanix.courier

import android.os.Looper
import com.google.gson.Gson
import com.weldanix.courier.core.model.Me
import com.weldanix.courier.core.model.Order
import com.weldanix.courier.core.model.Stop
import com.weldanix.courier.core.model.VehicleRef
import java.net.InetAddress
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.robolectric.Shadows.shadowOf

/** The backend on BuildConfig.API_URL's port: answers "METHOD /path" routes, records requests. */
class Backend : Dispatcher() {
    val server = MockWebServer()
    /**
     * Copy-on-write because dispatch appends on server threads while the test thread reads.
     */
    val requests = CopyOnWriteArrayList<RecordedRequest>()
    /**
     * Keyed like "GET /api/v1/courier/me"; registering the same key again replaces the earlier
     * answer.
     */
    private val routes = ConcurrentHashMap<String, (RecordedRequest) -> MockResponse>()

    fun start() = apply {
        server.dispatcher = this
        // The dispatcher is set before the server starts. Binding fails if the port is still held,
        // which is why every test class stops the server in @After.
        server.start(InetAddress.getByName("127.0.0.1"), URI(BuildConfig.API_URL).port)
    }

    fun stop() = server.shutdown()

    /** [path] below /api/v1/, without the query. */
    fun on(method: String, path: String, code: Int = 200, body: Any? = mapOf("ok" to true)) =
        onCall(method, path) { json(code, body) }

    /**
     * The latest registration wins, so a test can change an answer between steps.
     */
    fun onCall(method: String, path: String, answer: (RecordedRequest) -> MockResponse) {
        routes["$method /api/v1/$path"] = answer
    }

    /**
     * Drops the query before comparing, so "/api/v1/courier/orders?page=2" counts as
     * "courier/orders".
     */
    fun calls(method: String, path: String) = requests.filter { it.method == method && it.path!!.substringBefore('?') == "/api/v1/$path" }

    override fun dispatch(request: RecordedRequest): MockResponse {
        // Socket requests get a 404 and are not recorded, so calls only ever sees REST traffic.
        if (request.path!!.startsWith("/socket.io")) return MockResponse().setResponseCode(404)
        requests += request
        val route = routes["${request.method} ${request.path!!.substringBefore('?')}"]
        // Unregistered routes answer with a 404 in the same error shape that error() builds.
        return route?.invoke(request) ?: json(404, mapOf("statusCode" to 404, "code" to "NOT_FOUND", "message" to "No route"))
    }

    companion object {
        val gson = Gson()

        /**
         * Gson writes a null body as the JSON literal null.
         */
        fun json(code: Int, body: Any?): MockResponse =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

        fun error(code: Int, errorCode: String, message: String) =
            mapOf("statusCode" to code, "code" to errorCode, "message" to message)

        /**
         * The defaults give an approved, offline courier whose 20_000-cent balance is above the
         * 5_000-cent minimum. Each entry in docs becomes a PENDING document with the id
         * "d-<type>".
         */
        fun me(status: String = "APPROVED", online: Boolean = false, balance: Long = 20_000, docs: List<String> = emptyList()) = Me(
            id = "c1", phone = "+251911000111", firstName = "Abebe", lastName = "Kebede", email = null,
            serviceCity = "Addis Ababa", approvalStatus = status, rejectReason = null, isOnline = online,
            rating = null, ratingCount = 0, vehicle = null,
            documents = docs.map { com.weldanix.courier.core.model.DocInfo("d-$it", it, "PENDING") },
            requiredDocuments = listOf("NATIONAL_ID", "LICENSE_FRONT", "LICENSE_BACK", "LIBRE_FRONT"),
            walletBalanceCents = balance, minWalletBalanceCents = 5_000, unreadNotifications = 0, supportPhone = "+251900000000",
        )

        /**
         * The cod argument fills both the cash amount and the amount due on delivery. The pickup
         * longitude of 38.75 is what the map test checks.
         */
        fun order(id: String = "o1", status: String = "ACCEPTED", cod: Long = 0) = Order(
            id = id, code = "A1B2", status = status, vehicleClass = VehicleRef("v1", "BIKE", "Motorbike"),
            size = "SMALL", fragile = false, itemDescription = "Documents",
            pickup = Stop("Sender", "+251911111111", "Bole Road", 9.0, 38.75, null),
            dropoff = Stop("Recipient", "+251922222222", "Piassa", 9.03, 38.74, null),
            fareCents = 15_000, farePayer = "SENDER", codAmountCents = cod, codStatus = "NONE",
            dueAtPickupCents = 0, dueOnDeliveryCents = cod, priceBand = null, distanceMeters = 4200, durationSec = 900,
            pickupDistanceKm = 1.5, proofMethod = null, hasProofPhoto = false, codeAttemptsLeft = 3, hasCode = true,
            feeCents = 1_500, expiresAt = null, requestedAt = "2026-12-17T08:00:00.000Z", acceptedAt = null,
            pickedUpAt = null, deliveredAt = null,
        )
    }
}

/** Runs the main looper until [done] holds; the app's HTTP answers arrive from other threads. */
fun waitUntil(timeoutMs: Long = 5_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // The main looper is paused under Robolectric, so callbacks that HTTP threads post to it
        // run only when it is idled here.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        // The condition is tested before the deadline, so a condition met right at the deadline
        // still passes; otherwise this throws IllegalStateException("timed out").
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
    }
}
