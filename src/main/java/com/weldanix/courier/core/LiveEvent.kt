package com.weldanix.courier.core

import org.json.JSONObject

/** A realtime event received from the server with its decoded payload. */
data class LiveEvent(val name: String, val data: JSONObject)
