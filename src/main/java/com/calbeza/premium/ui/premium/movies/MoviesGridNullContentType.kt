/*
 * Returns null for every item, whatever is passed in.
 */
package com.calbeza.premium.ui.premium.movies

private object MoviesGridNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
