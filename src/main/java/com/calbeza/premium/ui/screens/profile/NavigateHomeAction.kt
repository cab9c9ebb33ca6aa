/*
 * A no-argument callback that pushes the home route onto the navigation stack.
 */
package com.calbeza.premium.ui.screens.profile

import androidx.navigation.NavController
import com.calbeza.premium.ui.navigation.Screen

private class NavigateHomeAction(
    private val navController: NavController
) : () -> Unit {
    override fun invoke() { navController.navigate(Screen.Home.route) }
}
