/*
 * Callback that receives a SeriesItem and navigates to the series detail route, which is built
 * from both its id and its name.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavController

import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.ui.navigation.Screen

internal class OpenSeriesDetail(
    private val navController: NavController,
) : (SeriesItem) -> Unit {
    override fun invoke(it: SeriesItem) {
        navController.navigate(Screen.SeriesDetail.route(it.id, it.name))
    }
}
