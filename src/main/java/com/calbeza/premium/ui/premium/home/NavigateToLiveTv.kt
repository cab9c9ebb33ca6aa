/*
 * Callback that navigates the given NavController to the Live TV screen route.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

private class NavigateToLiveTv(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.LiveTv.route)
    }
}
