/*
 * Handles a tap on a sport fixture. It looks up a live channel for that fixture in a shared map
 * that is read when the tap happens. If a channel is found, it records the channel in the view
 * model and opens Live TV. Otherwise it falls back to the Sports screen.
 */
package com.calbeza.premium.ui.premium.home

import androidx.compose.runtime.State
import androidx.navigation.NavController

import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.viewmodels.MainViewModel

internal class OpenSportFixture(
    private val vm: MainViewModel,
    private val navController: NavController,
    private val homeChannelMap: State<Map<Long, LiveStream>>,
) : (SportFixture) -> Unit {
    override fun invoke(fixture: SportFixture) {
        // The map is keyed by the inner fixture id, so a missing entry or an empty map leads to
        // the Sports branch.
        val stream = homeChannelMap.value[fixture.fixture.id]
        if (stream != null) {
            // Both fields are set before navigating, so they already hold the chosen channel when
            // the Live TV screen opens.
            vm.lastLiveCatId = stream.categoryId
            vm.lastLiveStreamId = stream.id
            // With single-top, a Live TV entry already on top of the back stack is reused rather
            // than stacked again.
            navController.navigate(Screen.LiveTv.route, SingleTopNavOptions)
        } else {
            navController.navigate(Screen.Sports.route)
        }
    }
}
