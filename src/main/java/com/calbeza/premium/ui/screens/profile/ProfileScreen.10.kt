package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

@Composable
private fun ProfileInfoRow(
    icon: ImageVector,
    label: String,
    value: String,
    compact: Boolean
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (compact) 28.dp else 36.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = PremiumV2Colors.purpleBright,
            modifier = Modifier.size(if (compact) 13.dp else 17.dp)
        )
        Spacer(Modifier.width(if (compact) 6.dp else 8.dp))
        Text(
            text = label,
            color = PremiumV2Colors.textSecondary,
            fontSize = if (compact) 10.sp else 13.sp
        )
        // The weighted spacer takes all free width, pushing the value to the row's right edge.
        Spacer(Modifier.weight(1f))
        // Kept to one line so a long value cannot grow the fixed 28/36 dp row height.
        Text(
            text = value,
            color = Color.White,
            fontSize = if (compact) 10.sp else 13.sp,
            maxLines = 1
        )
    }
}

@Composable
private fun ProfilePanelTitle(title: String, compact: Boolean) {
    Text(
        text = title,
        color = Color.White,
        fontSize = if (compact) 11.sp else 15.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun ProfileDivider() {
    Divider(
        color = Color.White.copy(alpha = .07f),
        thickness = 1.dp
    )
}

private fun Modifier.profilePanel(compact: Boolean): Modifier {
    val shape = RoundedCornerShape(if (compact) 10.dp else 14.dp)
    return this
        .clip(shape)
        .background(Color(0xC90A1421))
        .border(1.dp, PremiumV2Colors.border, RoundedCornerShape(if (compact) 10.dp else 14.dp))
}

// Host part of a server URL (scheme and path stripped), or the fallback when that is blank.
private fun displayServer(value: String, fallback: String): String =
    runCatching {
        // Strips the scheme, then trailing slashes, then everything from the first remaining '/',
        // so a port after the host is kept.
        value.removePrefix("https://").removePrefix("http://").trimEnd('/').substringBefore('/')
    }.getOrDefault(fallback).ifBlank { fallback }

/**
 * Any unrecognised name, including empty, shows as "Violet". "Cyan" and "Violet" read the same in
 * both languages, so they skip tr.
 */
@Composable
private fun accentLabel(name: String): String = when (name) {
    "green" -> tr("Vert", "Green")
    "gold" -> tr("Doré", "Gold")
    "cyan" -> "Cyan"
    "blue" -> tr("Bleu", "Blue")
    "red" -> tr("Rouge", "Red")
    else -> "Violet"
}
