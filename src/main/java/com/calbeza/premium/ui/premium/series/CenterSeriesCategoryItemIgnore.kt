/*
 * Callback that takes a Long id, ignores it and returns Unit.
 */
package com.calbeza.premium.ui.premium.series

internal object CenterSeriesCategoryItemIgnore : (Long) -> Unit {
    override fun invoke(unusedId: Long) = Unit
}
