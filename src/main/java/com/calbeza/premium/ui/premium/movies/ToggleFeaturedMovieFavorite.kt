/*
 * Toggles, through the view model, the favorite flag of whichever stream the featured state holds
 * when invoked.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.viewmodels.MainViewModel

internal class ToggleFeaturedMovieFavorite(
    private val featuredState: MutableState<VodStream?>,
    private val vm: MainViewModel,
) : () -> Unit {
    /**
     * A null featured value skips the view model call entirely.
     */
    override fun invoke() { featuredState.value?.let { vm.toggleFavoriteVod(it.id) } }
}
