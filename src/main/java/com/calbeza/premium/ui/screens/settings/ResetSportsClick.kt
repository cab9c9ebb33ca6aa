package com.calbeza.premium.ui.screens.settings


// Click handler that does nothing.
internal object ResetSportsClick : Function0<Unit> {
    /**
     * Invoking it leaves the draft sports and the saved notice unchanged.
     */
    override fun invoke() {}
}
