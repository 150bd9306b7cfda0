/*
 * Data holder wrapping one nullable Order, so an absent order can be represented.
 */
package com.weldanix.courier.core.model

data class CurrentOrder(val order: Order?)
