/*
 * Holds one favorite's display data plus the callback run when it is opened.
 */
package com.calbeza.premium.ui.screens.profile

internal data class ProfileFavorite(
    val key: String,
    val title: String,
    val subtitle: String,
    val artwork: String?,
    val onOpen: () -> Unit
)
