/*
 * Returns a channel's id, boxed as Any, so it can serve as a key function.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

private object EpgChannelIdKey : (LiveStream) -> Any {
    override fun invoke(ch: LiveStream): Any = ch.id
}
