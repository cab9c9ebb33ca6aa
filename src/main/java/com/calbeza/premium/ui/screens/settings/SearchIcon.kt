/*
 * Draws a white search icon with no content description. Compact sets it to 17 dp and otherwise to
 * 21 dp, so it stays 4 dp larger than the add icon in both modes.
 */
package com.calbeza.premium.ui.screens.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class SearchIcon(
    val compact: Boolean,
) {
    @Composable
    operator fun invoke() {
        Icon(
            Icons.Default.Search,
            null,
            modifier = Modifier.size((if (compact) 17 else 21).dp),
            tint = Color.White,
        )
    }
}
