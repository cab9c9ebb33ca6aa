package com.calbeza.premium.ui.screens.movies

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.VodDetails
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.utils.DataStore
import java.util.Locale

@Composable
private fun MovieDetailContent(
    navController: NavController,
    movie: VodStream?,
    info: VodDetails?,
    similarMovies: List<VodStream>,
    favorite: Boolean,
    resumeItem: DataStore.ContinueWatchingItem?,
    onBack: () -> Unit,
    onWatch: () -> Unit,
    onFavorite: () -> Unit
) {
    // Artwork falls back from backdrop to coverBig to movieImage to the stream cover. It is null
    // only when all four are null, and a blank value is skipped below.
    val artwork = info?.backdrop ?: info?.coverBig ?: info?.movieImage ?: movie?.cover
    val title = movie?.name ?: tr("Film", "Movie")
    val firstFocus = remember { FocusRequester() }

    // The key Unit runs this once when the screen enters composition. requestFocus throws if the
    // requester is not attached to a focusable node yet. Any failure is swallowed, so the screen
    // still shows, just without initial focus.
    LaunchedEffect(Unit) {
        runCatching { firstFocus.requestFocus() }
    }

    // Either dimension alone makes the layout compact: 1280x480 dp is compact because of its
    // height.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Small screens (under 900x500 dp) use the compact layout
        val compact = maxWidth < 900.dp || maxHeight < 500.dp
        val pagePadding = if (compact) 8.dp else 14.dp
        val sectionGap = if (compact) 7.dp else 11.dp

        if (!artwork.isNullOrBlank()) {
            // Aligned to the end so the right side of the image stays visible. The left side is
            // darkened by the gradient drawn over it.
            AsyncImage(
                model = artwork,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                alignment = Alignment.CenterEnd,
                contentScale = ContentScale.Crop
            )
        }

        // Drawn after the image so it sits on top. It is nearly opaque at the start edge, where
        // the text sits, and fades to mostly clear at the end edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFF02060D),
                            Color(0xFA02060D),
                            Color(0xD0060B13),
                            Color(0x3902060D)
                        )
                    )
                )
        )
        // A second overlay that darkens the bottom, where the shelf of similar movies is drawn.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0x33000000),
                            Color.Transparent,
                            Color(0xE802060D)
                        )
                    )
                )
        )

        Row(modifier = Modifier.fillMaxSize()) {
            ExpandablePremiumMenu(navController, Screen.Movies.route, compact)

            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(pagePadding)
            ) {
                MovieDetailTopBar(compact, onBack) { navController.popBackStack() }

                Spacer(modifier = Modifier.height(sectionGap))

                // The 0.61 and 0.39 weights split the height left over after the top bar and both
                // spacers.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(0.61f)
                ) {
                    // Only part of the width is used, so the artwork stays visible on the right.
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .fillMaxWidth(if (compact) 0.6f else 0.53f)
                    ) {
                        // This block takes whatever height the fixed-height button row leaves.
                        // Clipping keeps long text from pushing the buttons out of view.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .clipToBounds()
                        ) {
                            // Locale.ROOT keeps the uppercase result independent of the device
                            // locale.
                            Text(
                                text = title.uppercase(Locale.ROOT),
                                color = Color.White,
                                fontSize = if (compact) 25.sp else 37.sp,
                                fontWeight = FontWeight.Black,
                                maxLines = 2,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.height(if (compact) 5.dp else 8.dp))
                            MovieMetadata(movie, info, compact)
                            Spacer(modifier = Modifier.height(if (compact) 6.dp else 10.dp))
                            MovieQualityChips(compact)
                            Spacer(modifier = Modifier.height(if (compact) 8.dp else 13.dp))

                            // A blank plot is treated the same as a missing one and shows the
                            // fallback text.
                            val plot = info?.plot?.takeIf { it.isNotBlank() }
                            Text(
                                text = plot ?: tr(
                                    "Aucun synopsis disponible pour ce film.",
                                    "No synopsis available for this movie."
                                ),
                                color = Color.White.copy(alpha = 0.82f),
                                fontSize = if (compact) 9.sp else 12.sp,
                                lineHeight = if (compact) 13.sp else 18.sp,
                                maxLines = if (compact) 3 else 4,
                                overflow = TextOverflow.Ellipsis
                            )
                            Spacer(modifier = Modifier.height(if (compact) 7.dp else 11.dp))

                            info?.director?.takeIf { it.isNotBlank() }?.let { director ->
                                MovieCredit(tr("R\u00e9alisation", "Director"), director, compact)
                            }
                            info?.cast?.takeIf { it.isNotBlank() }?.let { cast ->
                                MovieCredit("Avec", cast, compact)
                            }
                        }

                        Spacer(modifier = Modifier.height(if (compact) 5.dp else 8.dp))

                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(if (compact) 39.dp else 51.dp),
                            horizontalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 9.dp)
                        ) {
                            // With no resumeItem there is no subtitle. Its weight of 1.15 against
                            // 1 gives this button about 53% of the row width, minus the spacing.
                            // It holds firstFocus, so it is the control focused on entry.
                            MovieActionButton(
                                tr("REGARDER LE FILM", "WATCH MOVIE"),
                                resumeItem?.let {
                                    tr(
                                        "Reprendre \u00e0 " + formatPosition(it.positionMs),
                                        "Resume at " + formatPosition(it.positionMs)
                                    )
                                },
                                Icons.Default.PlayArrow,
                                true,
                                compact,
                                Modifier
                                    .weight(1.15f)
                                    .focusRequester(firstFocus),
                                onWatch
                            )
                            MovieActionButton(
                                if (favorite) {
                                    tr("DANS MES FAVORIS", "IN MY FAVORITES")
                                } else {
                                    tr("AJOUTER AUX FAVORIS", "ADD TO FAVORITES")
                                },
                                null,
                                if (favorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                                false,
                                compact,
                                Modifier.weight(1f),
                                onFavorite
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(sectionGap))

                SimilarMoviesShelf(
                    similarMovies,
                    compact,
                    Modifier
                        .fillMaxWidth()
                        .weight(0.39f)
                ) { selectedMovie ->
                    navController.navigate(Screen.MovieDetail.createRoute(selectedMovie.streamId))
                }
            }
        }
    }
}
