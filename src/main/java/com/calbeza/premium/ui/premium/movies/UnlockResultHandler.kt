/*
 * Parental unlock result: on success the pending category becomes selected first, and then the
 * wrapped callback always receives the outcome.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState

internal class UnlockResultHandler(
    private val pending: String,
    private val result: Function1<Boolean, Unit>,
    private val selectedCategory: MutableState<String>
) : Function1<Boolean, Unit> {
    override fun invoke(unlocked: Boolean) {
        if (unlocked) {
            selectedCategory.value = pending
        }
        result(unlocked)
    }
}
