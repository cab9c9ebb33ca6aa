/*
 * Wraps fixtures with a success flag, message and count; by default success is false and the list
 * is empty.
 */
package com.calbeza.premium.data.models

data class SportResponse(
    val success: Boolean = false,
    val message: String? = null,
    val count: Int = 0,
    val fixtures: List<SportFixture> = emptyList()
)
