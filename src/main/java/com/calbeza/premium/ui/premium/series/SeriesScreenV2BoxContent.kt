/*
 * Lays out the series screen as a row holding a navigation menu, a fixed-width category column and
 * a content area. The content area stacks a featured hero above a series grid, with search and
 * profile controls overlaid at its top end. All screen state comes in through constructor fields:
 * composition reads the State values, and child callbacks write the mutable ones. Choosing an
 * adult category while parental control is enabled and still locked only records it in
 * pendingAdultCategory. Otherwise the category is selected and stored on the view model as
 * lastSeriesCatId.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.viewmodels.MainViewModel

internal class SeriesScreenV2BoxContent(
    private val navController: NavController,
    private val categories: State<List<Category>>,
    private val selectedCategory: MutableState<String?>,
    private val vm: MainViewModel,
    private val parentalEnabled: State<Boolean>,
    private val parentalUnlocked: State<Boolean>,
    private val pendingAdultCategory: MutableState<String?>,
    private val search: MutableState<String>,
    private val searchVisible: MutableState<Boolean>,
    private val favoriteIds: Set<Int>,
    private val filtered: List<SeriesItem>,
    private val featured: MutableState<SeriesItem?>,
    private val isLoading: State<Boolean>,
) {
    @Composable
        operator fun BoxWithConstraintsScope.invoke() {
        // Either dimension alone can trigger compact mode. For example, 1280x480 dp is compact
        // because its height is under 500, while 1000x600 dp is not.
        val compact = maxWidth < 900.dp || maxHeight < 500.dp
        // This sets the width of the category column in the modifier below.
        val itemWidth = if (compact) 150.dp else 205.dp

        Row(
            Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top
        ) {
            ExpandablePremiumMenu(navController, currentRoute = Screen.Series.route, compact = compact)

            // A null selection is passed down as an empty string. onSelected looks the chosen id
            // up in the current categories. An id that is missing from the list counts as
            // non-adult and is selected directly.
            SeriesCategories(
                categories = categories.value,
                selected = selectedCategory.value.orEmpty(),
                compact = compact,
                modifier = Modifier
                    .width(itemWidth)
                    .fillMaxHeight(),
                onSelected = { category ->
                    val requiresParentalUnlock = categories.value.any { it.id == category && it.isAdult }
                    if (requiresParentalUnlock && parentalEnabled.value && !parentalUnlocked.value) {
                        // Only the request is recorded here. selectedCategory and lastSeriesCatId
                        // keep their previous values, so the grid stays on the old category.
                        pendingAdultCategory.value = category
                        // Leaves the onSelected lambda only, skipping the selection steps below.
                        return@SeriesCategories
                    }

                    selectedCategory.value = category
                    vm.lastSeriesCatId = category
                },
                onFocusChanged = { }
            )

            // Fills the row width left over after the menu and the category column.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                Column(
                    Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The hero and grid weights always sum to 1: 0.37 plus 0.63 in compact mode,
                    // and 0.39 plus 0.61 otherwise. Both hero callbacks do nothing while no series
                    // is featured.
                    SeriesHero(
                        series = featured.value,
                        compact = compact,
                        isFavorite = featured.value?.id in favoriteIds,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(if (compact) 0.37f else 0.39f),
                        onWatch = {
                            featured.value?.let { navController.navigate(Screen.SeriesDetail.route(it.id, it.name)) }
                        },
                        onFavorite = {
                            featured.value?.let { vm.toggleFavoriteSeries(it.id) }
                        }
                    )
                    // onFeatured is remembered with the featured holder as its key, so the same
                    // lambda instance is reused across recompositions.
                    SeriesGrid(
                        series = filtered,
                        favoriteIds = favoriteIds,
                        compact = compact,
                        isLoading = isLoading.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(if (compact) 0.63f else 0.61f),
                        onOpen = { item: SeriesItem -> navController.navigate(Screen.SeriesDetail.route(item.id, item.name)) },
                        onFeatured = remember(featured) { { item: SeriesItem -> featured.value = item } },
                        onFavorite = { id: Int -> vm.toggleFavoriteSeries(id) }
                    )
                }

                // Declared after the column inside the Box, so these controls draw above the hero
                // and grid. The search toggle flips visibility, and the profile action pops the
                // back stack instead of navigating to a route.
                SeriesTopControls(
                    compact = compact,
                    searchVisible = searchVisible.value,
                    search = search.value,
                    onSearchChange = remember(search) { { value: String -> search.value = value } },
                    onToggleSearch = remember(searchVisible) { { searchVisible.value = !searchVisible.value } },
                    onProfile = { navController.popBackStack() },
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                )
            }
        }
    }
}
