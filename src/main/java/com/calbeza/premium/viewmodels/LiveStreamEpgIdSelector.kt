/*
 * Maps a live stream to its EPG id, giving an empty string when it is null.
 */
package com.calbeza.premium.viewmodels

import com.calbeza.premium.data.models.LiveStream

object LiveStreamEpgIdSelector : (LiveStream) -> String {
    override fun invoke(it: LiveStream): String {
        return it.epgId.orEmpty()
    }
}
