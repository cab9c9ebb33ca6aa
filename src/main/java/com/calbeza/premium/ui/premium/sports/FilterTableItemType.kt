package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.SportFixture

internal class FilterTableItemType(
  private val items: List<@JvmSuppressWildcards SportFixture>,
) : Function1<Int, Any?> {
  override operator fun invoke(index: Int): Any? {
    // The item is still read so an out-of-range index fails here.
    items[index]
    // Every row reports the same null content type.
    return null
  }
}
