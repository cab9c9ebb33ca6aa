/*
 * A content-type function that ignores its argument and always returns null.
 */
package com.calbeza.premium.ui.screens.player

private object ExoTrackNoContentType5 : (Any?) -> Any? {
    override fun invoke(option: Any?): Any? = null
}
