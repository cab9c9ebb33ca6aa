/*
 * Cancels a pending adult-category request by resetting the shared pending state to null.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.runtime.MutableState

internal class ClearPendingAdultCategory(
    private val pendingAdultCategory: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        pendingAdultCategory.value = null
    }
}
