/*
 * Passes each integer id it receives straight to the view model's toggleFavoriteVod.
 */
package com.calbeza.premium.ui.premium.movies

import com.calbeza.premium.viewmodels.MainViewModel

internal class MoviesGridAction(private val receiver: MainViewModel) : (Int) -> Unit {
    override fun invoke(id: Int) { receiver.toggleFavoriteVod(id) }
}
