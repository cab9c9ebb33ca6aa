/*
 * Navigates the given controller to the profile screen's route each time it is invoked, using
 * default navigation options.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.navigation.NavController
import com.calbeza.premium.ui.navigation.Screen

private class NavigateToProfileHandler(private val navController: NavController) : () -> Unit {
    override operator fun invoke() {
        navController.navigate(Screen.Profile.route)
    }
}
