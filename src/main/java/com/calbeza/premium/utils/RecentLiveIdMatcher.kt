/*
 * Predicate that accepts a string only when it exactly equals the captured id.
 */
package com.calbeza.premium.utils

private class RecentLiveIdMatcher(
    private val id: String
) : Function1<String, Boolean> {

    override fun invoke(it: String): Boolean = it == id

}
