/*
 * Dismisses a pending adult category request by setting the shared holder to null.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.runtime.MutableState

internal class ClearAdultCategoryAction(
    private val pendingAdultCategory: MutableState<String?>,
) : () -> Unit {
    override fun invoke() {
        pendingAdultCategory.value = null
    }
}
