/*
 * Accepts a string only when it has at least one non-whitespace character.
 */
package com.calbeza.premium.ui.premium.sports

internal object NonBlankTitle : (String) -> Boolean {
    override fun invoke(it: String): Boolean = !it.isNullOrBlank()
}
