/*
 * Singleton key selector that maps a LiveStream to its id, returned as Any?.
 */
package com.calbeza.premium.ui.screens.player

import com.calbeza.premium.data.models.LiveStream

internal object LiveStreamIdSelector : Function1<LiveStream, Any?> {
    override fun invoke(it: LiveStream) = it.id
}
