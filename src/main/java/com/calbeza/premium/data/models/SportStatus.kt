/*
 * Carries a match status as long and short text, plus an optional elapsed value.
 */
package com.calbeza.premium.data.models

data class SportStatus(
    val long: String = "",
    val short: String = "",
    val elapsed: Int? = null
)
