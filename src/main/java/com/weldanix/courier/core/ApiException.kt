package com.weldanix.courier.core

/** Thrown by the API layer with the server's [code] and message.
 *  [status] 0 = no connectivity, -1 = unknown failure. */
class ApiException(val status: Int, val code: String, message: String) : Exception(message)
