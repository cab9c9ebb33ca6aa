package com.calbeza.premium.ui.premium.livetv

// Default per-item content type for lazy lists: none.
object NullItemKey : (Any?) -> Any? {
    /**
     * Returns null for every item, so no item gets its own value.
     */
    override fun invoke(it: Any?): Any? = null
}
