/*
 * A one-argument callback that passes its Boolean unchanged to the view model's setResumePlayback.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class GroupOverviewSetResumePlayback(
    private val vm: MainViewModel
) : Function1<Boolean, Unit> {
    override fun invoke(on: Boolean) {
        vm.setResumePlayback(on)
    }
}
