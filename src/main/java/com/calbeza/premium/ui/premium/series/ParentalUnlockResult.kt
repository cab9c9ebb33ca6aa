/*
 * Handles the unlock outcome by selecting the pending category only on success. It then always
 * reports the result to the caller.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState

internal class ParentalUnlockResult(
    private val pending: String,
    private val result: (Boolean) -> Unit,
    private val selectedCategory: MutableState<String?>,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        if (ok) {
            selectedCategory.value = pending
        }
        // This runs after the selection write, so the callback already sees the new category.
        result(ok)
    }
}
