/*
 * Lays out the radio screen from state that the caller holds: a side menu, then a padded row with
 * a now-playing panel and a station list, plus top controls and a loading spinner drawn over the
 * content box. Every size and spacing depends on one compact flag taken from the box constraints.
 * The child composables hold none of this state. Their callbacks write back into the passed
 * MutableState objects, such as the selected radio, search text, filter and volume, and
 * recomposition then passes the new values back down.
 */
package com.calbeza.premium.ui.premium.radio

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavController
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.MainViewModel

/**
 * Declared on BoxWithConstraintsScope so that maxWidth and maxHeight can be read, which means it
 * must be called from inside a BoxWithConstraints.
 */
@Composable
internal fun BoxWithConstraintsScope.RadioScreenV2BoxContent(
    navController: NavController,
    search: MutableState<String>,
    searchVisible: MutableState<Boolean>,
    allRadios: List<LiveStream>,
    radioCategories: List<Category>,
    filtered: List<LiveStream>,
    selectedFilter: MutableState<String>,
    selectedRadio: MutableState<LiveStream?>,
    player: ExoPlayer,
    vm: MainViewModel,
    credentials: State<XtreamCredentials>,
    isLoading: State<Boolean>,
    isPlaying: MutableState<Boolean>,
    volume: MutableFloatState,
    favoriteIds: Set<Int>,
    onTogglePlayback: () -> Unit,
    onPlayPrevious: () -> Unit,
    onPlayNext: () -> Unit,
    categoryAutoPlayPending: MutableState<String?>,
) {
    // Narrow or short windows switch to the compact layout.
    val isRadioCompact = maxWidth < 900.dp || maxHeight < 500.dp

    Row(modifier = Modifier.fillMaxSize(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {

        // The menu takes its width first, and the Box below gets all of the remaining width
        // through weight(1f).
        ExpandablePremiumMenu(navController = navController, currentRoute = Screen.Radio.route, compact = isRadioCompact)

        Box(modifier = Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.TopStart) {

            // Example: a 1280×480 window is under 500dp tall, so it is compact and gets padding of
            // 12/42/10/9 dp with 12dp spacing, while a 1280×800 window gets 26/72/22/18 dp with
            // 24dp spacing.
            Row(
                modifier = Modifier.fillMaxSize()
                    .padding(start = if (isRadioCompact) 12.dp else 26.dp, top = if (isRadioCompact) 42.dp else 72.dp, end = if (isRadioCompact) 10.dp else 22.dp, bottom = if (isRadioCompact) 9.dp else 18.dp),
                horizontalArrangement = Arrangement.spacedBy(if (isRadioCompact) 12.dp else 24.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The weights 0.68 and 0.32 split the width left after padding and spacing: with a
                // 1000dp wide box in the wide layout, 1000 − 48 − 24 = 928dp, so this panel gets
                // about 631dp and the list about 297dp. isFavorite is false when no radio is
                // selected, because a null id is not in the set.
                RadioNowPlaying(
                    radio = selectedRadio.value,
                    isPlaying = isPlaying.value,
                    isFavorite = selectedRadio.value?.id in favoriteIds,
                    volume = volume.floatValue,
                    compact = isRadioCompact,
                    modifier = Modifier.weight(0.68f).fillMaxHeight(),
                    onTogglePlayback = onTogglePlayback,
                    onPrevious = onPlayPrevious,
                    onNext = onPlayNext,
                    onToggleFavorite = RadioToggleFavorite(selectedRadio, vm),
                    onVolumeChange = remember(volume) { { value: Float -> volume.floatValue = value } }
                )

                RadioStationList(
                    radios = filtered,
                    selectedRadio = selectedRadio.value,
                    favoriteIds = favoriteIds,
                    categories = radioCategories,
                    selectedCategory = selectedFilter.value,
                    compact = isRadioCompact,
                    modifier = Modifier.weight(0.32f).fillMaxHeight(),
                    onCategorySelected = remember(search, selectedFilter, categoryAutoPlayPending) {
                        { category: String ->
                            search.value = ""
                            // Search is cleared first so that leftover text does not narrow the
                            // new category's list. The pending category is written before the
                            // filter, so it is already set when the filter change is observed.
                            categoryAutoPlayPending.value = category
                            selectedFilter.value = category
                        }
                    },
                    onPlay = {
                        vm.afterCredentialsKnown {
                            // Selection and playback run only inside the callback given to
                            // afterCredentialsKnown. The URL reads credentials.value at that
                            // moment rather than at click time.
                            selectedRadio.value = it
                            play(player, it.streamUrl(credentials.value.server, credentials.value.username, credentials.value.password))
                        }
                    },
                    onFavorite = FavoriteToggleHandler(vm)
                )
            }

            // The remembered lambdas are keyed on the state holders, so they keep the same
            // identity across recompositions. The visibility lambda flips the current value on
            // each call.
            RadioTopControls(isRadioCompact, searchVisible.value, search.value, remember(search) { { value: String -> search.value = value } }, remember(searchVisible) { { searchVisible.value = !searchVisible.value } }, { navController.safeBack() }, Modifier.align(Alignment.TopEnd))

            // The spinner shows only while loading with no radios loaded yet, so a reload on top
            // of an existing list leaves the list visible.
            if (isLoading.value && allRadios.isEmpty()) {
                CircularProgressIndicator(Modifier.align(Alignment.Center), color = PremiumV2Colors.purpleBright)
            }

        }

    }

}
