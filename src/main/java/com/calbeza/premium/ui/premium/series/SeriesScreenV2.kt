/*
 * Builds the series browsing screen: a backdrop that follows the featured series, top controls, a
 * hero banner, a category rail and a poster grid. SeriesScreenV2 collects the view model's flows
 * and keeps the selected category, search text and featured series as local state. From these it
 * derives one filtered list that feeds the grid. Focusing a poster makes it the featured series,
 * which sets the backdrop and the hero. Choosing an adult category while parental control is on
 * and locked opens a PIN dialog instead of changing the selection. The category rail scrolls the
 * selected row to its vertical centre and gives it focus once.
 */
package com.calbeza.premium.ui.premium.series

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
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
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.SeriesItem
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.components.ParentalPinDialog
import com.calbeza.premium.ui.premium.components.PremiumSearchField
import com.calbeza.premium.ui.premium.components.isAdultCategory
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.MainViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.delay

/**
 * Sentinel ids for the three virtual rail entries; filteredSeries and the fallback check treat
 * them apart from real category ids, so they must not equal any real id.
 */
private const val SERIES_ALL = "__ALL__"
private const val SERIES_FAVORITES = "__FAV__"
private const val SERIES_NEW = "__NEW__"

@Composable
fun SeriesScreenV2(navController: NavController, vm: MainViewModel) {
    // A null credentials value means nothing is loaded yet; the load effect below waits for a
    // non-null value.
    val credentials by vm.credentials.collectAsState(initial = null)
    val categories by vm.seriesCategories.collectAsState()
    val seriesList by vm.seriesList.collectAsState()
    val isLoading by vm.isLoadingSeries.collectAsState()
    val favorites by vm.favoriteSeries.collectAsState(initial = emptySet())
    // Favourites are stored as strings, but series ids are Ints, so each entry is parsed and
    // entries that are not numbers are dropped.
    val favoriteIds = remember(favorites) { favorites.mapNotNull(String::toIntOrNull).toSet() }
    val parentalEnabled by vm.parentalEnabled.collectAsState(initial = false)
    val parentalUnlocked by vm.parentalUnlocked.collectAsState()
    var pendingAdultCategory by remember { mutableStateOf<String?>(null) }
    // Restores the last rail choice from the view model; "__RECENT__" is not an entry on this
    // rail, so it and a missing value both fall back to SERIES_ALL. The state object is kept
    // separately so the PIN submit handler can change the selection.
    val selectedState = remember { mutableStateOf<String?>(vm.lastSeriesCatId.let { if (it == "__RECENT__") null else it } ?: SERIES_ALL) }
    var selected by selectedState
    var search by remember { mutableStateOf("") }
    var searchVisible by remember { mutableStateOf(false) }
    // The state object is passed to the hero handlers, which read the current featured series when
    // clicked rather than a value captured earlier.
    val featuredState = remember { mutableStateOf<SeriesItem?>(null) }
    var featured by featuredState

    // The effect's disposal runs when the screen leaves composition.
    DisposableEffect(Unit) { ParentalLockOnDispose(vm) }
    LaunchedEffect(credentials) { credentials?.let { vm.loadSeries(it) } }
    // Writes every selection change back, so returning to the screen reopens the same category.
    LaunchedEffect(selected) { vm.lastSeriesCatId = selected ?: SERIES_ALL }
    // Waits until categories have loaded, then replaces a stored real category id that no longer
    // exists with SERIES_NEW; a virtual id is never replaced.
    LaunchedEffect(categories, selected) {
        if (categories.isNotEmpty() && selected !in setOf(SERIES_ALL, SERIES_FAVORITES, SERIES_NEW) && categories.none { it.id == selected }) {
            selected = SERIES_NEW
        }
    }

    val adultCategoryIds = remember(categories) {
        categories.filter { isAdultCategory(it.name) }.map { it.id }.toSet()
    }
    // Filters in three stages: by selection, then by hiding adult categories while parental
    // control is on and locked, then by a case-insensitive name match. A blank search skips the
    // last stage.
    val filteredSeries = remember(seriesList, selected, search, favoriteIds, parentalEnabled, parentalUnlocked, adultCategoryIds) {
        seriesList
            .let { items ->
                when (selected) {
                    SERIES_ALL -> items
                    SERIES_FAVORITES -> items.filter { favoriteIds.contains(it.id) }
                    // Items with no lastModified compare as empty strings, so they sort after all
                    // dated ones; only the first 100 are kept.
                    SERIES_NEW -> items.sortedByDescending { it.lastModified ?: "" }.take(100)
                    else -> items.filter { it.categoryId == selected }
                }
            }
            .let { items -> if (parentalEnabled && !parentalUnlocked) items.filter { it.categoryId !in adultCategoryIds } else items }
            .let { items -> if (search.isBlank()) items else items.filter { it.name.contains(search, ignoreCase = true) } }
    }
    // Keeps the current featured series while it is still in the list and otherwise takes the
    // first item. An empty list sets it to null, which shows the hero's fallback title.
    LaunchedEffect(filteredSeries) { if (featured == null || filteredSeries.none { it.id == featured?.id }) featured = filteredSeries.firstOrNull() }

    SeriesBackground(
        artwork = featured?.backdrop,
        content = {
            BoxWithConstraints(Modifier.fillMaxSize()) {
                // Widths under 600dp switch every child to the compact sizes, for example 6 grid
                // columns instead of 7.
                val compact = maxWidth < 600.dp
                Column(Modifier.fillMaxSize()) {
                    SeriesTopControls(compact, searchVisible = searchVisible, search = search, onSearchChange = { search = it }, onToggleSearch = { searchVisible = !searchVisible }, onProfile = OpenProfile(navController), modifier = Modifier)
                    // With weights 0.4 and 1 sharing the height left under the top controls, the
                    // hero gets 0.4/1.4, about 29%, and the rail and grid row get the rest.
                    SeriesHero(featured, compact, featured?.let { it.id in favoriteIds } == true, Modifier.fillMaxWidth().weight(0.4f), onWatch = OpenFeaturedSeriesDetail(featuredState, navController), onFavorite = ToggleFeaturedFavorite(featuredState, vm))
                    Row(Modifier.weight(1f)) {
                        // A locked adult pick only records the pending id, which shows the PIN
                        // dialog; selected stays unchanged until the submit handler acts on it.
                        SeriesCategories(
                            categories = categories,
                            selected = selected ?: SERIES_ALL,
                            compact = compact,
                            Modifier.width(if (compact) 190.dp else 260.dp).fillMaxHeight(),
                            onSelected = { id ->
                                val isAdult = categories.firstOrNull { it.id == id }?.let { isAdultCategory(it.name) } == true
                                if (parentalEnabled && !parentalUnlocked && isAdult) pendingAdultCategory = id else selected = id
                            },
                            onFocusChanged = SeriesNoOpBooleanHandler,
                        )
                        // onFeatured is called when a poster gains focus, so the hero and backdrop
                        // follow focus through the grid.
                        SeriesGrid(filteredSeries, favoriteIds, compact = compact, isLoading = isLoading, Modifier.fillMaxHeight().weight(1f), onOpen = OpenSeriesDetail(navController), onFeatured = { featured = it }, onFavorite = ToggleFavoriteSeries(vm))
                    }
                }
            }
            pendingAdultCategory?.let { categoryId ->
                ParentalPinDialog({ pendingAdultCategory = null }, ParentalPinSubmit(vm, categoryId, selectedState))
            }
        },
    )
}

/**
 * Stacks, in order: a near-black base, the cropped artwork pinned to the top end, a horizontal
 * gradient that is darkest on the start side, and a vertical gradient that darkens toward the
 * bottom. The screen content is drawn last, on top.
 */
@Composable
private fun SeriesBackground(artwork: String?, content: @Composable BoxScope.() -> Unit) {
    Box(Modifier.fillMaxSize().background(Color(0xFF01050B))) {
        AsyncImage(model = artwork, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alignment = Alignment.TopEnd)
        Box(Modifier.fillMaxSize().background(Brush.horizontalGradient(listOf(Color(0xFA01050B), Color(0xE601050B), Color(0x9E07101D), Color(0x3D07101D)))))
        // startY is in pixels, so the vertical fade begins 40px down from the top.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(Color(0x2B01050B), Color(0xA801050B), Color(0xE601050B)), startY = 40f)))
        content()
    }
}

/**
 * Renders the rail as the three virtual entries followed by the real categories in their given
 * order, and highlights the entry whose id equals selected.
 */
@Composable
internal fun SeriesCategories(
    categories: List<Category>,
    selected: String,
    compact: Boolean,
    modifier: Modifier,
    onSelected: (String) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
) {
    val entries = listOf(
        SERIES_ALL to tr("Toutes les séries", "All series"),
        SERIES_FAVORITES to tr("Favoris", "Favorites"),
        SERIES_NEW to tr("Nouveautés", "New releases"),
    ) + categories.map { it.id to it.name }
    // The list state is shared between the LazyColumn and the centring effect, which scrolls it
    // directly.
    val listState = rememberLazyListState()
    val initialFocusRequester = remember { FocusRequester() }
    var didRequestFocus by remember { mutableStateOf(false) }

    // Restarts whenever the selection or the entry contents change. The 70ms delays let the list
    // lay out before it is scrolled and before focus is requested. An id not found in entries does
    // nothing.
    LaunchedEffect(selected, entries) {
        val index = entries.indexOfFirst { it.first == selected }
        if (index < 0) return@LaunchedEffect
        delay(70)
        listState.centerSeriesCategoryItem(index)
        if (!didRequestFocus) {
            delay(70)
            // requestFocus fails if the requester is not yet attached to a row, so the failure is
            // caught and didRequestFocus stays false. A later run can then try again. After one
            // success, focus is never requested again.
            didRequestFocus = runCatching { initialFocusRequester.requestFocus() }.isSuccess
        }
    }

    BoxWithConstraints(modifier) {
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize().padding(horizontal = if (compact) 7.dp else 12.dp),
            contentPadding = PaddingValues(vertical = ((maxHeight - if (compact) 32.dp else 40.dp) / 2).coerceAtLeast(0.dp)),
            verticalArrangement = Arrangement.spacedBy(if (compact) 3.dp else 6.dp),
        ) {
            // Rows are keyed by position, not by category id.
            items(entries.count(), key = { it }) { index ->
                val (id, name) = entries[index]
                SeriesCategoryRow(
                    title = name,
                    selected = id == selected,
                    compact = compact,
                    onFocusChanged = onFocusChanged,
                    initialFocusRequester = initialFocusRequester.takeIf { id == selected },
                    onClick = { onSelected(id) },
                )
            }
        }
    }
}

// Scrolls to the item, then shifts it so its middle sits at the viewport's centre.
private suspend fun LazyListState.centerSeriesCategoryItem(index: Int) {
    // scrollToItem brings the item into view, and the frame wait lets layoutInfo reflect the new
    // position. For a viewport from 0 to 600 and an item at offset 100 with size 40, the middle is
    // 120 and the centre is 300, so the list scrolls by -180. If the item is not visible after
    // that frame, nothing more happens.
    if (index < 0) return
    scrollToItem(index)
    withFrameNanos { }
    val layout = layoutInfo
    val item = layout.visibleItemsInfo.firstOrNull { it.index == index } ?: return
    val viewportCenter = (layout.viewportStartOffset + layout.viewportEndOffset) / 2
    val delta = (item.offset + item.size / 2) - viewportCenter
    if (delta != 0) animateScrollBy(delta.toFloat())
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun SeriesCategoryRow(title: String, selected: Boolean, compact: Boolean, onFocusChanged: (Boolean) -> Unit, initialFocusRequester: FocusRequester? = null, onClick: () -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // The requester is applied before focusable in the chain, so it targets this row's focus node.
    val focusModifier = if (initialFocusRequester != null) Modifier.focusRequester(initialFocusRequester) else Modifier
    Box(
        Modifier
            .fillMaxWidth()
            .height(if (compact) 32.dp else 40.dp)
            .then(focusModifier)
            .clip(RoundedCornerShape(7.dp))
            .background(if (selected) Brush.horizontalGradient(listOf(PremiumV2Colors.purple, Color(0xFF7C35ED))) else if (isFocused) Brush.horizontalGradient(listOf(Color.White.copy(alpha = 0.12f), Color.White.copy(alpha = 0.05f))) else Brush.horizontalGradient(listOf(Color.Transparent, Color.Transparent)))
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .clickable(interactionSource = interactionSource, indication = null, onClick = onClick)
            .focusable(interactionSource = interactionSource)
            .padding(horizontal = if (compact) 8.dp else 13.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            title,
            Modifier.fillMaxWidth().then(if (selected || isFocused) Modifier.basicMarquee(iterations = Int.MAX_VALUE) else Modifier),
            Color.White,
            fontSize = if (compact) 12.sp else 15.sp,
            fontWeight = if (selected || isFocused) FontWeight.SemiBold else FontWeight.Medium,
            overflow = if (selected || isFocused) TextOverflow.Clip else TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

@Composable
internal fun SeriesTopControls(compact: Boolean, searchVisible: Boolean, search: String, onSearchChange: (String) -> Unit, onToggleSearch: () -> Unit, onProfile: () -> Unit, modifier: Modifier) {
    // The date is remembered when the composable first enters composition, so the time and date
    // shown stay fixed while it remains there.
    val now = remember { Date() }
    Row(
        modifier.padding(top = if (compact) 8.dp else 18.dp, end = if (compact) 10.dp else 23.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 14.dp),
    ) {
        if (searchVisible) PremiumSearchField(search, onSearchChange, tr("Rechercher une série", "Search series"), compact, Modifier.width(if (compact) 180.dp else 260.dp))
        IconButton(onClick = onToggleSearch) { Icon(if (searchVisible) Icons.Filled.Close else Icons.Filled.Search, null, tint = Color.White) }
        Icon(Icons.Filled.NotificationsNone, null, Modifier.size(23.dp), tint = Color.White)
        Column(horizontalAlignment = Alignment.End) {
            Text(SimpleDateFormat("HH:mm", Locale.getDefault()).format(now), color = Color.White, fontSize = if (compact) 14.sp else 18.sp, fontWeight = FontWeight.Bold)
            // The date line always uses French month and day names, while the time uses the
            // device's default locale.
            Text(SimpleDateFormat("EEE. d MMM.", Locale.FRENCH).format(now), color = Color.White.copy(alpha = 0.7f), fontSize = if (compact) 8.sp else 10.sp)
        }
        Box(Modifier.size(if (compact) 34.dp else 42.dp).clip(CircleShape).background(PremiumV2Colors.purple).clickable(onClick = onProfile), Alignment.Center) {
            Icon(Icons.Filled.Person, null, tint = Color.White)
        }
    }
}

@Composable
internal fun SeriesHero(series: SeriesItem?, compact: Boolean, isFavorite: Boolean, modifier: Modifier, onWatch: () -> Unit, onFavorite: () -> Unit) {
    Box(
        modifier.clip(RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 8.dp, bottomStart = 0.dp)),
        contentAlignment = Alignment.TopStart,
    ) {
        Column(
            Modifier.align(Alignment.BottomStart).padding(start = if (compact) 24.dp else 42.dp, bottom = if (compact) 12.dp else 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                series?.name?.uppercase() ?: if (compact) tr("SÉRIES", "SERIES") else tr("DÉCOUVREZ VOS SÉRIES", "DISCOVER SERIES"),
                Modifier.fillMaxWidth(0.72f),
                Color.White,
                fontSize = if (compact) 18.sp else 28.sp,
                fontWeight = FontWeight.ExtraBold,
                lineHeight = if (compact) 20.sp else 30.sp,
                letterSpacing = 0.6.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(if (compact) 3.dp else 7.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(tr("SÉRIE", "SERIES"), color = Color.White.copy(alpha = 0.78f), fontSize = if (compact) 11.sp else 14.sp)
                Text("  •  ", color = Color.White.copy(alpha = 0.55f))
                Icon(Icons.Filled.Star, null, Modifier.size(if (compact) 14.dp else 17.dp), tint = PremiumV2Colors.purpleBright)
                // A missing or blank rating shows a dash.
                Text(" ${series?.rating?.takeIf(String::isNotBlank) ?: "—"}  •  ${tr("SAISONS & ÉPISODES", "SEASONS & EPISODES")}", color = Color.White.copy(alpha = 0.78f), fontSize = if (compact) 11.sp else 14.sp)
            }
            Spacer(Modifier.height(if (compact) 7.dp else 11.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(9.dp), verticalAlignment = Alignment.Top) {
                HeroButton(tr("REGARDER", "WATCH"), Icons.Filled.PlayArrow, primary = true, compact = compact, onWatch)
                // The second button shows ADDED with a check when the series is already a
                // favourite, and ADD with a plus otherwise.
                HeroButton(if (isFavorite) tr("AJOUTÉ", "ADDED") else tr("AJOUTER", "ADD"), if (isFavorite) Icons.Filled.Check else Icons.Filled.Add, primary = false, compact = compact, onFavorite)
            }
        }
    }
}

@Composable
private fun HeroButton(label: String, icon: ImageVector, primary: Boolean, compact: Boolean, onClick: () -> Unit) {
    Button(
        onClick,
        modifier = Modifier.height(if (compact) 34.dp else 40.dp),
        shape = RoundedCornerShape(7.dp),
        colors = ButtonDefaults.buttonColors(containerColor = if (primary) PremiumV2Colors.purple else Color(0xCC202837)),
        contentPadding = PaddingValues(horizontal = if (compact) 13.dp else 18.dp, vertical = 0.dp),
    ) {
        Icon(icon, null, Modifier.size(18.dp)); Spacer(Modifier.width(7.dp))
        Text(label, fontSize = if (compact) 10.sp else 12.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
internal fun SeriesGrid(series: List<SeriesItem>, favoriteIds: Set<Int>, compact: Boolean, isLoading: Boolean, modifier: Modifier, onOpen: (SeriesItem) -> Unit, onFeatured: (SeriesItem) -> Unit, onFavorite: (Int) -> Unit) {
    Column(modifier.padding(start = if (compact) 10.dp else 22.dp, end = if (compact) 8.dp else 18.dp), horizontalAlignment = Alignment.Start) {
        Text(if (isLoading && series.isEmpty()) tr("CHARGEMENT DES SÉRIES…", "LOADING SERIES…") else tr("SÉRIES À DÉCOUVRIR", "DISCOVER SERIES"), Modifier.padding(vertical = if (compact) 4.dp else 7.dp), Color.White, fontSize = if (compact) 12.sp else 15.sp, fontWeight = FontWeight.SemiBold)
        LazyVerticalGrid(GridCells.Fixed(if (compact) 6 else 7), Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 12.dp), verticalArrangement = Arrangement.spacedBy(if (compact) 5.dp else 8.dp), horizontalArrangement = Arrangement.spacedBy(if (compact) 5.dp else 8.dp)) {
            // Cells are keyed by series id, and lazy layouts require keys to be unique, so the
            // list must not contain two series with the same id.
            items(series, key = { it.id }) { item ->
                SeriesPoster(item, favoriteIds.contains(item.id), compact, onOpen, onFeatured, onFavorite)
            }
        }
    }
}

@Composable
internal fun SeriesPoster(series: SeriesItem, isFavorite: Boolean, compact: Boolean, onOpen: (SeriesItem) -> Unit, onFeatured: (SeriesItem) -> Unit, onFavorite: (Int) -> Unit) {
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    // Reports only gaining focus, not losing it, so the featured series stays on the last focused
    // poster.
    LaunchedEffect(isFocused) { if (isFocused) onFeatured(series) }
    Column(
        Modifier.fillMaxWidth().scale(if (isFocused) 1.035f else 1f).clickable(interactionSource = interactionSource, indication = null, onClick = { onOpen(series) }).focusable(interactionSource = interactionSource), horizontalAlignment = Alignment.Start) {
        Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).clip(RoundedCornerShape(if (compact) 6.dp else 8.dp)).background(Color(0xFF111A27)), contentAlignment = Alignment.TopStart) {
            AsyncImage(series.cover, series.name, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            if (isFocused) Box(Modifier.fillMaxSize().background(Color.White.copy(alpha = 0.06f)))
            // The heart button calls onFavorite with the id only; onOpen is not called for this
            // tap.
            IconButton(onClick = { onFavorite(series.id) }, modifier = Modifier.align(Alignment.TopEnd).size(if (compact) 28.dp else 34.dp)) {
                Icon(if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, null, Modifier.size(if (compact) 15.dp else 18.dp), tint = if (isFavorite) Color(0xFFFF2D87) else Color.White.copy(alpha = 0.88f))
            }
        }
        Spacer(Modifier.height(4.dp))
        Text(series.name.uppercase(), color = Color.White, fontSize = if (compact) 8.sp else 10.sp, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.Star, null, Modifier.size(if (compact) 10.dp else 12.dp), tint = PremiumV2Colors.purpleBright)
            Text(" ${series.rating?.takeIf(String::isNotBlank) ?: "—"}", color = Color.White.copy(alpha = 0.65f), fontSize = if (compact) 8.sp else 9.sp)
        }
    }
}
