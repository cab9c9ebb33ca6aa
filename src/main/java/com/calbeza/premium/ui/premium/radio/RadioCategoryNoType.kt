/*
 * Gives every item the same null content type, whatever is passed in.
 */
package com.calbeza.premium.ui.premium.radio

private object RadioCategoryNoType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
