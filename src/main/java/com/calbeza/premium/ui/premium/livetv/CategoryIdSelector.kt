/*
 * Returns a live stream's category id as a plain string.
 */
package com.calbeza.premium.ui.premium.livetv

import com.calbeza.premium.data.models.LiveStream

internal object CategoryIdSelector : (LiveStream) -> String {
    override fun invoke(it: LiveStream): String = it.categoryId
}
