/*
 * Predicate that keeps every programme whose filter is anything other than TvFilter.SPORTS.
 */
package com.calbeza.premium.ui.premium.ontv

private object NotSportsFilter : (TvProgramme) -> Boolean {
    override fun invoke(p: TvProgramme): Boolean = p.filter != TvFilter.SPORTS
}
