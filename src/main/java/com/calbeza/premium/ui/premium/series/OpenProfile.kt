/*
 * Callback with no arguments that navigates to the profile route each time it is invoked, with no
 * state or checks.
 */
package com.calbeza.premium.ui.premium.series

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

internal class OpenProfile(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Profile.route)
    }
}
