/*
 * No-argument action that navigates the given NavController to the route of Screen.Profile when
 * invoked.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

private class OpenProfileAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() = navController.navigate(Screen.Profile.route)
}
