/*
 * Builds the profile screen in Jetpack Compose. ProfileScreen collects credentials, account info,
 * preferences, favourite ids, recent items and the movie and series catalogues from MainViewModel
 * as state. It starts the loads those values depend on, then hands everything to ProfileContent,
 * which passes the changing values on wrapped in rememberUpdatedState. The remaining composables
 * are panels and rows that take plain values and a compact flag, which picks every size from a
 * smaller or a larger pair. Panels share one look through the profilePanel modifier. Focus-aware
 * cards use one MutableInteractionSource for both click and focus, so their highlight follows
 * focus.
 */
package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.background
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.models.UserInfo
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ColorLens
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Event
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.HighQuality
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonOutline
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.i18n.appLocale
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.components.PremiumBackground
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.viewmodels.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.ranges.coerceAtLeast

// Main profile screen: reads the user's data from the view model, builds the favourites list
// and lays out the background and content.
@Composable
fun ProfileScreen(navController: NavController, vm: MainViewModel) {
    // The initial value null stands in until the credentials flow emits, so every use below must
    // cope with no login yet.
    val creds by vm.credentials.collectAsState(null)
    // No initial value is passed, which collectAsState allows only for a StateFlow, so this
    // already holds the flow's current value, possibly null, on first composition.
    val info by vm.userInfo.collectAsState()
    // The defaults "en" and "violet" are shown before the first emission; accentLabel maps
    // "violet", like any unlisted name, to Violet.
    val language by vm.language.collectAsState("en")
    val accentColor by vm.accentColor.collectAsState("violet")
    // Favourite ids are stored as strings; they are parsed to Int further down before being
    // matched against the catalogues.
    val favVodIds by vm.favoriteVod.collectAsState(emptySet())
    val favSeriesIds by vm.favoriteSeries.collectAsState(emptySet())
    val recentLive by vm.recentLive.collectAsState(emptyList())
    val continueWatching by vm.continueWatching.collectAsState(emptyList())
    // The catalogues are collected without an initial value, so they are StateFlows read as they
    // currently stand; the favourites list is rebuilt whenever either one changes.
    val vodStreams by vm.vodStreams.collectAsState()
    val seriesList by vm.seriesList.collectAsState()
    // Entries that are not valid integers, for example "abc", are dropped by mapNotNull instead of
    // failing. Keying on the raw set means parsing runs again only when that set changes.
    val favoriteVodStreamIds = remember(favVodIds) {
        favVodIds.mapNotNull { it.toIntOrNull() }.toSet()
    }
    val favoriteSeriesIds = remember(favSeriesIds) {
        favSeriesIds.mapNotNull { it.toIntOrNull() }.toSet()
    }
    // The translated labels are keys of the favourites remember below, so a change of language
    // rebuilds the subtitles.
    val movieLabel = tr("Film", "Movie")
    val seriesLabel = tr("Série", "Series")
    // At most five favourites, movies first, then series.
    val favorites = remember(vodStreams, seriesList, favoriteVodStreamIds, favoriteSeriesIds, movieLabel, seriesLabel) {
        (
            vodStreams
                .asSequence()
                .filter { it.id in favoriteVodStreamIds }
                .map {
                    // The first argument is "movie:" plus the id, so it cannot collide with the
                    // "series:" value built below for the same number. A movie without a year
                    // shows the Movie label as its subtitle, and the click lambda captures
                    // navController and this stream.
                    ProfileFavorite(
                        "movie:${it.id}",
                        it.name,
                        it.year ?: movieLabel,
                        it.cover,
                        { openVodFromProfile(navController, it) }
                    )
                } +
                seriesList
                    .asSequence()
                    .filter { it.id in favoriteSeriesIds }
                    .map {
                        // Series always use the Series label. The sequences are lazy and take(5)
                        // stops early, so with five favourite movies the series list is never
                        // scanned. For example, 3 favourite movies and 4 favourite series give the
                        // 3 movies, then the first 2 series.
                        ProfileFavorite(
                            "series:${it.id}",
                            it.name,
                            seriesLabel,
                            it.cover,
                            { openSeriesFromProfile(navController, it) }
                        )
                    }
            )
            .take(5)
            .toList()
    }

    // This runs again whenever creds or info change. Account info is requested only while it is
    // still null and a login exists, so once info arrives no further refresh starts from here.
    LaunchedEffect(creds, info) {
        if (info == null) creds?.let { vm.refreshUserInfo(it) }
    }
    // The favourites are looked up in the movie and series lists, which Home releases: load them
    // (from the list caches first).
    LaunchedEffect(creds) {
        // Movies are requested first, then series, with the same credentials. Nothing is loaded
        // while creds is null, and both loads repeat if the credentials change.
        creds?.let { vm.loadVod(it); vm.loadSeries(it) }
    }

    // BoxWithConstraints provides the scope that ProfileContent is declared on, which gives it the
    // size constraints available on screen.
    PremiumBackground {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            // The favourite id sets are passed as well as the built favourites list, so the callee
            // gets both the raw ids and the matched cards.
            ProfileContent(
                navController = navController,
                favoriteVodStreamIds = favoriteVodStreamIds,
                favoriteSeriesIds = favoriteSeriesIds,
                info = info,
                creds = creds,
                continueWatching = continueWatching,
                recentLive = recentLive,
                favorites = favorites,
                vm = vm,
                language = language,
                accentColor = accentColor
            )
        }
    }
}

/**
 * This is an extension on BoxWithConstraintsScope, so it can only be called inside the
 * BoxWithConstraints above. Each changing value is wrapped in rememberUpdatedState, which hands
 * over a State whose value is replaced on every recomposition rather than a fresh argument. The
 * function returned by ProfileScreenBoxContent is then invoked with this scope.
 */
@Composable
private fun BoxWithConstraintsScope.ProfileContent(
    navController: NavController,
    favoriteVodStreamIds: Set<Int>,
    favoriteSeriesIds: Set<Int>,
    info: UserInfo?,
    creds: XtreamCredentials?,
    continueWatching: List<DataStore.ContinueWatchingItem>,
    recentLive: List<String>,
    favorites: List<ProfileFavorite>,
    vm: MainViewModel,
    language: String,
    accentColor: String,
) {
    // navController, the id sets, favorites and vm go through as plain values, so their changes
    // arrive as new arguments, not through a State holder.
    ProfileScreenBoxContent(
        navController, favoriteVodStreamIds, favoriteSeriesIds, rememberUpdatedState(info), rememberUpdatedState(creds),
        rememberUpdatedState(continueWatching), rememberUpdatedState(recentLive), favorites, vm,
        rememberUpdatedState(language), rememberUpdatedState(accentColor),
    )(this)
}

/**
 * launchSingleTop keeps a second copy of the detail destination from being stacked on top of
 * itself, for example after a quick second click.
 */
private fun openVodFromProfile(navController: NavController, stream: VodStream) {
    navController.navigate(Screen.MovieDetail.route(stream.id)) { launchSingleTop = true }
}

/**
 * The series route is built from both the id and the name, unlike the movie route, which needs
 * only the id.
 */
private fun openSeriesFromProfile(navController: NavController, series: SeriesItem) {
    navController.navigate(Screen.SeriesDetail.route(series.id, series.name)) { launchSingleTop = true }
}

/**
 * The clock is read once when the header enters composition and is then remembered, so the time
 * shown stays fixed and does not tick. The Search and Notifications icons have no click handlers.
 */
@Composable
internal fun ProfileHeader(compact: Boolean) {
    val now = remember { Date() }
    // compact picks every size from a pair, for example a 30 dp bar with a 20 sp title instead of
    // 42 dp with 26 sp.
    Row(Modifier.fillMaxWidth().height(if (compact) 30.dp else 42.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(tr("PROFIL","PROFILE"), color = Color.White, fontSize = if (compact) 20.sp else 26.sp, fontWeight = FontWeight.ExtraBold)
        // The weighted spacer takes all free width, which pushes the icons, clock and avatar to
        // the right end.
        Spacer(Modifier.weight(1f))
        Icon(Icons.Default.Search, null, Modifier.size(if (compact) 18.dp else 22.dp), tint = Color.White)
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))
        Icon(Icons.Default.Notifications, null, Modifier.size(if (compact) 18.dp else 22.dp), tint = Color.White)
        Spacer(Modifier.width(if (compact) 12.dp else 17.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.End) {
            // A new SimpleDateFormat is built on each recomposition. HH gives a 24-hour clock in
            // the device locale, while the next line formats day and month names with the app
            // locale from appLocale().
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), color = Color.White, fontSize = if (compact) 14.sp else 18.sp, fontWeight = FontWeight.Bold)
            Text(SimpleDateFormat("EEE. d MMM", appLocale()).format(now), color = PremiumV2Colors.textMuted, fontSize = if (compact) 9.sp else 11.sp)
        }
        Spacer(Modifier.width(if (compact) 8.dp else 11.dp))
        // RoundedCornerShape(50) is 50 percent of the size, so the square box is clipped to a
        // circle before the purple fill is drawn.
        Box(Modifier.size(if (compact) 29.dp else 36.dp).clip(RoundedCornerShape(50)).background(PremiumV2Colors.purple), contentAlignment = Alignment.Center) {
            Icon(Icons.Default.Person, null, Modifier.size(if (compact) 17.dp else 21.dp), tint = Color.White)
        }
    }
}

/**
 * Shows only its arguments. expiration is inserted into the translated sentence exactly as the
 * caller formatted it, and active drives both the dot colour and the status text.
 */
@Composable
internal fun ProfileIdentityCard(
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
        // The border is drawn after clip with the same circular shape, so the ring sits on the
        // clipped edge of the 42 or 60 dp badge.
        Box(
            modifier = Modifier
                .size(if (compact) 42.dp else 60.dp)
                .clip(RoundedCornerShape(50))
                .border(1.dp, PremiumV2Colors.purpleBright, RoundedCornerShape(50))
                .background(PremiumV2Colors.purple.copy(alpha = 0.10f)),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                Icons.Default.WorkspacePremium,
                contentDescription = null,
                tint = PremiumV2Colors.purpleBright,
                modifier = Modifier.size(if (compact) 25.dp else 36.dp)
            )
        }
        Spacer(Modifier.width(if (compact) 9.dp else 13.dp))
        // weight(1f) gives the text column all width left after the badge and spacer, which lets
        // the username ellipsize instead of overflowing the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                tr("Utilisateur Premium", "Premium user"),
                color = Color.White,
                fontSize = if (compact) 14.sp else 18.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The 5 dp dot is green when active and red otherwise, matching the colour logic
                // of the status text beside it.
                Box(
                    modifier = Modifier
                        .size(5.dp)
                        .clip(RoundedCornerShape(50))
                        .background(if (active) PremiumV2Colors.success else PremiumV2Colors.error)
                )
                Spacer(Modifier.width(5.dp))
                // Active status text uses the bright purple accent, not the success green used by
                // the dot; inactive uses the error colour for both.
                Text(
                    if (active) tr("ACTIF", "ACTIVE") else tr("INACTIF", "INACTIVE"),
                    color = if (active) PremiumV2Colors.purpleBright else PremiumV2Colors.error,
                    fontSize = if (compact) 10.sp else 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // A blank username, including one made only of spaces, is shown as an em dash.
            Text(
                username.ifBlank { "—" },
                color = Color.White,
                fontSize = if (compact) 11.sp else 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                tr("Expire le $expiration", "Expires on $expiration"),
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 10.sp else 13.sp,
                maxLines = 1
            )
        }
    }
}

// Stat card: an icon in a tinted circle beside a label and a value.
@Composable internal fun ProfileStatCard(label:String,value:String,icon:ImageVector,compact:Boolean,modifier:Modifier){Row(modifier.profilePanel(compact).padding(horizontal=if(compact)7.dp else 11.dp),verticalAlignment=Alignment.CenterVertically){Box(Modifier.size(if(compact)30.dp else 42.dp).clip(RoundedCornerShape(50)).background(PremiumV2Colors.purple.copy(alpha=.12f)),Alignment.Center){Icon(icon,null,Modifier.size(if(compact)17.dp else 23.dp),tint=PremiumV2Colors.purpleBright)};Spacer(Modifier.width(if(compact)6.dp else 9.dp));Column{Text(label,color=PremiumV2Colors.textSecondary,fontSize=if(compact)10.sp else 12.sp,maxLines=1,overflow=TextOverflow.Ellipsis);Text(value,color=Color.White,fontSize=if(compact)17.sp else 23.sp,fontWeight=FontWeight.Bold)}}}

// A compact line with an icon, a label and a right-aligned value.
@Composable
private fun XtreamRow(
    icon: ImageVector,
    label: String,
    value: String,
    color: Color,
    compact: Boolean,
) {
    // The row has a fixed height of 24 or 31 dp. The label keeps its natural width, the weighted
    // spacer fills the gap, and the value is right-aligned.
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
        Spacer(Modifier.weight(1f))
        // The value is capped at 120 or 180 dp and ellipsized on one line, so a long value stays
        // within that cap.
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
    // The same interaction source is given to clickable and focusable, so the focus state read on
    // the next line is this row's own focus.
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    // clip comes before background, so the focus tint follows the 8 dp corners. indication is
    // null, so the tint while focused is the only visual feedback.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(if (compact) 32.dp else 40.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(
                    if (focused) {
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

// Favorites panel: a titled row of favorite cards, or an empty-state message.
// Rows with fewer than five favorites are padded with weighted spacers so cards keep their width.
@Composable
internal fun FavoritesPanel(
    favorites: List<ProfileFavorite>,
    compact: Boolean,
    modifier: Modifier,
    onSeeAll: () -> Unit
) {
    // The caller's modifier comes first, so its size applies before the panel look and the inner
    // padding are added.
    Column(
        modifier = modifier.profilePanel(compact).padding(if (compact) 7.dp else 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ProfilePanelTitle(tr("MES FAVORIS", "MY FAVORITES"), compact)
            Spacer(Modifier.weight(1f))
            // Only the See all text is clickable; the chevron next to it has no click handler.
            Text(
                tr("Tout voir", "See all"),
                Modifier.clickable(onClick = onSeeAll),
                PremiumV2Colors.textSecondary,
                fontSize = if (compact) 9.sp else 11.sp
            )
            Icon(Icons.Default.ChevronRight, null, Modifier.size(15.dp), PremiumV2Colors.textSecondary)
        }
        Spacer(Modifier.height(if (compact) 4.dp else 6.dp))
        // An empty list fills the remaining height with a centred message instead of the card row.
        if (favorites.isEmpty()) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    tr("Aucun favori disponible", "No favorites available"),
                    color = PremiumV2Colors.textMuted,
                    fontSize = if (compact) 10.sp else 13.sp
                )
            }
        } else {
            Row(
                Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 6.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Every card gets weight 1 and full height, so all cards share the row width
                // equally.
                for (favorite in favorites) {
                    ProfileFavoriteCard(
                        favorite = favorite,
                        compact = compact,
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                    )
                }
                // With 2 favourites this adds 3 weighted spacers, so each card takes one fifth of
                // the width. With five or more, coerceAtLeast(0) turns a negative count into 0,
                // and any extra cards simply share the width.
                repeat((5 - favorites.size).coerceAtLeast(0)) {
                    Spacer(Modifier.weight(1f))
                }
            }
        }
    }
}

// Favorite card: artwork with a bottom gradient, a heart icon and the title and subtitle captions.
@Composable
private fun ProfileFavoriteCard(
    favorite: ProfileFavorite,
    compact: Boolean,
    modifier: Modifier
) {
    // On focus the card scales to 1.025 and its border switches to the bright accent; clickable
    // uses no indication, so these are its only feedback.
    val focusSource = remember { MutableInteractionSource() }
    val focused by focusSource.collectIsFocusedAsState()
    Box(
        modifier = modifier
            .scale(if (focused) 1.025f else 1f)
            .clip(RoundedCornerShape(if (compact) 6.dp else 9.dp))
            .background(Color(0xFF101824))
            .border(
                1.dp,
                if (focused) PremiumV2Colors.purpleBright else Color.White.copy(alpha = 0.10f),
                RoundedCornerShape(if (compact) 6.dp else 9.dp)
            )
            .clickable(
                interactionSource = focusSource,
                indication = null,
                onClick = favorite.onOpen
            )
            .focusable(interactionSource = focusSource)
    ) {
        // Box draws its children in order, so the cropped artwork lies at the bottom, with the
        // gradient, heart and captions drawn over it.
        AsyncImage(
            model = favorite.artwork,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        // With three colours spread evenly, the gradient stays clear over the top half and darkens
        // only through the bottom half, behind the captions.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color.Transparent, Color.Transparent, Color(0xF201060D))
                    )
                )
        )
        Icon(
            Icons.Default.Favorite,
            contentDescription = null,
            tint = PremiumV2Colors.purpleBright,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(5.dp)
                .size(if (compact) 12.dp else 16.dp)
        )
        // The captions are aligned to the bottom start of the card, inside the darkened band of
        // the gradient.
        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(if (compact) 4.dp else 6.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                favorite.title,
                color = Color.White,
                fontSize = if (compact) 9.sp else 12.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Text(
                favorite.subtitle,
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 8.sp else 10.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

// Lays out the recent activity list, or an empty-state message when there is none.
@Composable
internal fun ActivityPanel(items: List<DataStore.ContinueWatchingItem>, compact: Boolean, modifier: Modifier, onOpen: (DataStore.ContinueWatchingItem) -> Unit) {
    // The caller's modifier comes before profilePanel and the padding, so the panel's size is set
    // by the caller.
    Column(modifier.profilePanel(compact).padding(if (compact) 8.dp else 12.dp)) {
        ProfilePanelTitle(tr("MON ACTIVITÉ", "MY ACTIVITY"), compact)
        Spacer(Modifier.height(if (compact) 5.dp else 8.dp))
        if (items.isNotEmpty()) {
            // Each row gets weight 1, so items share the panel height equally with no scrolling;
            // four items each get about a quarter, less the spacing.
            Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(if (compact) 3.dp else 5.dp)) {
                items.forEach { item ->
                    ActivityRow(item, compact, Modifier.weight(1f)) { onOpen(item) }
                }
            }
        } else {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // The empty state stacks a history icon above the message, centred in the full
                    // panel.
                    Icon(Icons.Default.History, null, Modifier.size(if (compact) 28.dp else 38.dp), tint = PremiumV2Colors.textMuted)
                    Text(tr("Aucune activité récente", "No recent activity"), color = PremiumV2Colors.textMuted, fontSize = if (compact) 10.sp else 13.sp)
                }
            }
        }
    }
}

// A clickable row that shows one continue-watching entry with its
// poster, title, subtitle and progress bar.
@Composable
private fun ActivityRow(
    item: DataStore.ContinueWatchingItem,
    compact: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val isFocused by interaction.collectIsFocusedAsState()
    // Padding is applied last, inside the border and the clickable area, so the whole padded row
    // is the click and focus target.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (isFocused) PremiumV2Colors.purple.copy(alpha = 0.16f) else Color.Transparent)
            .border(
                width = if (isFocused) 1.dp else 0.dp,
                color = if (isFocused) PremiumV2Colors.purpleBright else Color.Transparent,
                shape = RoundedCornerShape(8.dp),
            )
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .focusable(interactionSource = interaction)
            .padding(if (compact) 4.dp else 6.dp),
    ) {
        // A small accent dot marks the start of each row, whether or not it is focused.
        Box(
            Modifier
                .size(5.dp)
                .clip(RoundedCornerShape(50))
                .background(PremiumV2Colors.purpleBright),
        )
        Spacer(Modifier.width(if (compact) 5.dp else 7.dp))
        // The poster is shown in a fixed 47x30 or 65x42 dp box on a black fill, cropped to fit.
        AsyncImage(
            model = item.poster,
            contentDescription = null,
            modifier = Modifier
                .size(width = if (compact) 47.dp else 65.dp, height = if (compact) 30.dp else 42.dp)
                .clip(RoundedCornerShape(5.dp))
                .background(Color.Black),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(if (compact) 6.dp else 8.dp))
        Column(Modifier.weight(1f)) {
            Text(
                text = item.title,
                color = Color.White,
                fontSize = if (compact) 10.sp else 13.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A null subtitle falls back by type: exactly "movie" gives Movie, and any other value
            // gives Series.
            Text(
                text = item.subtitle ?: if (item.type == "movie") tr("Film", "Movie") else tr("Série", "Series"),
                color = PremiumV2Colors.textSecondary,
                fontSize = if (compact) 9.sp else 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(3.dp))
            // progress is passed as is; the indicator treats it as a fraction from 0 to 1.
            LinearProgressIndicator(
                progress = item.progress,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
                    .clip(RoundedCornerShape(2.dp)),
                color = PremiumV2Colors.purpleBright,
                trackColor = Color.White.copy(alpha = 0.09f),
            )
        }
        Spacer(Modifier.width(6.dp))
        // The percentage is truncated, not rounded: a progress of 0.456 shows 45%.
        Text(
            text = "${(item.progress * 100).toInt()}%",
            color = PremiumV2Colors.textSecondary,
            fontSize = if (compact) 9.sp else 11.sp,
        )
    }
}

/**
 * Like XtreamRow but taller, at 28 or 36 dp. The value is always white, kept to one line, and not
 * capped in width.
 */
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
        Spacer(Modifier.weight(1f))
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
    // Shared title style for the panels: white bold text at 11 or 15 sp.
    Text(
        text = title,
        color = Color.White,
        fontSize = if (compact) 11.sp else 15.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun ProfileDivider() {
    // A 1 dp faint white line separates the rows inside the panels.
    Divider(
        color = Color.White.copy(alpha = .07f),
        thickness = 1.dp
    )
}

/**
 * The shared panel look: clip before background, so the fill follows the corner radius of 10 or 14
 * dp, plus a 1 dp border with the same radius. Callers add padding after it, so content sits
 * inside the border.
 */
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
        // The scheme prefix is removed, then trailing slashes, then everything from the first
        // remaining slash, so a path is dropped but a port stays. Only lowercase prefixes match.
        // If the result is blank, for example for a bare scheme or an empty value, fallback is
        // returned.
        value.removePrefix("https://").removePrefix("http://").trimEnd('/').substringBefore('/')
    }.getOrDefault(fallback).ifBlank { fallback }

/**
 * Maps a stored accent name to a display label. Any name not listed, including "violet" itself,
 * gives Violet, and Cyan is the same in both languages, so it skips tr.
 */
@Composable
internal fun accentLabel(name: String): String = when (name) {
    "green" -> tr("Vert", "Green")
    "gold" -> tr("Doré", "Gold")
    "cyan" -> "Cyan"
    "blue" -> tr("Bleu", "Blue")
    "red" -> tr("Rouge", "Red")
    else -> "Violet"
}

/**
 * Only the language and accent rows reflect settings; the subtitle and quality rows show fixed
 * texts.
 */
@Composable
internal fun ProfilePreferencesPanel(language: String, accentColor: String, compact: Boolean, modifier: Modifier) {
    Column(
        modifier = modifier.profilePanel(compact).padding(if (compact) 8.dp else 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProfilePanelTitle(tr("MES PRÉFÉRENCES", "MY PREFERENCES"), compact = compact)
        Spacer(Modifier.height(if (compact) 4.dp else 7.dp))
        // Any language value other than "en" is displayed as Français.
        ProfileInfoRow(Icons.Default.Language, tr("Langue préférée", "Preferred language"), if (language == "en") "English" else "Français", compact)
        ProfileDivider()
        ProfileInfoRow(Icons.Default.Subtitles, tr("Sous-titres", "Subtitles"), tr("Selon le flux", "As provided by stream"), compact)
        ProfileDivider()
        ProfileInfoRow(Icons.Default.HighQuality, tr("Qualité par défaut", "Default quality"), tr("Automatique", "Automatic"), compact)
        ProfileDivider()
        ProfileInfoRow(Icons.Default.ColorLens, tr("Couleur du thème", "Theme color"), accentLabel(accentColor), compact)
    }
}

/**
 * All values arrive as already formatted strings; active only chooses the status texts and
 * colours.
 */
@Composable
internal fun XtreamInfoPanel(
    username: String,
    active: Boolean,
    created: String,
    expiration: String,
    connections: String,
    server: String,
    compact: Boolean,
    modifier: Modifier,
    onLogout: () -> Unit,
) {
    Column(
        modifier = modifier.profilePanel(compact).padding(if (compact) 8.dp else 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ProfilePanelTitle(tr("INFORMATIONS XTREAM CODES", "XTREAM CODES INFORMATION"), compact = compact)
        Spacer(Modifier.height(if (compact) 3.dp else 5.dp))
        // A blank username shows an em dash, as on the identity card.
        XtreamRow(Icons.Default.PersonOutline, tr("Nom d’utilisateur", "Username"), username.ifBlank { "—" }, Color.White, compact)
        ProfileDivider()
        // Both language variants are chosen by active before tr picks one, and the row turns the
        // success or error colour to match.
        XtreamRow(Icons.Default.VerifiedUser, tr("Statut du compte", "Account status"), tr(if(active)"ACTIF" else "INACTIF", if(active)"ACTIVE" else "INACTIVE"), if(active)PremiumV2Colors.success else PremiumV2Colors.error, compact)
        ProfileDivider()
        XtreamRow(Icons.Default.CalendarMonth, tr("Créé le", "Created on"), created, Color.White, compact)
        ProfileDivider()
        XtreamRow(Icons.Default.Event, tr("Expire le", "Expires on"), expiration, PremiumV2Colors.purpleBright, compact)
        ProfileDivider()
        XtreamRow(Icons.Default.Devices, tr("Connexions actives", "Active connections"), connections, Color.White, compact)
        ProfileDivider()
        // Only the host part of the server is shown; when it reduces to blank, the translated
        // Connected text stands in.
        XtreamRow(Icons.Default.Dns, tr("Serveur", "Server"), displayServer(server, tr("Connecté", "Connected")), PremiumV2Colors.success, compact)
        Spacer(Modifier.weight(1f, false))
        // Signing out is delegated entirely to onLogout; the panel itself takes no other action.
        ProfileLogoutButton(compact = compact, onLogout = onLogout)
    }
}
