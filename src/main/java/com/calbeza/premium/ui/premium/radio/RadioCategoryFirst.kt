/*
 * Extracts the first element, the code, from a (code, label) pair.
 */
package com.calbeza.premium.ui.premium.radio

private object RadioCategoryFirst : (Pair<String, String>) -> String {
    override fun invoke(pair: Pair<String, String>): String = pair.first
}
