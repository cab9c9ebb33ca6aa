/*
 * Binds one movie to an open callback, so a no-argument click forwards it.
 */
package com.calbeza.premium.ui.screens.movies

import com.calbeza.premium.data.models.VodStream

internal class OpenSimilarMovie(
    private val onOpen: (VodStream) -> Unit,
    private val item: VodStream
) : () -> Unit {
    override fun invoke() {
        onOpen(item)
    }
}
