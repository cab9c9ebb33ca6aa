/*
 * Single shared instance of a Boolean callback that ignores its argument and does nothing.
 */
package com.calbeza.premium.ui.premium.series

internal object SeriesNoOpBooleanHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
