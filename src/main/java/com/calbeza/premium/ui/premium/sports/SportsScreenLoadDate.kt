/*
 * Holds a date and sport captured at construction and, when invoked, asks SportViewModel to load
 * that date for that sport.
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.viewmodels.SportViewModel

@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenLoadDate(
    private val sportVm: SportViewModel,
    private val selectedDateApi: String,
    private val selectedSportApi: String,
) : () -> Unit {
    override fun invoke() {
        sportVm.loadDate(
            selectedDateApi,
            selectedSportApi,
            true,
        )
    }
}
