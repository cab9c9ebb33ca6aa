/*
 * Turns a per-channel content-type function into an index-based one by looking up items[index]
 * first.
 */
package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.LiveStream

internal class CatchUpChannelItemContentType(
    private val contentType: (LiveStream) -> Any?,
    private val items: List<LiveStream>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
