/*
 * Callback that navigates the given NavController to the Radio screen route.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

private class NavigateToRadio(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Radio.route)
    }
}
