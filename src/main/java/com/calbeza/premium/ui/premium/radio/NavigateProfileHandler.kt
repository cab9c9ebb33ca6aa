/*
 * Adapts navigation to the profile screen into a no-argument callback using the given
 * NavController.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

internal class NavigateProfileHandler(private val navController: NavController) : () -> Unit {
    override fun invoke() { navController.navigate(Screen.Profile.route) }
}
