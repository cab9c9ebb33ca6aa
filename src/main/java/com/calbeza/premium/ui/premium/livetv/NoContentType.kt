/*
 * Content-type function that ignores its item and always returns null.
 */
package com.calbeza.premium.ui.premium.livetv

private object NoContentType : Function1<Any?, Nothing?> {
    override fun invoke(it: Any?): Nothing? = null
}
