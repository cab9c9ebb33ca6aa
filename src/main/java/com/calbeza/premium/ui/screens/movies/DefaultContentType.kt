/*
 * Gives every movie a null content type, so all items share one.
 */
package com.calbeza.premium.ui.screens.movies

import com.calbeza.premium.data.models.VodStream

private object DefaultContentType : (VodStream) -> Nothing? {
    override fun invoke(item: VodStream): Nothing? = null
}
