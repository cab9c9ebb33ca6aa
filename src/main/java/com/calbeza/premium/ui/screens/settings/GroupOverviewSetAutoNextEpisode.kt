/*
 * Callback that forwards the auto-next-episode Boolean straight to the view model's
 * setAutoNextEpisode, without any checks.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class GroupOverviewSetAutoNextEpisode(
    private val vm: MainViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        vm.setAutoNextEpisode(enabled)
    }
}
