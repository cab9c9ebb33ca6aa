/*
 * Draws a vertical navigation rail with a logo at the top and nine fixed destinations, each
 * showing an icon and a French or English label. ExpandablePremiumMenu builds the destination list
 * and hands each entry to FixedMenuItem, along with whether its route equals currentRoute. Clicks
 * come back through onClick, which calls navigateTopLevel on navController. The compact flag
 * shrinks every width, padding, icon and font size. Each item tracks its own focus, so the focused
 * entry is scaled and outlined.
 */
package com.calbeza.premium.ui.premium.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Radio
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.calbeza.premium.R
import com.calbeza.premium.ui.i18n.LocalAppLanguage
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.navigation.navigateTopLevel
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

@Composable
fun ExpandablePremiumMenu(
    navController: NavController,
    currentRoute: String,
    compact: Boolean,
    modifier: Modifier = Modifier
) {
    // Any language value other than "en" shows the French labels.
    val en = LocalAppLanguage.current == "en"
    // With no keys, remember keeps the list across recompositions. Both labels are stored in each
    // entry, so a language change only switches which field FixedMenuItem reads.
    val destinations = remember {
        listOf(
            MenuDestination("Accueil", "Home", Icons.Default.Home, Screen.Home.route),
            MenuDestination("Live TV", "Live TV", Icons.Default.LiveTv, Screen.LiveTv.route),
            MenuDestination("Films", "Movies", Icons.Default.Movie, Screen.Movies.route),
            MenuDestination("Séries", "Series", Icons.Default.VideoLibrary, Screen.Series.route),
            MenuDestination("Sport", "Sports", Icons.Default.SportsSoccer, Screen.Sports.route),
            MenuDestination("À la TV", "On TV", Icons.Default.Tv, Screen.OnTv.route),
            MenuDestination("Replay", "Catch-up", Icons.Default.Replay, Screen.CatchUp.route),
            MenuDestination("Radios", "Radio", Icons.Default.Radio, Screen.Radio.route),
            MenuDestination("Paramètres", "Settings", Icons.Default.Settings, Screen.Settings.route)
        )
    }

    // The rail is 64 dp wide when compact and 78 dp otherwise. Only the end corners are rounded.
    // Clip comes before background, so the gradient is cut to that rounded shape.
    Column(
        modifier = modifier
            .width(if (compact) 64.dp else 78.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(topEnd = 16.dp, bottomEnd = 16.dp))
            .background(Brush.verticalGradient(listOf(Color(0xFF06101E), Color(0xFF07111F), Color(0xFF030914))))
            .padding(horizontal = if (compact) 5.dp else 8.dp, vertical = if (compact) 5.dp else 9.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo slot has a fixed height of 32 or 42 dp and is not weighted. Its height is
        // therefore taken out before the items share the remaining space.
        Box(
            modifier = Modifier.fillMaxWidth().height(if (compact) 32.dp else 42.dp),
            contentAlignment = Alignment.Center
        ) {
            // ContentScale.Fit keeps the logo's aspect ratio inside a 52x28 dp box when compact,
            // or a 60x36 dp box otherwise.
            Image(
                painter = painterResource(R.drawable.logo_fullbox),
                contentDescription = "Fullbox Premium",
                modifier = Modifier.width(if (compact) 52.dp else 60.dp).height(if (compact) 28.dp else 36.dp),
                contentScale = ContentScale.Fit
            )
        }
        Spacer(modifier = Modifier.height(if (compact) 2.dp else 5.dp))
        // Every item takes weight(1f), so the nine entries split the height left after the logo
        // equally rather than scrolling. The click is ignored when the item's route is already
        // currentRoute, so tapping the current screen does not navigate to it again.
        destinations.forEach { destination ->
            FixedMenuItem(
                destination = destination,
                selected = destination.route == currentRoute,
                compact = compact,
                english = en,
                modifier = Modifier.weight(1f).fillMaxWidth(),
                onClick = { if (destination.route != currentRoute) navController.navigateTopLevel(destination.route) }
            )
            // A spacer follows every item, including the last. This means nine gaps of 1 dp or 3
            // dp are also subtracted before the weighted items divide the height.
            Spacer(modifier = Modifier.height(if (compact) 1.dp else 3.dp))
        }
    }
}

/**
 * Draws one rail entry. The caller's modifier starts the chain, so its weight and width apply
 * before the scale, clip and background below.
 */
@Composable
private fun FixedMenuItem(
    destination: MenuDestination,
    selected: Boolean,
    compact: Boolean,
    english: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // clickable and focusable share this interaction source. Focus events from either one reach
    // collectIsFocusedAsState and drive the highlight.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // The same label serves as both the visible text and the icon's contentDescription.
    val label = if (english) destination.en else destination.fr
    // Scale is a drawing transform, so it does not change layout size. For example, a 60 dp wide
    // item draws at about 62.1 dp when focused, without pushing its neighbours. With indication =
    // null there is no ripple, so the focus fill, border and scale are the only interaction
    // feedback.
    Column(
        modifier = modifier
            .scale(if (focused) 1.035f else 1f)
            .clip(RoundedCornerShape(if (compact) 8.dp else 11.dp))
            .background(
                when {
                    // Selection is checked before focus. A focused item that is also selected
                    // keeps the 0.82 alpha fill, and its focus shows only through the border and
                    // scale.
                    selected -> PremiumV2Colors.purple.copy(alpha = 0.82f)
                    focused -> PremiumV2Colors.purple.copy(alpha = 0.26f)
                    else -> Color.Transparent
                }
            )
            .border(if (focused) 1.dp else 0.dp, if (focused) PremiumV2Colors.purpleBright else Color.Transparent, RoundedCornerShape(if (compact) 8.dp else 11.dp))
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .focusable(interactionSource = interaction)
            .padding(horizontal = 2.dp, vertical = if (compact) 2.dp else 4.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is always tinted white, whatever the state. Its size is 16 dp when compact and
        // 22 dp otherwise.
        Icon(
            imageVector = destination.icon,
            contentDescription = label,
            modifier = Modifier.size(if (compact) 16.dp else 22.dp),
            tint = Color.White
        )
        Spacer(modifier = Modifier.height(if (compact) 1.dp else 3.dp))
        // With maxLines = 1 and an ellipsis, a label that does not fit the item width is cut short
        // rather than wrapped. This matters most for longer labels such as "Paramètres" at the 6
        // sp compact size, and it keeps every item's content to one line.
        Text(
            text = label,
            color = Color.White,
            fontSize = if (compact) 6.sp else 9.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
