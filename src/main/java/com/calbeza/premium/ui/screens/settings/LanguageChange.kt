package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class LanguageChange(
    private val vm: MainViewModel
) : (String) -> Unit {
    /**
     * Identical to GroupOverviewSetLanguage; the language code is forwarded without any check.
     */
    override fun invoke(language: String) {
        vm.setLanguage(language)
    }
}
