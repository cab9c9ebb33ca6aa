/*
 * Binds one VodStream to a click callback that opens that item's movie detail screen.
 */
package com.calbeza.premium.ui.screens.profile

import androidx.navigation.NavController
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.navigation.Screen

private class MovieItemClickAction(
    private val navController: NavController,
    private val item: VodStream
) : () -> Unit {
    /**
     * The item's id is the only route argument.
     */
    override fun invoke() { navController.navigate(Screen.MovieDetail.route(item.id)) }
}
