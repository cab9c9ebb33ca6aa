package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.components.PremiumBackground
import com.calbeza.premium.viewmodels.MainViewModel

// Main profile screen: reads the user's data from the view model, builds the favourites list
// and lays out the background and content.
@Composable
fun ProfileScreen(navController: NavController, vm: MainViewModel) {
    val creds by vm.credentials.collectAsState(null)
    val info by vm.userInfo.collectAsState()
    val language by vm.language.collectAsState("en")
    val accentColor by vm.accentColor.collectAsState("violet")
    val favVodIds by vm.favoriteVod.collectAsState(emptySet())
    val favSeriesIds by vm.favoriteSeries.collectAsState(emptySet())
    val recentLive by vm.recentLive.collectAsState(emptyList())
    val continueWatching by vm.continueWatching.collectAsState(emptyList())
    val vodStreams by vm.vodStreams.collectAsState()
    val seriesList by vm.seriesList.collectAsState()
    // Favourite ids are stored as strings. Any id that does not parse as an Int is dropped, so it
    // never matches a stream.
    val favoriteVodStreamIds = remember(favVodIds) {
        favVodIds.mapNotNull { it.toIntOrNull() }.toSet()
    }
    val favoriteSeriesIds = remember(favSeriesIds) {
        favSeriesIds.mapNotNull { it.toIntOrNull() }.toSet()
    }
    // These labels are keys of the favourites list below, so a language switch rebuilds the list.
    val movieLabel = tr("Film", "Movie")
    val seriesLabel = tr("Série", "Series")
    // At most five favourites, movies first, then series.
    val favorites = remember(vodStreams, seriesList, favoriteVodStreamIds, favoriteSeriesIds, movieLabel, seriesLabel) {
        (
            vodStreams
                .asSequence()
                .filter { it.id in favoriteVodStreamIds }
                .map {
                    // The "movie:" and "series:" prefixes keep keys distinct when a movie and a
                    // series share the same numeric id. A missing year shows the movie label
                    // instead.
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

    // Keyed on both values, so this reruns when either changes. A refresh is requested only when
    // no user info is loaded yet and credentials exist.
    LaunchedEffect(creds, info) {
        if (info == null) creds?.let { vm.refreshUserInfo(it) }
    }

    PremiumBackground {
        BoxWithConstraints(Modifier.fillMaxSize()) {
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

private fun openVodFromProfile(navController: NavController, stream: VodStream) {
    // Streams without an extension are opened as "mp4".
    val ext = stream.extension ?: "mp4"
    navController.navigate(
        "vod_player/${android.net.Uri.encode(stream.name)}/${stream.id}/$ext/${stream.cover ?: ""}"
    ) { launchSingleTop = true }
}

private fun openSeriesFromProfile(navController: NavController, series: SeriesItem) {
    navController.navigate(
        "series_detail/${series.id}/${android.net.Uri.encode(series.name)}/${series.cover ?: ""}"
    ) { launchSingleTop = true }
}
