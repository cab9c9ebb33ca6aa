/*
 * Callback that navigates to the Movies screen route, just as NavigateToMovies does.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

private class NavigateToMoviesFromHome(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Movies.route)
    }
}
