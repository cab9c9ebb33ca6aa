/*
 * Returns null for any item, so every list item shares one content type.
 */
package com.calbeza.premium.ui.premium.home

private object SeriesNoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
