/*
 * No-argument action that calls the given language callback with the fixed code "fr".
 */
package com.calbeza.premium.ui.screens.settings

private class PreferencesDashboardFrenchLanguage(
    private val onLanguage: (String) -> Unit
) : () -> Unit {
    override fun invoke() = onLanguage("fr")
}
