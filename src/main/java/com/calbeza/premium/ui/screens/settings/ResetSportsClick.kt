package com.calbeza.premium.ui.screens.settings

import kotlin.jvm.functions.Function0

// Click handler that does nothing.
internal object ResetSportsClick : Function0<Unit> {
    /**
     * Invoking it leaves the draft sports and the saved notice unchanged.
     */
    override fun invoke() {}
}
