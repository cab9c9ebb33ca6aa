/*
 * Turns a key function on channels into one on indices by looking up items[i]; an index outside
 * the list throws.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

private class EpgKeyFn(
    private val key: (LiveStream) -> Any,
    private val items: List<LiveStream>
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
