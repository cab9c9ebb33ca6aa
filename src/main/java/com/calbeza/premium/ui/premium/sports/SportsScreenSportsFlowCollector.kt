/*
 * Reacts to a flow of string sets as a bare trigger, ignoring the set contents.
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.viewmodels.SportViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/** Skips the first emission; afterwards reloads the selected date when football is selected. */
@Suppress("FunctionName", "ktlint:standard:function-naming")
internal class SportsScreenSportsFlowCollector(
    private val firstEmission: Ref.BooleanRef,
    private val selectedSportApi: String,
    private val sportVm: SportViewModel,
    private val selectedDateApi: String,
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        // The flag lives in a shared Ref, so only one skip happens per ref.
        if (firstEmission.element) {
            firstEmission.element = false
            return
        }
        // Sport and date are fixed at construction; other values need a new collector.
        if (selectedSportApi == "football") {
            sportVm.loadDate(
                selectedDateApi,
                selectedSportApi,
                true,
            )
        }
    }
}
