/*
 * Content-type function that returns null for every item, whatever it is.
 */
package com.calbeza.premium.ui.screens.catchup

internal object CatchUpChannelNoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
