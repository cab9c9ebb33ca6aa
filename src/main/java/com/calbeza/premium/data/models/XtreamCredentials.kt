/*
 * Groups the three values that VodStream.streamUrl takes as separate arguments.
 */
package com.calbeza.premium.data.models

data class XtreamCredentials(
    val server: String,
    val username: String,
    val password: String
)
