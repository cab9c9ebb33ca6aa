package com.calbeza.premium.ui.premium.login

import androidx.navigation.PopUpToBuilder

/**
 * A popUpTo option that also removes the target destination itself from the back stack.
 */
internal object PopUpToInclusive : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
