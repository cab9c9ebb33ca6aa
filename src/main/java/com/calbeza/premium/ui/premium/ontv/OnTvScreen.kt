/*
 * Builds the "On TV" screen from the view model's live streams, categories and EPG entries. For
 * the chosen or detected country it keeps one preferred-quality channel per station, turns each
 * valid EPG entry into a TvProgramme, and shows the programmes as horizontal rows per section.
 * Classification runs twice: first from channel and text keywords alone, then again when TMDB
 * results arrive in the view model's title map, where a movie or tv media type can change the
 * section. The keyword-only pass also picks which titles are sent for TMDB enrichment, capped at
 * 220 requests. Loading runs from credentials to live lists to all EPG, and focus is placed once,
 * on the first card or else on the country selector.
 */
package com.calbeza.premium.ui.premium.ontv

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.TvOff
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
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
import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.TmdbProgrammeRequest
import com.calbeza.premium.data.models.TmdbSearchResult
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.viewmodels.MainViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Sets the display order of the sections and the order used to pick the first card and the primary
 * TMDB titles. SPORTS is not listed, so programmes classified as sport get no section on this
 * screen even though classifyReliable can return it.
 */
internal val ON_TV_SECTION_ORDER = listOf(
    TvFilter.MOVIES, TvFilter.SERIES, TvFilter.DOCS, TvFilter.ENTERTAINMENT, TvFilter.KIDS,
)

/**
 * Gives the label for each country in the selector; PT uses the same word in both languages, so it
 * is a plain string. The when is exhaustive over TvCountry, so adding a country requires a label
 * here.
 */
@Composable internal fun tvCountryLabel(country: TvCountry): String = when (country) {
    TvCountry.AUTO -> tr("Automatique", "Automatic")
    TvCountry.FR -> tr("France", "France")
    TvCountry.DE -> tr("Allemagne", "Germany")
    TvCountry.IT -> tr("Italie", "Italy")
    TvCountry.ES -> tr("Espagne", "Spain")
    TvCountry.PT -> "Portugal"
    TvCountry.PL -> tr("Pologne", "Poland")
    TvCountry.NL -> tr("Pays-Bas", "Netherlands")
    TvCountry.TR -> tr("Turquie", "Turkey")
    TvCountry.GB -> tr("Royaume-Uni", "United Kingdom")
}

/**
 * Gives the short genre label shown on a card when its EPG entry has no usable first description
 * line.
 */
@Composable private fun tvFilterLabel(filter: TvFilter): String = when (filter) {
    TvFilter.MOVIES -> tr("Films", "Movies")
    TvFilter.SERIES -> tr("Séries", "Series")
    TvFilter.DOCS -> tr("Documentaires", "Documentaries")
    TvFilter.ENTERTAINMENT -> tr("Divertissement", "Entertainment")
    TvFilter.KIDS -> tr("Enfants", "Kids")
    TvFilter.SPORTS -> tr("Sport", "Sports")
}

/**
 * Gives the heading shown above each section row; SPORTS has a title here although
 * ON_TV_SECTION_ORDER gives it no row.
 */
@Composable internal fun tvSectionTitle(filter: TvFilter): String = when (filter) {
    TvFilter.MOVIES -> tr("Films ce soir", "Movies tonight")
    TvFilter.SERIES -> tr("Séries ce soir", "Series tonight")
    TvFilter.DOCS -> tr("Documentaires ce soir", "Documentaries tonight")
    TvFilter.ENTERTAINMENT -> tr("Divertissement", "Entertainment")
    TvFilter.KIDS -> tr("Enfants", "Kids")
    TvFilter.SPORTS -> tr("Sport en direct et ce soir", "Live sports and tonight")
}

/**
 * All data lives in the view model; this composable only derives, orders and displays it, keeping
 * just the chosen country and the focus flag as local state.
 */
@Composable
fun OnTvScreen(
    navController: NavController,
    vm: MainViewModel,
) {
    // credentials is read from a flow with an explicit null start; the other values use
    // collectAsState() without an initial value, which Compose offers only for StateFlow.
    val credentials by vm.credentials.collectAsState(initial = null)
    val streams     by vm.liveStreams.collectAsState()
    val categories  by vm.liveCategories.collectAsState()
    val epgMap      by vm.epgByChannel.collectAsState()
    val tmdbByTitle by vm.tmdbByTitle.collectAsState()
    val tmdbLoading by vm.tmdbEnrichmentLoading.collectAsState()
    val liveLoading by vm.isLoadingLive.collectAsState()

    // Starts live loading whenever credentials become non-null; a null value does nothing, so the
    // screen stays in its loading or empty state.
    LaunchedEffect(credentials) {
        credentials?.let { vm.loadLive(it) }
    }

    // EPG for every stream is requested only once loadLive has filled streams, and again whenever
    // the stream list changes, since the effect is keyed on both.
    LaunchedEffect(credentials, streams) {
        val creds = credentials ?: return@LaunchedEffect
        if (streams.isNotEmpty()) vm.loadAllEpg(creds, streams)
    }

    // Maps category id to name for country matching and classification; a stream whose category id
    // is missing gets an empty name through orEmpty below.
    val categoryNames = remember(categories) { categories.associate { it.id to it.name } }
    // Recounted only when streams or categories change; this is the country that AUTO resolves to.
    val detectedCountry = remember(streams, categoryNames) {
        detectCountry(streams, categoryNames)
    }
    // The choice survives recomposition; AUTO means follow detectedCountry, so a later change in
    // detection updates the rows without user action.
    var selectedCountry by remember { mutableStateOf(TvCountry.AUTO) }
    val activeCountry = if (selectedCountry == TvCountry.AUTO) detectedCountry else selectedCountry

    // produceState restarts its block whenever any of the four keys changes, cancelling a run in
    // progress, and exposes an empty list until the first result is ready.
    val rawProgrammes by produceState(
        initialValue = emptyList<TvProgramme>(),
        streams,
        epgMap,
        activeCountry,
        categoryNames,
    ) {
        // The filtering and classification run on the Default dispatcher because they walk every
        // stream and every EPG entry with substring and regex checks.
        value = withContext(Dispatchers.Default) {
            // activeCountry is never AUTO unless detection returned it, which detectCountry does
            // not do, so this is a real country filter.
            val channels = streams.filter { stream ->
                matchesCountry(stream, categoryNames[stream.categoryId].orEmpty(), activeCountry)
            }
            // Each kept channel contributes all its EPG entries except titles that
            // looksInvalidEpgTitle rejects; the filter here is the keyword-only result because
            // null is passed for TMDB.
            selectOneHdChannelPerStation(channels).flatMap { channel ->
                val categoryName = categoryNames[channel.categoryId].orEmpty()
                epgMap[channel.id].orEmpty()
                    .filterNot { looksInvalidEpgTitle(it.title) }
                    .map { epg ->
                        TvProgramme(
                            channel = channel,
                            epg = epg,
                            filter = classifyReliable(epg, channel, categoryName, null),
                        )
                    }
            }
        }
    }

    // This second pass gives the same classifier the TMDB match, so a title whose result says
    // movie or tv can move section; channel rules for sport, kids and docs still take precedence
    // over TMDB.
    val classified = remember(rawProgrammes, tmdbByTitle, categoryNames) {
        rawProgrammes.map { programme ->
            val key = programme.epg.title.trim().lowercase()
            val tmdb = tmdbByTitle[key]
            val categoryName = categoryNames[programme.channel.categoryId].orEmpty()
            programme.copy(
                filter = classifyReliable(programme.epg, programme.channel, categoryName, tmdb)
            )
        }
    }

    // Movies keep up to 45 programmes and every other section up to 24, in classified order; empty
    // sections are dropped, and the map keeps ON_TV_SECTION_ORDER order for display.
    val groupedProgrammes = remember(classified) {
        ON_TV_SECTION_ORDER.associateWith { filter ->
            classified.filter { it.filter == filter }.take(if (filter == TvFilter.MOVIES) 45 else 24)
        }.filterValues { it.isNotEmpty() }
    }
    // Picks the first card of the first non-empty section, for example the first series when there
    // are no movies; this instance is later compared by identity to attach the focus requester.
    val firstProgramme = remember(groupedProgrammes) {
        ON_TV_SECTION_ORDER.firstNotNullOfOrNull { filter -> groupedProgrammes[filter]?.firstOrNull() }
    }
    val firstProgrammeRequester = remember { FocusRequester() }
    val countryRequester = remember { FocusRequester() }
    // Set only after a focus request succeeds, so focus is placed once and later data changes do
    // not move it.
    var initialFocusApplied by remember { mutableStateOf(false) }

    LaunchedEffect(firstProgramme, streams.size, epgMap.size) {
        if (initialFocusApplied) return@LaunchedEffect
        // With no programme and streams or EPG still empty, data is still arriving, so nothing is
        // focused; once both are present and still no programme exists, focus goes to the country
        // selector.
        if (firstProgramme == null && (streams.isEmpty() || epgMap.isEmpty())) return@LaunchedEffect

        // The short wait lets the target card or selector attach its FocusRequester before
        // requestFocus is called.
        delay(if (firstProgramme == null) 180 else 120)
        if (initialFocusApplied) return@LaunchedEffect
        // requestFocus throws when its requester is not attached to a composable, so it is wrapped
        // in runCatching; a failure leaves the flag false and the next key change retries.
        initialFocusApplied = if (firstProgramme != null) {
            runCatching { firstProgrammeRequester.requestFocus() }.isSuccess
        } else {
            runCatching { countryRequester.requestFocus() }.isSuccess
        }
    }

    LaunchedEffect(rawProgrammes) {
        // Section titles first, then other titles up to 220 requests in total.
        val primaryProgrammes = ON_TV_SECTION_ORDER.flatMap { filter ->
            rawProgrammes
                .filter { it.filter == filter }
                .take(if (filter == TvFilter.MOVIES) 45 else 24)
        }.distinctBy { it.epg.title.trim().lowercase() }
        // Primary titles come from the keyword-only classification in rawProgrammes, so this
        // effect is not relaunched by its own TMDB results; with caps of 45 plus four times 24, at
        // most 141 programmes are primary.
        val primaryTitles = primaryProgrammes.map { it.epg.title.trim().lowercase() }.toSet()
        // Remaining titles skip any primary title and are de-duplicated by
        // normaliseProgrammeTitle. Example: 130 distinct primary titles leave room for 90 more,
        // and coerceAtLeast keeps the take count from going negative.
        val remainingProgrammes = rawProgrammes.asSequence()
            .filterNot { it.epg.title.isBlank() || looksInvalidEpgTitle(it.epg.title) }
            .filter { it.epg.title.trim().lowercase() !in primaryTitles }
            .distinctBy { normaliseProgrammeTitle(it.epg.title) }
            .take((220 - primaryProgrammes.size).coerceAtLeast(0))
            .toList()
        // Relaunched each time rawProgrammes changes, for example after a country switch, so a new
        // batch of up to 220 requests is sent for the new list.
        vm.enrichTvProgrammes(
            (primaryProgrammes + remainingProgrammes)
                .map {
                    // Every request carries the literal "multi" as its second argument;
                    // classifyReliable later acts only on the mediaType values "movie" and "tv".
                    TmdbProgrammeRequest(it.epg.title, "multi")
                }
        )
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.linearGradient(
                    listOf(Color(0xFF02060D), Color(0xFF071323), Color(0xFF020710))
                )
            )
    ) {
        // compact switches every size on the screen and its cards, and applies when either
        // dimension is small; for example, 1280 by 480 dp is compact because of the height.
        val compact = maxWidth < 900.dp || maxHeight < 500.dp
        val horizontalPadding = if (compact) 10.dp else 18.dp
        val verticalPadding = if (compact) 8.dp else 14.dp

        Row(modifier = Modifier.fillMaxSize()) {
            // The side menu takes its own width, and the content column gets the remaining space
            // through weight(1f).
            ExpandablePremiumMenu(navController, Screen.OnTv.route, compact)
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(
                        start = horizontalPadding,
                        top = verticalPadding,
                        end = horizontalPadding,
                        bottom = if (compact) 6.dp else 12.dp,
                    ),
                verticalArrangement = Arrangement.spacedBy(if (compact) 9.dp else 14.dp),
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = tr("À la TV", "On TV"),
                            color = Color.White,
                            fontSize = if (compact) 21.sp else 24.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Text(
                            text = tr(
                                "Films, séries, sport et programmes diffusés aujourd’hui",
                                "Movies, series, sports and programmes airing today",
                            ),
                            color = Color(0xFF9EABC0),
                            fontSize = if (compact) 9.sp else 11.sp,
                        )
                    }
                    // The selection is hoisted here, so changing it changes activeCountry and
                    // restarts the programme computation.
                    CountrySelector(
                        selected = selectedCountry,
                        detected = detectedCountry,
                        compact = compact,
                        initialFocusRequester = countryRequester,
                        onSelect = { selectedCountry = it },
                    )
                }

                // The spinner is shown while the live lists load or TMDB enrichment is running. At
                // any other time an empty list shows the no-programme message.
                if (groupedProgrammes.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Column(horizontalAlignment = Alignment.CenterHorizontally) {
                            if (tmdbLoading || liveLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(if (compact) 38.dp else 48.dp),
                                    color = PremiumV2Colors.purpleBright,
                                    strokeWidth = 4.dp,
                                )
                                Spacer(Modifier.height(14.dp))
                                Text(
                                    tr("Chargement des programmes…", "Loading programmes…"),
                                    color = Color.White,
                                    fontWeight = FontWeight.SemiBold,
                                    fontSize = if (compact) 16.sp else 20.sp,
                                )
                            } else {
                                Icon(
                                    Icons.Default.TvOff,
                                    contentDescription = null,
                                    modifier = Modifier.size(52.dp),
                                    tint = Color(0xFF718096),
                                )
                                Spacer(Modifier.height(12.dp))
                                Text(
                                    tr("Aucun programme disponible ce soir", "No programme available tonight"),
                                    color = Color.White,
                                    fontWeight = FontWeight.SemiBold,
                                    fontSize = if (compact) 16.sp else 20.sp,
                                )
                            }
                        }
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = 28.dp),
                        verticalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 11.dp),
                    ) {
                        // Each row is keyed by the filter's enum name, which is unique because the
                        // map has one entry per filter.
                        items(groupedProgrammes.toList(), key = { it.first.name }) { (filter, programmes) ->
                            Column(verticalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 6.dp)) {
                                Text(
                                    tvSectionTitle(filter),
                                    color = PremiumV2Colors.purpleBright,
                                    fontSize = if (compact) 12.sp else 15.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                                LazyRow(
                                    horizontalArrangement = Arrangement.spacedBy(if (compact) 7.dp else 10.dp),
                                    contentPadding = PaddingValues(end = 10.dp),
                                ) {
                                    items(programmes) { programme ->
                                        ProgrammeCard(
                                            programme = programme,
                                            result = tmdbByTitle[programme.epg.title.trim().lowercase()],
                                            compact = compact,
                                            initialFocusRequester = firstProgrammeRequester.takeIf {
                                                // Identity rather than equality is used, so only the
                                                // exact TvProgramme instance chosen as
                                                // firstProgramme receives the requester; every other
                                                // card gets null.
                                                firstProgramme === programme
                                            },
                                            onWatch = {
                                                vm.openChannelFromOnTv(programme.channel, navController)
                                            },
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows the effective country and opens a menu of all TvCountry entries; it keeps only whether the
 * menu is open and reports a pick through onSelect.
 */
@Composable
private fun CountrySelector(
    selected: TvCountry,
    detected: TvCountry,
    compact: Boolean,
    initialFocusRequester: FocusRequester? = null,
    onSelect: (TvCountry) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(contentAlignment = Alignment.TopStart) {
        // The requester comes ahead of clickable and focusable in the chain, as a focus requester
        // must precede the focus target it controls; a click opens the menu.
        Surface(
            modifier = Modifier
                .width(if (compact) 158.dp else 180.dp)
                .then(initialFocusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
                .clickable { expanded = true }
                .focusable(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFF101B2B),
            border = BorderStroke(1.dp, Color(0xFF29364A)),
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 11.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Default.Language,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = PremiumV2Colors.purple,
                )
                Spacer(Modifier.width(9.dp))
                // In AUTO mode the label shows the detected country, such as "Auto (France)", so
                // the user sees which country the rows follow.
                Text(
                    text = if (selected == TvCountry.AUTO) {
                        "Auto (${tvCountryLabel(detected)})"
                    } else {
                        tvCountryLabel(selected)
                    },
                    modifier = Modifier.weight(1f),
                    color = Color.White,
                    fontSize = if (compact) 9.sp else 11.sp,
                    maxLines = 1,
                )
                Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, tint = Color(0xFFAAB4C4))
            }
        }
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // AUTO is listed as well, with the detected country in parentheses; the menu closes
            // before onSelect is called.
            TvCountry.entries.forEach { country ->
                DropdownMenuItem(
                    text = {
                        Text(
                            text = if (country == TvCountry.AUTO) {
                                "${tvCountryLabel(country)} (${tvCountryLabel(detected)})"
                            } else {
                                tvCountryLabel(country)
                            }
                        )
                    },
                    onClick = {
                        expanded = false
                        onSelect(country)
                    },
                )
            }
        }
    }
}

/**
 * Draws a fixed-size card for one programme. The TMDB result, if any, supplies the artwork and
 * title; otherwise the channel logo and EPG title are shown. A click anywhere on the card calls
 * onWatch.
 */
@Composable
internal fun ProgrammeCard(
    programme: TvProgramme,
    result: TmdbSearchResult?,
    compact: Boolean,
    initialFocusRequester: FocusRequester? = null,
    onWatch: () -> Unit,
) {
    // One interaction source is shared by clickable and focusable, so the focused state read here
    // drives the border, which stands in for the click indication turned off below.
    val interactionSource = remember { MutableInteractionSource() }
    val focused by interactionSource.collectIsFocusedAsState()
    // The clock is read at composition, so the LIVE badge and its layout reflect the time of the
    // last recomposition and do not update by themselves.
    val nowMs = System.currentTimeMillis()
    val startMs = programme.epg.startMillisValue ?: 0L
    // A missing stop time falls back to the start time, which makes live false and the duration 0;
    // a missing start time becomes 0.
    val stopMs = programme.epg.stopMillisValue ?: startMs
    val live = startMs <= nowMs && nowMs < stopMs
    // Example: 20:00 to 21:30 gives 5,400,000 ms / 60,000 = 90 minutes; a stop before the start is
    // clamped to 0, which shows the time range instead.
    val durationMinutes = ((stopMs - startMs) / 60_000).coerceAtLeast(0)
    val width = if (compact) 122.dp else 138.dp
    val height = if (compact) 204.dp else 226.dp
    val imageHeight = if (compact) 105.dp else 119.dp
    // The TMDB backdrop is preferred over the poster; when both are null the channel logo is drawn
    // centred in the image area instead.
    val backdrop = result?.backdropUrl ?: result?.posterUrl

    Box(
        modifier = Modifier
            .width(width)
            .height(height)
            .then(initialFocusRequester?.let { Modifier.focusRequester(it) } ?: Modifier)
            .clip(RoundedCornerShape(8.dp))
            .background(Color(0xFF09111C))
            .border(
                width = if (focused) 3.dp else 1.dp,
                color = if (focused) PremiumV2Colors.purple else Color(0xFF243247),
                shape = RoundedCornerShape(8.dp),
            )
            .clickable(interactionSource = interactionSource, indication = null, onClick = onWatch)
            .focusable(interactionSource = interactionSource),
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(imageHeight)
                .background(Color(0xFF050A12)),
            contentAlignment = Alignment.Center,
        ) {
            if (backdrop != null) {
                AsyncImage(
                    model = backdrop,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                AsyncImage(
                    model = programme.channel.logo,
                    contentDescription = programme.channel.name,
                    modifier = Modifier
                        .width(if (compact) 72.dp else 84.dp)
                        .height(if (compact) 48.dp else 56.dp),
                    contentScale = ContentScale.Fit,
                )
            }
            // The overlay is transparent over the top two thirds and darkens toward the bottom of
            // the image box.
            Box(
                Modifier
                    .matchParentSize()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Transparent, Color(0xCC070D16))
                        )
                    )
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 7.dp, top = 7.dp, end = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A live programme shows a red LIVE badge here and moves its start time to the text
            // block at the bottom; otherwise the start time sits here.
            if (live) {
                Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFE53935)) {
                    Text(
                        "LIVE",
                        modifier = Modifier.padding(horizontal = 4.dp, vertical = 1.dp),
                        color = Color.White,
                        fontSize = 7.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
            } else {
                Text(
                    programme.epg.startTimeFormatted,
                    color = Color.White,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            Spacer(Modifier.weight(1f))
            // The small logo appears only when artwork fills the image area, since otherwise the
            // logo is already shown large.
            if (backdrop != null) {
                AsyncImage(
                    model = programme.channel.logo,
                    contentDescription = programme.channel.name,
                    modifier = Modifier.width(31.dp).height(18.dp),
                    contentScale = ContentScale.Fit,
                )
            }
        }

        Column(
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth()
                .padding(horizontal = 7.dp, vertical = 6.dp),
        ) {
            if (live) {
                Text(
                    programme.epg.startTimeFormatted,
                    color = Color.White,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(2.dp))
            }
            // A blank or missing TMDB title falls back to the EPG title.
            Text(
                text = result?.displayTitle?.takeIf { it.isNotBlank() } ?: programme.epg.title,
                color = Color.White,
                fontSize = if (compact) 8.sp else 9.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(Modifier.height(3.dp))
            // Only the first line of the EPG description is used; an absent or blank first line
            // shows the section label, such as "Movies".
            Text(
                text = programme.epg.description?.lineSequence()?.firstOrNull()?.takeIf { it.isNotBlank() }
                    ?: tvFilterLabel(programme.filter),
                color = Color(0xFFC3CBD7),
                fontSize = 7.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(Modifier.height(3.dp))
            // A duration of 0 minutes, including a missing stop time, shows the start and end
            // times instead.
            Text(
                text = if (durationMinutes > 0) {
                    "$durationMinutes min"
                } else {
                    "${programme.epg.startTimeFormatted} - ${programme.epg.endTimeFormatted}"
                },
                color = Color(0xFFB2BDCB),
                fontSize = 7.sp,
            )
            Spacer(Modifier.height(5.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (compact) 23.dp else 25.dp)
                    .clip(RoundedCornerShape(5.dp))
                    .background(PremiumV2Colors.purple),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    Icons.Default.PlayArrow,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = Color.White,
                )
                Spacer(Modifier.width(3.dp))
                Text(
                    tr("Regarder", "Watch"),
                    color = Color.White,
                    fontSize = 7.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Returns the first matching rule in a fixed order: channel name plus category for sport, kids and
 * docs, then the TMDB media type, then keywords in title and description, then film markers, with
 * ENTERTAINMENT as the default. Example: a movie on a channel named "Disney Cinema" becomes KIDS
 * even when TMDB says movie.
 */
internal fun classifyReliable(
    epg: EpgEntry,
    channel: LiveStream,
    categoryName: String,
    tmdb: TmdbSearchResult?,
): TvFilter {
    val title = epg.title.lowercase()
    val desc  = epg.description.orEmpty().lowercase()
    val text  = "$title $desc"
    // Channel rules look at channel name plus category name, so a category such as "Sport FR"
    // makes every channel in it SPORTS.
    val chan  = "${channel.name} $categoryName".lowercase()

    if (listOf("sport", "bein", "eurosport", "nba", "nfl", "ufc", "formula", "racing").any { it in chan }) {
        return TvFilter.SPORTS
    }
    if (listOf("disney", "nickelodeon", "cartoon", "boomerang", "gulli", "tiji", "canal j", "kids", "jeunesse").any { it in chan }) {
        return TvFilter.KIDS
    }
    if (listOf("discovery", "national geographic", "nat geo", "planete", "histoire", "science et vie", "animaux").any { it in chan }) {
        return TvFilter.DOCS
    }
    if (tmdb?.mediaType == "movie") return TvFilter.MOVIES
    if (tmdb?.mediaType == "tv") return TvFilter.SERIES

    // These are substring tests on the lowercased "title description" text; the joining space
    // means a title ending in "F1" still matches "f1 " even with no description.
    if (listOf(
            "football", "foot ", "soccer", "match", "ligue", "league", "champions", "tennis",
            "basket", "nba", "rugby", "formule 1", "formula 1", "f1 ", "motogp", "cyclisme",
            "cycling", "sport", "boxing", "boxe", "ufc",
        ).any { it in text }) return TvFilter.SPORTS

    if (listOf("saison", "episode", "épisode", "serie", "série", "soap", "feuilleton", "sitcom")
            .any { it in text }) return TvFilter.SERIES

    if (listOf("documentaire", "documentary", "doku", "reportage", "nature", "découverte")
            .any { it in text }) return TvFilter.DOCS

    if (listOf("enfant", "kids", "junior", "cartoon", "dessin animé", "animation", "jeunesse")
            .any { it in text }) return TvFilter.KIDS

    // Only the title is checked for these markers, as in "Film : Titanic"; a description that
    // mentions cinema does not count here.
    if (listOf("film :", "film -", "cinéma", "cinema", "movie").any { it in title })
        return TvFilter.MOVIES

    // As a last resort, a description that opens with "film " or "film," after leading spaces
    // marks a movie, as in "Film, drame"; anything else is ENTERTAINMENT.
    return if (desc.trimStart().startsWith("film ") || desc.trimStart().startsWith("film,")) {
        TvFilter.MOVIES
    } else {
        TvFilter.ENTERTAINMENT
    }
}

/**
 * Rejects titles that are blank, equal the placeholder ignoring case, have fewer than three
 * letters or digits, or are more than half other characters. Examples: "--:--" has 0 letters and
 * is rejected; "Le 20h" has 5 of 6 and is kept; "???? ab1" has 3 of 8, and 6 < 8 rejects it.
 */
internal fun looksInvalidEpgTitle(title: String): Boolean {
    val clean = title.trim()
    if (clean.isBlank() || clean.equals("Programme inconnu", ignoreCase = true)) return true
    val letters = clean.count { it.isLetterOrDigit() }
    return letters < 3 || letters * 2 < clean.length
}

/**
 * Keeps one channel per normalised station name, ranked by quality, then shorter name, then id for
 * a stable choice. Example: "TF1 FHD", "FR: TF1 HD" and "TF1 4K" all normalise to "TF1", and ranks
 * 1, 0 and 3 pick "FR: TF1 HD". Stations keep the order in which they first appear in the input.
 */
internal fun selectOneHdChannelPerStation(
    channels: List<LiveStream>
): List<LiveStream> =
    channels
        .groupBy { normaliseStationName(it.name) }
        .mapNotNull { (_, alternatives) ->
            alternatives
                .sortedWith(
                    compareBy(
                        { qualityPriority(it.name) },          // 1) HD strict (pas FHD/4K)
                        { it.name.length },                    // 2) nom le plus court
                        { it.id }                              // 3) stable
                    )
                )
                .firstOrNull()                                 // une seule chaîne par station
        }

/**
 * Ranks a channel name by quality marker, where lower is preferred. Markers must stand alone,
 * bounded by the string edge or a non-alphanumeric character, so "FHD" does not count as HD and
 * "HDTV" does not count at all.
 */
private fun qualityPriority(name: String): Int {
    val n = name.uppercase()
    val hd = Regex("""(^|[^A-Z0-9])HD([^A-Z0-9]|$)""").containsMatchIn(n)
    val fhdOrUhd = Regex("""(^|[^A-Z0-9])(FHD|FULL\s*HD|UHD)([^A-Z0-9]|$)""").containsMatchIn(n)
    val fhd = Regex("""(^|[^A-Z0-9])(FHD|FULL\s*HD)([^A-Z0-9]|$)""").containsMatchIn(n)
    val uhd = Regex("""(^|[^A-Z0-9])(4K|UHD)([^A-Z0-9]|$)""").containsMatchIn(n)
    val sd = Regex("""(^|[^A-Z0-9])SD([^A-Z0-9]|$)""").containsMatchIn(n)
    return when {
        // "FULL HD" contains a standalone HD, so HD ranks first only when no FHD, Full HD or UHD
        // marker is present; "TF1 FULL HD" therefore ranks 1.
        hd && !fhdOrUhd   -> 0  // HD (priorité absolue)
        fhd               -> 1  // puis FHD
        sd                -> 2  // puis SD
        uhd               -> 3  // puis 4K/UHD
        else              -> 4  // autres
    }
}

/**
 * Reduces a channel name to a station key: uppercase it, drop a leading country prefix with its
 * separator, remove quality and codec tags, bracketed text and parenthesised quality notes, then
 * collapse other characters. Example: "FR | TF1 HD [Backup]" becomes "TF1".
 */
internal fun normaliseStationName(name: String): String {
    val compact = name.uppercase()
        .replace(Regex("""^(FR|DE|IT|ES|GB|UK)\s*[|:;._-]+\s*"""), "")
        .replace(Regex("""\b(FULL\s*HD|FHD|UHD|4K|HD|SD|HEVC|H\.?265|H\.?264)\b"""), "")
        .replace(Regex("""\[[^]]*]"""), "")
        .replace(Regex("""\([^)]*(HD|FHD|UHD|4K|SD)[^)]*\)"""), "")
    // Any run of non-alphanumeric characters becomes one space before trimming, so "TF1 - HD" and
    // "TF1" give the same key.
    return compact.replace(Regex("""[^A-Z0-9]+"""), " ").trim()
}

/**
 * Lowercases the title and replaces each run of characters that are neither letters nor digits, in
 * any script, with one space; "Le Journal - 20H" becomes "le journal 20h". Here it de-duplicates
 * the secondary enrichment titles.
 */
internal fun normaliseProgrammeTitle(title: String): String =
    title.lowercase()
        .replace(Regex("""[^\p{L}\p{N}]+"""), " ")
        .trim()

/**
 * Scores each real country by how many streams matchesCountry accepts and returns the highest; one
 * stream can count for several countries. Ties go to the earlier entry in TvCountry order because
 * maxByOrNull returns the first maximum. With no streams or no matches the result is FR.
 */
private fun detectCountry(
    streams: List<LiveStream>,
    categories: Map<String, String>,
): TvCountry {
    val scored = TvCountry.entries
        .filterNot { it == TvCountry.AUTO }
        .associateWith { country ->
            streams.count { stream ->
                val category = categories[stream.categoryId].orEmpty()
                matchesCountry(stream, category, country)
            }
        }
    return scored.maxByOrNull { it.value }?.takeIf { it.value > 0 }?.key ?: TvCountry.FR
}

/**
 * A channel matches when its lowercased name plus category contains any of the country's tokens,
 * which mix country names, prefixes such as "fr:" and broadcaster names. Example: "TF1 HD" with
 * category "France" gives "tf1 hd france", which matches FR through both "france" and "tf1".
 */
internal fun matchesCountry(
    channel: LiveStream,
    category: String,
    country: TvCountry,
): Boolean {
    // AUTO accepts every channel.
    if (country == TvCountry.AUTO) return true
    val t = "${channel.name} $category".lowercase()
    val tokens = when (country) {
        // This branch is never reached after the check above, but the when needs it to be
        // exhaustive.
        TvCountry.AUTO -> emptyList()
        TvCountry.FR -> listOf("france", " français", "fr:", "fr |", "tf1", "m6", "canal+", "fr2", "fr3")
        TvCountry.DE -> listOf("germany", "deutsch", "de:", "de |", "zdf", "ard", "rtl de", "prosieben")
        TvCountry.IT -> listOf("italia", "italy", "it:", "it |", "rai ", "canale 5", "mediaset")
        TvCountry.ES -> listOf("spain", "españa", "espanol", "es:", "es |", "antena 3", "telecinco")
        TvCountry.PT -> listOf("portugal", " português", "portugues", "[pt]", "pt:", "pt |", "rtp ", "rtp1", "rtp2", "tvi ")
        TvCountry.PL -> listOf("poland", "polska", "polski", "[pl]", "pl:", "pl |", "tvp ", "tvp1", "tvp2", "polsat")
        TvCountry.NL -> listOf("netherlands", "nederland", "dutch", "[nl]", "nl:", "nl |", "npo ", "npo1", "rtl nl", "sbs6")
        TvCountry.TR -> listOf("turkey", "türkiye", "turkiye", "türk", "turk", "[tr]", "tr:", "tr |", "trt ", "trt1", "kanal d", "show tv")
        TvCountry.GB -> listOf("uk", "united kingdom", "english", "gb:", "uk |", "bbc", "itv")
    }
    return tokens.any { it in t }
}
