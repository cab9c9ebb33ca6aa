/*
 * Accepts a Boolean and discards it, so every call has no effect.
 */
package com.calbeza.premium.ui.premium.movies

internal object MoviesCategoryEmptyHandler : (Boolean) -> Unit { override fun invoke(value: Boolean) = Unit }
