/*
 * Key function that returns null for every programme, so no item gets a key of its own.
 */
package com.calbeza.premium.ui.premium.ontv

private object NoItemKey : (TvProgramme) -> Any? {
    override fun invoke(item: TvProgramme): Any? = null
}
