/*
 * Callback that saves four sets of sport selections, namely sports, competitions, leagues and
 * teams, through the view model's saveSportPreferences.
 */
package com.calbeza.premium.ui.screens.settings

import com.calbeza.premium.viewmodels.MainViewModel

internal class SportSavePreferences(
    private val vm: MainViewModel
) : (Set<String>, Set<String>, Set<String>, Set<String>) -> Unit {
    override fun invoke(
        sports: Set<String>,
        competitions: Set<String>,
        leagues: Set<String>,
        teams: Set<String>
    ) {
        // The leading argument is always false here, and the four sets follow in the order they
        // were received.
        vm.saveSportPreferences(false, sports, competitions, leagues, teams)
    }
}
