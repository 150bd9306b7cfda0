/*
 * Data holder for a document's id, type, status and a reviewNote that defaults to null.
 */
package com.weldanix.courier.core.model

data class DocInfo(
    val id: String,
    val type: String,
    val status: String,
    val reviewNote: String? = null,
)
