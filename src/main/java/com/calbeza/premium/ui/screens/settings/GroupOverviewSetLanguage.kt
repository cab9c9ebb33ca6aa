/*
 * Callback that passes the chosen language string unchanged to the view model's setLanguage.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class GroupOverviewSetLanguage(
    private val vm: MainViewModel
) : (String) -> Unit {
    override fun invoke(language: String) {
        vm.setLanguage(language)
    }
}
