/*
 * Adapts a key function of index and fixture to the index-only key lambda a lazy list takes, by
 * reading the fixture from items.
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.SportFixture

class CompactKeyAt(
    private val key: (Int, SportFixture) -> Any,
    private val items: List<SportFixture>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
