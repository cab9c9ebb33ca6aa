/*
 * Draws one category's name as white single-line text for use inside a Row, cutting long names
 * with an ellipsis.
 */
package com.calbeza.premium.ui.screens.catchup

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

internal class CatchUpCategoryRowContent(
    private val category: SimpleCategory,
    private val compact: Boolean
) {
    /**
     * Called with the Row's scope, so it runs only inside a Row.
     */
    @Composable
    fun invoke(receiver: RowScope) {
        // Compact rows use 10sp instead of 12sp; maxLines = 1 with Ellipsis keeps long names from
        // wrapping and growing the row's height.
        Text(
            text = category.name,
            color = Color.White,
            fontSize = if (compact) 10.sp else 12.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
