/*
 * Routes a continue-watching entry to a movie or series detail screen based on its type string.
 */
package com.calbeza.premium.ui.screens.profile

import androidx.navigation.NavController
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.utils.DataStore
import kotlin.text.toIntOrNull

internal class ContinueWatchingAction(
    private val navController: NavController
) : (DataStore.ContinueWatchingItem) -> Unit {
    override fun invoke(item: DataStore.ContinueWatchingItem) {
        // Movies open by their own content id, episodes open their parent series
        if (item.type == "movie") {
            // A contentId that is not a whole number parses to null, so the tap does nothing; a
            // null parentId in the other branch likewise does nothing.
            item.contentId.toIntOrNull()?.let { navController.navigate(Screen.MovieDetail.route(it)) }
        } else item.parentId?.let { navController.navigate(Screen.SeriesDetail.route(it, item.title)) }
    }
}
