/*
 * Lays out the profile screen as a navigation menu on the left and a column of panels that takes
 * the rest of the width. The panels are sized from the constraints of an enclosing
 * BoxWithConstraints. The class is built with the screen's state holders, and its invoke operator
 * reads those State values during composition, so the panels recompose when they change. One
 * compact flag, taken from the available size, shrinks spacing, padding and some weights, and is
 * passed down to every child panel. The metric counts are simply the sizes of the favorite sets
 * and of the continue-watching and recent-live lists.
 */
package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Tv
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.calbeza.premium.data.models.UserInfo
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.viewmodels.MainViewModel

/**
 * Holds the screen's inputs so the layout can be called like a composable function. The State
 * parameters are kept unread until invoke runs, so each read happens inside composition and is
 * tracked for recomposition.
 */
internal class ProfileScreenBoxContent(
    private val navController: NavController,
    private val favoriteVodIds: Set<Int>,
    private val favoriteSeriesIds: Set<Int>,
    private val userInfoState: State<UserInfo?>,
    private val credentialsState: State<XtreamCredentials?>,
    private val continueWatchingState: State<List<DataStore.ContinueWatchingItem>>,
    private val recentLiveState: State<List<String>>,
    private val favorites: List<ProfileFavorite>,
    private val viewModel: MainViewModel,
    private val languageState: State<String>,
    private val accentColorState: State<String>
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Compact when either dimension is small. For example, 1000dp by 480dp is compact because
        // the height is under 500dp, while 1280dp by 720dp is not.
        val compact = scope.maxWidth < 900.dp || scope.maxHeight < 500.dp
        val gap = if (compact) 6.dp else 10.dp
        val pad = if (compact) 8.dp else 14.dp

        // The menu is measured at its own width first, and the weighted column then fills whatever
        // width is left.
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ExpandablePremiumMenu(
                navController = navController,
                currentRoute = Screen.Profile.route,
                compact = compact
            )

            // The header and spacers are measured at fixed heights first. The two weighted rows
            // then split the remaining height, 0.17 to 0.83 normally or 0.18 to 0.82 when compact;
            // each pair sums to 1.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(pad),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ProfileHeader(compact)
                Spacer(Modifier.height(if (compact) 5.dp else 9.dp))

                // ── TOP METRICS ────────────────────────────────────────────────
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(if (compact) 0.18f else 0.17f),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    // The username falls back in steps: a null or blank name from the user info
                    // gives way to the credentials username, and if that is also null an empty
                    // string is shown. The active flag is false whenever the info is null.
                    val info = userInfoState.value
                    ProfileIdentityCard(
                        username = info?.username?.takeIf { it.isNotBlank() } ?: credentialsState.value?.username ?: "",
                        active = info?.isActive == true,
                        expiration = info?.expFormatted ?: "—",
                        compact = compact,
                        modifier = Modifier
                            .weight(1.75f)
                            .fillMaxHeight()
                    )
                    // Each stat card has weight 1 against the identity card's 1.75. After the
                    // gaps, the identity card gets 1.75 / 5.75, about 30% of the row, and each
                    // stat card about 17%.
                    ProfileStatCard(tr("Films favoris", "Favorite movies"), favoriteVodIds.size.toString(), Icons.Default.Movie, compact, Modifier.weight(1f).fillMaxHeight())
                    ProfileStatCard(tr("Séries favorites", "Favorite series"), favoriteSeriesIds.size.toString(), Icons.Default.Tv, compact, Modifier.weight(1f).fillMaxHeight())
                    ProfileStatCard(tr("En cours", "In progress"), continueWatchingState.value.size.toString(), Icons.Default.Schedule, compact, Modifier.weight(1f).fillMaxHeight())
                    ProfileStatCard(tr("Récents", "Recent"), recentLiveState.value.size.toString(), Icons.Default.History, compact, Modifier.weight(1f).fillMaxHeight())
                }

                Spacer(Modifier.height(gap))

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(if (compact) 0.82f else 0.83f),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top
                ) {
                    // The left column's weight of 1.62 against the activity panel's 0.98 gives it
                    // about 62% of the lower area's width.
                    Column(
                        modifier = Modifier
                            .weight(1.62f)
                            .fillMaxHeight(),
                        verticalArrangement = Arrangement.spacedBy(gap),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The preferences and Xtream row takes 0.58 of the left column's height
                        // after gaps, and the favorites panel takes the other 0.42.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(0.58f),
                            horizontalArrangement = Arrangement.spacedBy(gap),
                            verticalAlignment = Alignment.Top
                        ) {
                            // The weights 0.92 and 1.08 split this row nearly in half, giving the
                            // Xtream panel slightly more room.
                            ProfilePreferencesPanel(
                                language = languageState.value,
                                accentColor = accentColorState.value,
                                compact = compact,
                                modifier = Modifier.weight(0.92f).fillMaxHeight()
                            )
                            // The connections text joins two fallbacks. With activeCons "2" and
                            // maxConnections "3" it reads "2 / 3", and with no user info it reads
                            // "0 / —".
                            XtreamInfoPanel(
                                username = userInfoState.value?.username?.takeIf { it.isNotBlank() } ?: credentialsState.value?.username ?: "",
                                active = userInfoState.value?.isActive == true,
                                created = userInfoState.value?.createdFormatted ?: "—",
                                expiration = userInfoState.value?.expFormatted ?: "—",
                                connections = "${userInfoState.value?.activeCons ?: "0"} / ${userInfoState.value?.maxConnections ?: "—"}",
                                server = credentialsState.value?.server ?: "—",
                                compact = compact,
                                modifier = Modifier.weight(1.08f).fillMaxHeight(),
                                onLogout = LogoutAction(viewModel)
                            )
                        }

                        FavoritesPanel(
                            favorites = favorites,
                            compact = compact,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(0.42f),
                            onSeeAll = {}
                        )
                    }

                    // Only the first five continue-watching items are shown; take(5) on a shorter
                    // list returns the whole list. The panel still uses that list's full size.
                    ActivityPanel(
                        items = continueWatchingState.value.take(5),
                        compact = compact,
                        modifier = Modifier
                            .weight(0.98f)
                            .fillMaxHeight(),
                        onOpen = ContinueWatchingAction(navController)
                    )
                }
            }
        }
    }
}
