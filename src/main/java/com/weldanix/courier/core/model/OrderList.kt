/*
 * Wraps a list of Order values as one immutable value.
 */
package com.weldanix.courier.core.model

data class OrderList(val items: List<Order>)
