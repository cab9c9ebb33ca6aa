/*
 * Supplies each stream's id as its item key.
 */
package com.calbeza.premium.ui.premium.movies

import com.calbeza.premium.data.models.VodStream

private object MoviesGridItemKey : (VodStream) -> Any? {
    override fun invoke(it: VodStream): Any? = it.id
}
