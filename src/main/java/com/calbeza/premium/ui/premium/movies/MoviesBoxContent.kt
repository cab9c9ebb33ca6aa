/*
 * Lays out the movies screen as a row: a navigation menu, a category column, and a content area
 * with a hero banner above a movie grid, plus search controls over its top end. The constraint
 * scope's size picks a compact or full layout, and that flag is passed to every child. Children
 * share state through the holders passed in. Category clicks go through a handler that sees the
 * parental flags and the pending adult category. The grid can replace the featured movie, which
 * the hero then shows.
 */
package com.calbeza.premium.ui.premium.movies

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
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.viewmodels.MainViewModel

@Composable
internal fun BoxWithConstraintsScope.MoviesBoxContent(
    navController: NavController,
    categories: State<List<Category>>,
    selectedCategory: MutableState<String>,
    vm: MainViewModel,
    parentalEnabled: State<Boolean>,
    parentalUnlocked: State<Boolean>,
    pendingAdultCategory: MutableState<String?>,
    search: MutableState<String>,
    searchVisible: MutableState<Boolean>,
    favoriteIds: Set<Int>,
    filtered: List<VodStream>,
    featured: MutableState<VodStream?>,
    isLoading: State<Boolean>
) {
    // Anything smaller than 900x500 dp uses the compact layout.
    val compact = maxWidth < 900.dp || maxHeight < 500.dp
    // The category column has a fixed width. The content Box below takes whatever width is left.
    val categoryWidth = if (compact) 150.dp else 205.dp

    Row(Modifier.fillMaxSize()) {
        ExpandablePremiumMenu(
            navController,
            Screen.Movies.route,
            compact
        )
        // The click handler gets the selection state together with both parental states and the
        // pending adult category, so any gating of a click is decided there rather than in this
        // layout.
        MoviesCategories(
            categories.value,
            selectedCategory.value,
            compact,
            Modifier
                .width(categoryWidth)
                .fillMaxHeight(),
            MoviesCategoryClickHandler(
                vm,
                categories,
                parentalEnabled,
                parentalUnlocked,
                pendingAdultCategory,
                selectedCategory
            ),
            MoviesCategoryEmptyHandler
        )

        // A Box is used so that the top controls, drawn after the Column, sit on top of the hero
        // and grid.
        Box(Modifier.weight(1f).fillMaxHeight()) {
            Column(Modifier.fillMaxSize()) {
                // With no featured movie the id is null, and null is never in the Int set, so the
                // hero shows as not favorited. Hero and grid weights add up to 1 in both modes
                // (.37 + .63 and .39 + .61), so a compact screen gives the grid a little more
                // height.
                MoviesHero(
                    featured.value,
                    compact,
                    featured.value?.id in favoriteIds,
                    Modifier.fillMaxWidth()
                        .weight(if (compact) .37f else .39f),
                    OpenFeaturedMovieDetail(featured, navController),
                    ToggleFeaturedMovieFavorite(featured, vm)
                )
                // FeaturedChange is remembered with the featured holder as its key, so the grid
                // keeps the same callback instance across recompositions. The click and action
                // handlers are rebuilt on each recomposition.
                MoviesGrid(
                    filtered,
                    favoriteIds,
                    compact,
                    isLoading.value,
                    Modifier.fillMaxWidth()
                        .weight(if (compact) .63f else .61f),
                    MoviesGridItemClick(navController),
                    remember(featured) { FeaturedChange(featured) },
                    MoviesGridAction(vm)
                )
            }
            // The search handlers are remembered with their state holders as keys.
            // Alignment.TopEnd pins these controls to the top-right corner of the content Box.
            MoviesTopControls(
                compact,
                searchVisible.value,
                search.value,
                remember(search) { SearchTextChange(search) },
                remember(searchVisible) { SearchVisibleToggle(searchVisible) },
                MoviesTopControlsAction(navController),
                Modifier.align(Alignment.TopEnd)
            )
        }
    }
}
