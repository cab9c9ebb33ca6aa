/*
 * Gives a stream's logo unless it is null or blank, so firstOrNull skips such streams.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.LiveStream

internal object StreamLogoLookup : (LiveStream) -> String? {
    override fun invoke(it: LiveStream) = it.logo?.takeIf { value -> value.isNotBlank() }
}
