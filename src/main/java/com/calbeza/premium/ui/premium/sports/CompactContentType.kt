/*
 * Gives every compact row index a null content type, after reading items[index], which throws for
 * out-of-range indices.
 */
package com.calbeza.premium.ui.premium.sports

import com.calbeza.premium.data.models.SportFixture

class CompactContentType(private val items: List<SportFixture>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
