package com.calbeza.premium.ui.premium.sports

// Toggles the option only while it is available.
internal class CompetitionToggleAction(
    private val available: Boolean,
    private val onToggle: (String) -> Unit,
    private val option: CompetitionOption,
) : () -> Unit {
    override fun invoke() {
        // available is fixed when the action is built, so build a new action when availability
        // changes.
        if (available) {
            onToggle(option.key)
        }
    }
}
