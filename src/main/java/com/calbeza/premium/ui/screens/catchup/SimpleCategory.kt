package com.calbeza.premium.ui.screens.catchup

/** A live category as the catch-up rail lists it: its id and the name shown. */
internal data class SimpleCategory(val id: String, val name: String)
