/*
 * Key function that ignores its argument and always returns null.
 */
package com.calbeza.premium.ui.premium.sports

object CompetitionNoKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
