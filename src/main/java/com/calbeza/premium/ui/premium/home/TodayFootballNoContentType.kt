/*
 * Gives every item a null content type, whatever its argument.
 */
package com.calbeza.premium.ui.premium.home

internal object TodayFootballNoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
