package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * Draws a bordered, focus-aware action button with an icon, a label
 * and an optional subtitle.
 */
@Composable
private fun MovieActionButton(
    label: String,
    subtitle: String?,
    icon: ImageVector,
    primary: Boolean,
    compact: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    // The same source feeds clickable and focusable, so focus from either one drives the scale and
    // border. remember keeps it across recompositions.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused = interactionSource.collectIsFocusedAsState().value
    // Clicks add no ripple, so focus shows only through the 1.02 scale and the bright border. A
    // primary button always has the bright border, so on it only the scale marks focus.
    Row(
        modifier = modifier
            .height(if (compact) 39.dp else 51.dp)
            .scale(if (isFocused) 1.02f else 1f)
            .clip(RoundedCornerShape(if (compact) 9.dp else 11.dp))
            .background(if (primary) PremiumV2Colors.purple else Color.Black.copy(alpha = 0.28f))
            .border(
                1.dp,
                if (primary || isFocused) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.28f),
                RoundedCornerShape(if (compact) 9.dp else 11.dp),
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onClick,
            )
            .focusable(interactionSource = interactionSource),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(if (compact) 17.dp else 21.dp), tint = Color.White)
        Spacer(Modifier.width(if (compact) 5.dp else 7.dp))
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // One line keeps a long label inside the fixed 39 or 51 dp row height.
            Text(label, color = Color.White, fontSize = if (compact) 8.sp else 10.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            // Only null drops the subtitle row; an empty string still takes a line.
            if (subtitle != null) {
                Text(subtitle, color = Color.White.copy(alpha = 0.72f), fontSize = if (compact) 6.sp else 8.sp, maxLines = 1)
            }
        }
    }
}
