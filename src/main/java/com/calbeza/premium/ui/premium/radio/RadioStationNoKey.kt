/*
 * A key function that returns null for every item.
 */
package com.calbeza.premium.ui.premium.radio

object RadioStationNoKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
