/*
 * Turns a per-option content type function into the index-based form by applying it to
 * items[index].
 */
package com.calbeza.premium.ui.premium.sports

internal class CompetitionContentTypeAt(
    private val contentType: (CompetitionOption) -> Any?,
    private val items: List<CompetitionOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
