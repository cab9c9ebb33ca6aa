package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class LanguageAction20(
    private val vm: MainViewModel
) : (String) -> Unit {
    /**
     * Identical to LanguageSetter; the language code is forwarded without any check.
     */
    override fun invoke(language: String) {
        vm.setLanguage(language)
    }
}
