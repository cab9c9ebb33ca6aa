/*
 * Identity mapping that returns the sport string unchanged, e.g. as a key.
 */
package com.calbeza.premium.ui.premium.sports

internal object SportIdentity : (String) -> String {
    override fun invoke(it: String): String = it
}
