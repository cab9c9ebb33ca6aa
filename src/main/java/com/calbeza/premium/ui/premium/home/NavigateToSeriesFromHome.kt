/*
 * Callback that navigates to the Series screen route, just as NavigateToSeries does.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavController

import com.calbeza.premium.ui.navigation.Screen

private class NavigateToSeriesFromHome(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.Series.route)
    }
}
