/*
 * Resolves the key for an index by passing items[index] to the given key function.
 */
package com.calbeza.premium.ui.premium.sports

internal class CompetitionKeyAt(
    private val key: (CompetitionOption) -> Any?,
    private val items: List<CompetitionOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
