/*
 * Turns a per-channel key function into an index-based one by reading items[index] before calling
 * key.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.LiveStream

internal class CatchUpChannelItemKey(
    private val key: (LiveStream) -> Any,
    private val items: List<LiveStream>,
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
