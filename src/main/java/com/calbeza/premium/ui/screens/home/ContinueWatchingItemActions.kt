package com.calbeza.premium.ui.screens.home

import androidx.navigation.NavController
import com.calbeza.premium.ui.screens.profile.ContinueWatchingAction
import com.calbeza.premium.utils.DataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Opens the entry's screen: a movie's detail, or the series of an episode. */
internal fun openItem(item: DataStore.ContinueWatchingItem, navController: NavController) =
    ContinueWatchingAction(navController)(item)

/** Removes the entry from continue watching. */
internal fun onIconClick(scope: CoroutineScope, store: DataStore, item: DataStore.ContinueWatchingItem) {
    scope.launch { store.removeContinueWatching(item.key) }
}
