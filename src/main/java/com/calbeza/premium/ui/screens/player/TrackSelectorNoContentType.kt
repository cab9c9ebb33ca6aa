/*
 * Content-type function that ignores its argument and always returns null.
 */
package com.calbeza.premium.ui.screens.player

private object TrackSelectorNoContentType : (Any) -> Any? {
    override fun invoke(key: Any): Any? = null
}
