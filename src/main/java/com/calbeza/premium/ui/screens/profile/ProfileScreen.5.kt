package com.calbeza.premium.ui.screens.profile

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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

// A compact line with an icon, a label and a right-aligned value.
@Composable
private fun XtreamRow(
    icon: ImageVector,
    label: String,
    value: String,
    color: Color,
    compact: Boolean,
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(if (compact) 24.dp else 31.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Icon(
            icon,
            null,
            Modifier.size(if (compact) 12.dp else 16.dp),
            PremiumV2Colors.purpleBright,
        )
        Spacer(
            Modifier.width(
                if (compact) 5.dp else 7.dp,
            ),
        )
        Text(
            label,
            color = PremiumV2Colors.textSecondary,
            fontSize = if (compact) 10.sp else 12.sp,
            maxLines = 1,
        )
        // Unweighted children are measured first, so this spacer takes only the width left over
        // and pushes the value to the right edge.
        Spacer(Modifier.weight(1f))
        // Capping the value at 120 or 180 dp, with an ellipsis, keeps a long value from crowding
        // out the label.
        Text(
            value,
            modifier =
                Modifier.widthIn(
                    max = if (compact) 120.dp else 180.dp,
                ),
            color = color,
            fontSize = if (compact) 10.sp else 12.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

// Sign-out button; its background lights up while it has focus.
@Composable
private fun ProfileLogoutButton(
    compact: Boolean,
    onLogout: () -> Unit,
) {
    // One interaction source is shared by clickable and focusable, so the focus state read below
    // follows this button's own focus.
    val interaction = remember { MutableInteractionSource() }
    // Clickable passes a null indication, so this focus-driven background is the button's only
    // press and focus feedback.
    val focused by interaction.collectIsFocusedAsState()
    // Clip comes before background so the focus fill gets the rounded 8 dp corners. The border
    // repeats the same shape to line up with it.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(if (compact) 32.dp else 40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (focused) {
                        // A 20% tint keeps the label and icon readable while focused.
                        PremiumV2Colors.purple.copy(alpha = 0.2f)
                    } else {
                        Color.Transparent
                    },
                ).border(
                    1.dp,
                    PremiumV2Colors.purpleBright,
                    RoundedCornerShape(8.dp),
                ).clickable(interaction, null, onClick = onLogout)
                .focusable(interactionSource = interaction),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center,
    ) {
        Icon(
            Icons.Default.Logout,
            null,
            Modifier.size(if (compact) 13.dp else 17.dp),
            PremiumV2Colors.purpleBright,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            tr("SE DÉCONNECTER", "SIGN OUT"),
            color = Color.White,
            fontSize = if (compact) 10.sp else 13.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
