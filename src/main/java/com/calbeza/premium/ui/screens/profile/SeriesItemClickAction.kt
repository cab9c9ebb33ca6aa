/*
 * Binds one SeriesItem to a click callback that opens that item's series detail screen.
 */
package com.calbeza.premium.ui.screens.profile

import androidx.navigation.NavController
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.ui.navigation.Screen

private class SeriesItemClickAction(
    private val navController: NavController,
    private val item: SeriesItem
) : () -> Unit {
    /**
     * Passes both id and name, so the detail route also carries the title.
     */
    override fun invoke() { navController.navigate(Screen.SeriesDetail.route(item.id, item.name)) }
}
