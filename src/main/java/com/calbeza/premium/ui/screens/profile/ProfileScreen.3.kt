package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

/**
 * Compact mode swaps every size for a smaller one, for example a 42 dp avatar instead of 60 dp.
 */
@Composable
private fun ProfileIdentityCard(
    username: String,
    active: Boolean,
    expiration: String,
    compact: Boolean,
    modifier: Modifier
) {
    Row(
        modifier = modifier
            .profilePanel(compact = compact)
            .padding(horizontal = if (compact) 9.dp else 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // RoundedCornerShape(50) means 50 percent corners, so a square box becomes a circle;
        // border and background use the same shape.
        Box(
            modifier = Modifier
                .size(if (compact) 42.dp else 60.dp)
                .clip(RoundedCornerShape(50))
                .border(1.dp, PremiumV2Colors.purpleBright, RoundedCornerShape(50))
                .background(PremiumV2Colors.purple.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center
        ) {
            // The icon is decorative, and the status is carried by the text.
            Icon(
                Icons.Default.WorkspacePremium,
                contentDescription = null,
                tint = PremiumV2Colors.purpleBright,
                modifier = Modifier.size(if (compact) 25.dp else 36.dp)
            )
        }
        Spacer(Modifier.width(if (compact) 9.dp else 13.dp))
        // Weight gives the text column only the width left after the avatar and spacer, which lets
        // the username ellipsis take effect instead of the row overflowing.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                tr("Utilisateur Premium", "Premium user"),
                color = Color.White,
                fontSize = if (compact) 14.sp else 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(5.dp)
                        .clip(RoundedCornerShape(50))
                        .background(if (active) PremiumV2Colors.success else PremiumV2Colors.error)
                )
                Spacer(Modifier.width(5.dp))
                // Active text uses the accent colour while the dot uses the success colour;
                // inactive uses the error colour for both.
                Text(
                    if (active) tr("ACTIF", "ACTIVE") else tr("INACTIF", "INACTIVE"),
                    color = if (active) PremiumV2Colors.purpleBright else PremiumV2Colors.error,
                    fontSize = if (compact) 10.sp else 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // A blank username shows a dash, so this line keeps its height and the card layout
            // does not shift.
            Text(
                username.ifBlank { "—" },
                color = Color.White,
                fontSize = if (compact) 11.sp else 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // The expiration string is inserted as passed, with no formatting here.
            Text(
                tr("Expire le $expiration", "Expires on $expiration"),
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 10.sp else 13.sp,
                maxLines = 1
            )
        }
    }
}
