package com.weldanix.courier.core.model

/** Error body returned by the backend. */
data class ApiErrorBody(
    val statusCode: Int? = null,
    val code: String? = null,
    val message: Any? = null,
)
