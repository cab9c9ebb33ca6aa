/*
 * Applies a parental PIN outcome: on success it switches to the pending category and records it on
 * the view model, and it always reports the outcome to the caller.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState

import com.calbeza.premium.viewmodels.MainViewModel

internal class UnlockResultHandler(
    private val pending: String,
    private val vm: MainViewModel,
    private val result: (Boolean) -> Unit,
    private val selectedCategory: MutableState<String>,
    private val categoryPendingAutoPlay: MutableState<String?>,
) : (Boolean) -> Unit {
    override fun invoke(ok: Boolean) {
        // On a correct PIN, open the pending category and auto-play its first channel
        if (ok) {
            selectedCategory.value = pending
            vm.lastLiveCatId = pending
            categoryPendingAutoPlay.value = pending
        }
        // Runs after the state writes, so the callback already sees the selected category.
        result(ok)
    }
}
