/*
 * Draws one row of a sport picker: the sport at the given index gets an icon and a label, is
 * filled when it equals the selected value, and reports taps through onSelect. A per-row
 * interaction source feeds both clicking and focus, and its focus state sets the border, so the
 * row reacts to touch and to directional focus. The compact flag shrinks height, padding, icon,
 * gap and text size together.
 */
package com.calbeza.premium.ui.premium.sports

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * All fields are read-only and Content reads them for each index, so showing a different selection
 * needs a new instance.
 */
internal class SportItemContent(
    private val items: List<String>,
    private val selected: String,
    private val compact: Boolean,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val sport = items[index]
        // Selection is plain string equality, so every duplicate entry equal to selected is
        // highlighted.
        val isSelected = sport == selected
        // The same source is passed to clickable and focusable, so the focus it records is what
        // the border reads; remember keeps it across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        val isFocused by interactionSource.collectIsFocusedAsState()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (compact) 36.dp else 43.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    when {
                        // Unselected rows stay transparent; selection shows only through this fill
                        // and the bold label.
                        isSelected -> PremiumV2Colors.purple
                        else -> Color.Transparent
                    }
                )
                .border(
                    width = if (isFocused) 2.dp else 1.dp,
                    color = if (isFocused) Color.White else Color.White.copy(alpha = 0.3f),
                    shape = RoundedCornerShape(8.dp),
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                ) {
                    // The callback receives the sport string itself, not its index.
                    onSelect(sport)
                }
                .focusable(interactionSource = interactionSource)
                .padding(horizontal = if (compact) 8.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // contentDescription is null, so the label beside it carries the accessible text.
            Icon(
                imageVector = sportIcon(sport),
                contentDescription = null,
                modifier = Modifier.size(if (compact) 16.dp else 18.dp),
                tint = Color.White,
            )
            Spacer(Modifier.width(if (compact) 6.dp else 8.dp))
            // A single line with an ellipsis keeps long labels inside the fixed row height of 36
            // or 43 dp.
            Text(
                text = sportLabel(sport),
                color = Color.White,
                fontSize = if (compact) 10.sp else 12.sp,
                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
