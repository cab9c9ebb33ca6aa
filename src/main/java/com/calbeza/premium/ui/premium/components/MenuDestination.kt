/*
 * Bundles the fr and en strings, an ImageVector icon and a route string.
 */
package com.calbeza.premium.ui.premium.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * As a data class, two instances are equal when all four fields match.
 */
internal data class MenuDestination(
    val fr: String,
    val en: String,
    val icon: ImageVector,
    val route: String,
)
