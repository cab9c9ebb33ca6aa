/*
 * Navigates to the profile route on each call; it takes no arguments and keeps no state besides
 * the controller.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.navigation.NavController
import com.calbeza.premium.ui.navigation.Screen

internal class MoviesTopControlsAction(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate(Screen.Profile.route) }
}
