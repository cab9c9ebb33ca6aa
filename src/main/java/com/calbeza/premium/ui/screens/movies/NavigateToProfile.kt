/*
 * Callback that, each time it is invoked, navigates the held NavController to the profile route.
 */
package com.calbeza.premium.ui.screens.movies

import androidx.navigation.NavController
import com.calbeza.premium.ui.navigation.Screen

private class NavigateToProfile(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Profile.route)
    }
}
