/*
 * Content-type function that returns null for every program row item.
 */
package com.calbeza.premium.ui.screens.catchup

internal object CatchUpProgramNoContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null
}
