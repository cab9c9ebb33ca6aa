/*
 * Callback that receives a VodStream and navigates to the movie detail route built from its id.
 */
package com.calbeza.premium.ui.premium.home

import androidx.navigation.NavController

import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.navigation.Screen

internal class OpenMovieDetail(
    private val navController: NavController,
) : (VodStream) -> Unit {
    override fun invoke(it: VodStream) {
        navController.navigate(Screen.MovieDetail.route(it.id))
    }
}
