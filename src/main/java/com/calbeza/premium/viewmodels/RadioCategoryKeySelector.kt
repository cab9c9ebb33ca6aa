/*
 * Selector that maps a name-to-count entry to its name key.
 */
package com.calbeza.premium.viewmodels

internal object RadioCategoryKeySelector : Function1<Map.Entry<String, Int>, String> {
    override fun invoke(it: Map.Entry<String, Int>): String = it.key
}
