/*
 * Turns a key function taking an index and a fixture into an index-only function, reading the
 * fixture from items.
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.SportFixture

internal class FilterTableItemKey(
  private val key: (Int, SportFixture) -> Any,
  private val items: List<@JvmSuppressWildcards SportFixture>,
) : Function1<Int, Any> {
  override operator fun invoke(index: Int): Any = key(
      index,
      items[index]
  )
}
