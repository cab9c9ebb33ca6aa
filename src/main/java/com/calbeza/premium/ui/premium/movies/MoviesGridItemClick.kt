/*
 * Turns a clicked stream into navigation to the movie detail screen.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.navigation.NavController
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.navigation.Screen

internal class MoviesGridItemClick(
    private val navController: NavController,
) : (VodStream) -> Unit {
    /**
     * Only the stream's id goes into the route; each call navigates anew.
     */
    override fun invoke(stream: VodStream) { navController.navigate(Screen.MovieDetail.route(stream.id)) }
}
