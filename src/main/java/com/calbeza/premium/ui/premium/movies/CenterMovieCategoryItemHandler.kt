/*
 * Callback taking a Long position that ignores it and does nothing.
 */
package com.calbeza.premium.ui.premium.movies

import kotlin.jvm.functions.Function1

@Suppress("unused")
internal object CenterMovieCategoryItemHandler : Function1<Long, Unit> {
    override fun invoke(itemY: Long) = Unit
}
