/*
 * Click handler that navigates to a movie's detail screen, building the route from that movie's
 * id.
 */
package com.calbeza.premium.ui.screens.movies

import androidx.navigation.NavController
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.navigation.Screen

private class OpenMovieDetail(
    private val navController: NavController
) : (VodStream) -> Unit {
    override fun invoke(movie: VodStream) {
        navController.navigate(Screen.MovieDetail.route(movie.id))
    }
}
