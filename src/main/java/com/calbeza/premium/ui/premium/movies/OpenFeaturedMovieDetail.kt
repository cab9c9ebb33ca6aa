/*
 * Opens the detail screen for whichever stream the shared featured state holds.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.navigation.Screen

internal class OpenFeaturedMovieDetail(
    private val featuredState: MutableState<VodStream?>,
    private val navController: NavController,
) : () -> Unit {
    /**
     * The state is read when invoked, not at construction; a null featured value makes the call a
     * no-op.
     */
    override fun invoke() { featuredState.value?.let { navController.navigate(Screen.MovieDetail.route(it.id)) } }
}
