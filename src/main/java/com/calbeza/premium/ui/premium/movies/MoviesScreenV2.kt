package com.calbeza.premium.ui.premium.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Search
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import coil.compose.AsyncImage
import com.calbeza.premium.data.models.Category
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.components.ParentalPinDialog
import com.calbeza.premium.ui.premium.components.PremiumSearchField
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.MainViewModel

private const val NEW = "__NEW__"
private const val FAVORITES = "__FAVORITES__"

/** Movies: the VOD list by category, starting on the newest titles, with a featured hero. */
@Composable
fun MoviesScreenV2(navController: NavController, vm: MainViewModel) {
    val credentials by vm.credentials.collectAsState(initial = null)
    val vodCategories = vm.vodCategories.collectAsState()
    val vodStreams by vm.vodStreams.collectAsState()
    val favoriteVod by vm.favoriteVod.collectAsState(initial = emptySet())
    val parentalEnabled = vm.parentalEnabled.collectAsState(initial = false)
    val parentalUnlocked = vm.parentalUnlocked.collectAsState()
    val isLoading = vm.isLoadingVod.collectAsState()
    val selectedCategory = remember { mutableStateOf(vm.lastMovieCatId) }
    val pendingAdultCategory = remember { mutableStateOf<String?>(null) }
    val search = remember { mutableStateOf("") }
    val searchVisible = remember { mutableStateOf(false) }
    val featured = remember { mutableStateOf<VodStream?>(null) }

    LaunchedEffect(credentials) { credentials?.let { vm.loadVod(it) } }
    LaunchedEffect(selectedCategory.value) { vm.lastMovieCatId = selectedCategory.value }
    DisposableEffect(Unit) { MoviesScreenV2DisposeEffect(vm) }

    val favoriteIds = remember(favoriteVod) { favoriteVod.mapNotNull { it.toIntOrNull() }.toSet() }
    val filtered = remember(vodStreams, selectedCategory.value, search.value, favoriteIds) {
        when (selectedCategory.value) {
            NEW -> vodStreams.sortedByDescending { it.added?.toLongOrNull() ?: 0L }.take(60)
            FAVORITES -> vodStreams.filter { it.id in favoriteIds }
            else -> vodStreams.filter { it.categoryId == selectedCategory.value }
        }.filter { search.value.isBlank() || it.name.contains(search.value.trim(), ignoreCase = true) }
    }
    LaunchedEffect(filtered) { if (featured.value !in filtered) featured.value = filtered.firstOrNull() }

    BoxWithConstraints(Modifier.fillMaxSize().background(PremiumV2Colors.Background)) {
        MoviesBoxContent(
            navController, vodCategories, selectedCategory, vm, parentalEnabled, parentalUnlocked,
            pendingAdultCategory, search, searchVisible, favoriteIds, filtered, featured, isLoading,
        )
        pendingAdultCategory.value?.let { pending ->
            ParentalPinDialog(
                onDismiss = remember(pendingAdultCategory) { ClearPendingAdultCategory(pendingAdultCategory) },
                onValidate = UnlockRequestHandler(vm, pending, selectedCategory),
            )
        }
    }
}

@Composable
internal fun MoviesCategories(
    categories: List<Category>,
    selected: String,
    compact: Boolean,
    modifier: Modifier,
    onSelected: (String) -> Unit,
    onFocusChanged: (Boolean) -> Unit,
) {
    val initialFocus = remember { FocusRequester() }
    val entries = listOf(NEW to tr("Nouveautés", "New"), FAVORITES to tr("Favoris", "Favorites")) + categories.map { it.id to it.name }
    LazyColumn(
        modifier.padding(vertical = if (compact) 8.dp else 12.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        content = MoviesCategoriesContent(entries, selected, compact, onFocusChanged, initialFocus, onSelected),
    )
}

@Composable
internal fun MoviesCategoryRow(
    name: String,
    selected: Boolean,
    compact: Boolean,
    onFocusChanged: (Boolean) -> Unit,
    focusRequester: FocusRequester?,
    onClick: () -> Unit,
) {
    Text(
        name,
        color = if (selected) Color.White else PremiumV2Colors.textSecondary,
        fontSize = if (compact) 10.sp else 12.sp,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 6.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) PremiumV2Colors.purple.copy(alpha = 0.46f) else Color.Transparent)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { onFocusChanged(it.isFocused) }
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = if (compact) 6.dp else 8.dp),
    )
}

@Composable
internal fun MoviesHero(
    stream: VodStream?,
    compact: Boolean,
    isFavorite: Boolean,
    modifier: Modifier,
    onOpen: () -> Unit,
    onFavorite: () -> Unit,
) {
    Box(modifier.padding(if (compact) 8.dp else 12.dp).clip(RoundedCornerShape(14.dp)).background(PremiumV2Colors.Panel)) {
        if (stream == null) return@Box
        AsyncImage(stream.backdrop ?: stream.cover, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        Column(Modifier.align(Alignment.BottomStart).padding(if (compact) 10.dp else 16.dp)) {
            Text(stream.name, color = Color.White, fontSize = if (compact) 16.sp else 22.sp, fontWeight = FontWeight.Bold, maxLines = 1)
            listOfNotNull(stream.year, stream.rating?.let { "★ $it" }).joinToString("  ").takeIf { it.isNotBlank() }?.let {
                Text(it, color = PremiumV2Colors.textSecondary, fontSize = 11.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onOpen) { Icon(Icons.Default.PlayArrow, tr("Voir le film", "Open movie"), tint = Color.White) }
                IconButton(onClick = onFavorite) {
                    Icon(
                        if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        if (isFavorite) tr("Retirer des favoris", "Remove from favorites") else tr("Ajouter aux favoris", "Add to favorites"),
                        tint = if (isFavorite) Color(0xFFFF4D6D) else Color.White,
                    )
                }
            }
        }
    }
}

@Composable
internal fun MoviesGrid(
    items: List<VodStream>,
    favoriteIds: Set<Int>,
    compact: Boolean,
    isLoading: Boolean,
    modifier: Modifier,
    onOpen: (VodStream) -> Unit,
    onFeatured: (VodStream) -> Unit,
    onFavorite: (Int) -> Unit,
) {
    if (items.isEmpty()) {
        Box(modifier, contentAlignment = Alignment.Center) {
            Text(if (isLoading) tr("Chargement…", "Loading…") else tr("Aucun film", "No movies"), color = PremiumV2Colors.textMuted)
        }
        return
    }
    val cell = remember(items, favoriteIds, compact) { MoviesGridItemContent(items, favoriteIds, compact, onOpen, onFeatured) { onFavorite(it.id) } }
    LazyVerticalGrid(
        GridCells.Adaptive(if (compact) 84.dp else 112.dp),
        modifier.padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        items(items.size, key = { items[it].id }) { cell(this, it) }
    }
}

@Composable
internal fun MoviePoster(
    stream: VodStream,
    isFavorite: Boolean,
    compact: Boolean,
    onOpen: (VodStream) -> Unit,
    onFeatured: (VodStream) -> Unit,
    onFavorite: (VodStream) -> Unit,
) {
    Column(
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .onFocusChanged { if (it.isFocused) onFeatured(stream) }
            .clickable { onOpen(stream) },
    ) {
        Box(Modifier.fillMaxWidth().aspectRatio(2f / 3f).background(PremiumV2Colors.Panel)) {
            AsyncImage(stream.cover, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            IconButton(onClick = { onFavorite(stream) }, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(
                    if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    null,
                    tint = if (isFavorite) Color(0xFFFF4D6D) else Color.White,
                )
            }
        }
        Text(stream.name, color = Color.White, fontSize = if (compact) 9.sp else 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(4.dp))
    }
}

@Composable
internal fun MoviesTopControls(
    compact: Boolean,
    searchVisible: Boolean,
    search: String,
    onSearchChange: (String) -> Unit,
    onToggleSearch: () -> Unit,
    onProfile: () -> Unit,
    modifier: Modifier,
) {
    Row(modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        if (searchVisible) {
            PremiumSearchField(search, onSearchChange, tr("Rechercher un film…", "Search a movie…"), compact, Modifier.width(if (compact) 180.dp else 260.dp))
        }
        IconButton(onClick = onToggleSearch) { Icon(Icons.Default.Search, tr("Rechercher", "Search"), tint = Color.White) }
        IconButton(onClick = onProfile) { Icon(Icons.Default.Person, tr("Profil", "Profile"), tint = Color.White) }
    }
}
