package com.calbeza.premium.ui.screens.catchup

import com.calbeza.premium.data.models.LiveStream

// A stream whose catch-up flag cannot be read counts as having no catch-up.
private data object CatchUpAvailabilityMapper : (LiveStream) -> Boolean {
    /**
     * runCatching catches any Throwable, not only Exception, and yields false.
     */
    override operator fun invoke(stream: LiveStream): Boolean = runCatching {
        stream.hasCatchUp
    }.getOrDefault(false)
}
