/*
 * Callback that takes a series and navigates to its detail screen.
 */
package com.calbeza.premium.ui.premium.series

import androidx.navigation.NavController

import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.ui.navigation.Screen

internal class OpenSeriesDetail(private val navController: NavController) : (SeriesItem) -> Unit {
    override fun invoke(it: SeriesItem) {
        // The route is built from both the id and the name of the given series, so the two travel
        // together into the destination.
        navController.navigate(Screen.SeriesDetail.route(it.id, it.name))
    }
}
