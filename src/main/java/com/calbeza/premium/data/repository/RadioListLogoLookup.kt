/*
 * Returns a stream's logo, or null when the logo is missing or blank.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.LiveStream

internal object RadioListLogoLookup : (LiveStream) -> String? {
    override fun invoke(it: LiveStream) = it.logo?.takeIf { value -> value.isNotBlank() }
}
