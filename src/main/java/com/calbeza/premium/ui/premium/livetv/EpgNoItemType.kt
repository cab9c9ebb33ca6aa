/*
 * Ignores its argument and always returns null, giving every item the same null type.
 */
package com.calbeza.premium.ui.premium.livetv

private object EpgNoItemType : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
