/*
 * Returns a live stream's id as an Any, usable as an item key.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

internal object LiveStreamIdSelector : (LiveStream) -> Any {
    override fun invoke(it: LiveStream): Any = it.id
}
