/*
 * Callback with no arguments that opens the detail screen for whichever series is held in the
 * shared featured state, building the route from that series' id and name.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.ui.navigation.Screen

internal class OpenFeaturedSeriesDetail(
    private val featured: MutableState<SeriesItem?>,
    private val navController: NavController
) : () -> Unit {
    override fun invoke() {
        // The state is read when the callback is invoked, not when it is built, so a null featured
        // value makes the call do nothing.
        featured.value?.let { series ->
            navController.navigate(Screen.SeriesDetail.route(series.id, series.name))
        }
    }
}
