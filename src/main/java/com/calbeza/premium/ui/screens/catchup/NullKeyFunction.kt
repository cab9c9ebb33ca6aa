package com.calbeza.premium.ui.screens.catchup

// Default content type for list items: none.
private data object NullKeyFunction : (Any?) -> Any? {
    /**
     * Returns null for every item, so no item gets a distinct type.
     */
    override operator fun invoke(it: Any?): Any? = null
}
