/*
 * Callback that navigates the given NavController to the Profile screen route, for use from home.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

internal class NavigateToProfile(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Profile.route)
    }
}
