/*
 * Treats a channel as sport when its own name or its category's lowercased name passes
 * isSportText. An unknown category id falls back to an empty name.
 */
package com.calbeza.premium.data.repository

import com.calbeza.premium.data.models.LiveStream

internal class SportStreamFilter(
    private val repository: XtreamRepository,
    private val categoryNames: Map<String, String>,
) : (LiveStream) -> Boolean {
    override fun invoke(channel: LiveStream): Boolean =
        repository.isSportText(channel.name) || repository.isSportText(categoryNames[channel.categoryId].orEmpty())
}
