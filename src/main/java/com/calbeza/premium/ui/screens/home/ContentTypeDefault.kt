/*
 * Content-type function returning null for every item, whatever it receives.
 */
package com.calbeza.premium.ui.screens.home

object ContentTypeDefault : (Any?) -> Nothing? {

    override fun invoke(item: Any?): Nothing? = null
}
