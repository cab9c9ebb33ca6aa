package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.LiveStream

/** Clave de cada fila de canal: su id. */
internal object CatchUpChannelKey : Function1<LiveStream, Any> {
    /**
     * Keys must be unique in one list; duplicate channel ids break the lazy list.
     */
    override fun invoke(channel: LiveStream): Any = channel.id
}
