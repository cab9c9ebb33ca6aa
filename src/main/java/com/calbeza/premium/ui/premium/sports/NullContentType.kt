/*
 * Content-type function that returns null whatever item it is given.
 */
package com.calbeza.premium.ui.premium.sports

internal object NullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
