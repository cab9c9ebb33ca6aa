/*
 * Callback that clears the shared pending adult category by setting that state to null.
 */
package com.calbeza.premium.ui.premium.movies

import androidx.compose.runtime.MutableState

internal class ClearPendingAdultCategory(
    private val pendingAdultCategory: MutableState<String?>
) : Function0<Unit> {
    override fun invoke() {
        pendingAdultCategory.value = null
    }
}
