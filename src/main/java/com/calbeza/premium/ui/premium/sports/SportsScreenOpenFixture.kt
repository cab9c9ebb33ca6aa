/*
 * Adapts a fixture click into openFixture, passing the channel map state, main view model and
 * navigation controller captured at construction.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.SportFixture
import com.calbeza.premium.viewmodels.MainViewModel

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenOpenFixture(
    private val channelMap: State<Map<Long, LiveStream>>,
    private val vm: MainViewModel,
    private val navController: NavController,
) : (SportFixture) -> Unit {
    /**
     * The State is forwarded unread, so no map value is fixed at construction.
     */
    override fun invoke(it: SportFixture) {
        openFixture(channelMap, vm, navController, it)
    }
}
