/*
 * Callback that calls the sport view model's loadToday with the argument true.
 */
package com.calbeza.premium.ui.premium.home

import com.calbeza.premium.viewmodels.SportViewModel

internal class LoadTodaySports(
    private val sportVm: SportViewModel,
) : () -> Unit {
    override fun invoke() {
        sportVm.loadToday(true)
    }
}
