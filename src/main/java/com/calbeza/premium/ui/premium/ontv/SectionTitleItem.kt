/*
 * Composable lambda object that draws the heading for one filter section as bold white text, 11 sp
 * in compact mode and 13 sp otherwise.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal class SectionTitleItem(
    private val filter: TvFilter,
    private val compact: Boolean,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The wording comes from tvSectionTitle, so a heading's text is changed there and not in
        // this class.
        Text(
            text = tvSectionTitle(filter),
            color = Color.White,
            fontSize = if (compact) 11.sp else 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
