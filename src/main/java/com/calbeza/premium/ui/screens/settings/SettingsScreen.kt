/*
 * Builds the settings screen in Jetpack Compose. SettingsScreen remembers the navigation state
 * (group, detail section, application tab, cache size), turns the view model's flows into State
 * objects and passes them all to SettingsBackgroundContent, whose result it runs inside a
 * full-screen Box. The panels below take plain values and callbacks; ParentalPanel,
 * SportSettingsPanel and PlaybackPanel keep their own local state, and PlaybackPanel reads and
 * writes DataStore directly instead of going through the view model. Most visible strings go
 * through tr, with the French text given first and the English text second.
 */
@file:OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)

package com.calbeza.premium.ui.screens.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.calbeza.premium.BuildConfig
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.ui.screens.profile.accentLabel
import com.calbeza.premium.utils.DataStore
import com.calbeza.premium.utils.SportCompetitionCatalog
import com.calbeza.premium.viewmodels.ConnectionTestState
import com.calbeza.premium.viewmodels.EpgStatus
import com.calbeza.premium.viewmodels.MainViewModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

/** Settings: the groups on the left, the chosen group's overview or one section's panel on the right. */
@Composable
fun SettingsScreen(navController: NavController, vm: MainViewModel) {
    // Used both for the first cache measurement below and as an argument to
    // SettingsBackgroundContent.
    val context = LocalContext.current
    // Coroutines launched in this scope are cancelled when SettingsScreen leaves the composition.
    val settingsScope = rememberCoroutineScope()
    // The screen opens on the account group with no detail section chosen, so the group overview
    // is shown first.
    val selectedGroup = remember { mutableStateOf(SettingsGroup.ACCOUNT) }
    // Null means no section panel is open; a non-null value names the one section to show.
    val selectedDetail = remember { mutableStateOf<SettingsSection?>(null) }
    // The application tabs start on DATA, which ApplicationTabbedPanel also uses as its fallback.
    val selectedApplicationTab = remember { mutableStateOf(SettingsSection.DATA) }
    // Shows 0 bytes until the first measurement finishes.
    val cacheSizeBytes = remember { mutableStateOf(0L) }
    // Starts as null and stays null until the flow emits, so anything keyed on credentials waits
    // for the first value.
    val credentials = vm.credentials.collectAsState(initial = null)
    // Keyed on Unit, so this runs once each time the screen enters the composition and not on
    // recomposition.
    LaunchedEffect(Unit) { cacheSizeBytes.value = cacheSize(context) }
    // The list counts come from the catalogues, which Home lets go (from the cache when it is fresh)
    LaunchedEffect(credentials.value) { credentials.value?.let { vm.loadAll(it) } }
    // Whatever SettingsBackgroundContent returns is invoked with this Box's scope as its receiver.
    Box(Modifier.fillMaxSize().background(PremiumV2Colors.Background)) {
        // Arguments are positional, so their order must match the parameter list exactly. The
        // loading flag is true while either live or VOD lists are loading. Each literal passed to
        // collectAsState is shown until its flow first emits: "comfortable", parental off, resume
        // and auto-next on, "violet", "en", and only Football as a sport.
        SettingsBackgroundContent(
            vm.displayDensity.collectAsState("comfortable"), navController, remember { FocusRequester() }, selectedGroup, selectedDetail,
            vm.isLoadingLive.collectAsState().value || vm.isLoadingVod.collectAsState().value, selectedApplicationTab, vm,
            vm.liveStreams.collectAsState(), vm.vodStreams.collectAsState(), vm.seriesList.collectAsState(), cacheSizeBytes,
            vm.epgStatus.collectAsState(), vm.epgLastUpdated.collectAsState(), vm.connectionTest.collectAsState(), credentials, settingsScope, context,
            vm.userInfo.collectAsState(), vm.parentalEnabled.collectAsState(false), vm.parentalPinConfigured.collectAsState(false),
            vm.resumePlayback.collectAsState(true), vm.autoNextEpisode.collectAsState(true), vm.accentColor.collectAsState("violet"),
            vm.language.collectAsState("en"), vm.sportFavorites.collectAsState(setOf("Football")), vm.sportCompetitions.collectAsState(emptySet()),
            vm.sportLeagueIds.collectAsState(emptySet()), vm.sportTeams.collectAsState(emptySet()), vm.parentalUnlocked.collectAsState(),
        )(this)
    }
}

/** The bytes of every file under [dir]. */
internal fun directorySize(dir: File): Long = dir.walkTopDown().filter(FileIsFile).sumOf { it.length() }

/** Locks the parental control again for this session. */
internal class ParentalLockSession(private val vm: MainViewModel) : () -> Unit {
    /**
     * Expression body; lockParental's result is returned as this callback's Unit.
     */
    override fun invoke() = vm.lockParental()
}

/**
 * Draws one clickable row per SettingsGroup entry, in declaration order, and gives the current
 * group a half-transparent purple fill. Only the first entry carries firstFocus, so the caller can
 * move focus to the top of the list. A click passes the entry to CategorySelection, which also
 * replaces the detail section. compact reduces the spacing, padding and text sizes.
 */
@Composable
internal fun SettingsCategoryList(group: SettingsGroup, compact: Boolean, modifier: Modifier, firstFocus: FocusRequester, selection: CategorySelection) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 8.dp)) {
        SettingsGroup.entries.forEach { entry ->
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp))
                    .background(if (entry == group) PremiumV2Colors.purple.copy(alpha = 0.5f) else Color.Transparent)
                    .then(if (entry == SettingsGroup.entries.first()) Modifier.focusRequester(firstFocus) else Modifier)
                    .clickable { selection(entry) }.padding(if (compact) 8.dp else 12.dp),
            ) {
                Text(tr(entry.title, entry.titleEn), color = Color.White, fontSize = if (compact) 12.sp else 15.sp, fontWeight = FontWeight.SemiBold)
                Text(tr(entry.subtitle, entry.subtitleEn), color = PremiumV2Colors.textMuted, fontSize = if (compact) 9.sp else 11.sp)
            }
        }
    }
}

/** A panel's frame: its title, then its content, scrolled. */
@Composable
private fun SettingsPanel(title: String, compact: Boolean, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Clipping comes before the background so the fill has rounded corners. Padding comes after
    // verticalScroll, so it sits inside the scrolled content and moves with it.
    Column(
        modifier.clip(RoundedCornerShape(14.dp)).background(PremiumV2Colors.Panel).verticalScroll(rememberScrollState()).padding(if (compact) 10.dp else 18.dp),
        verticalArrangement = Arrangement.spacedBy(if (compact) 6.dp else 10.dp),
    ) {
        // The title is the first child of the scrolled column, so it scrolls away together with
        // the content.
        Text(title, color = Color.White, fontSize = if (compact) 15.sp else 20.sp, fontWeight = FontWeight.Bold)
        content()
    }
}

@Composable
private fun InfoLine(label: String, value: String) {
    // The label takes all spare width through weight(1f), which pushes the value to the right
    // edge.
    Row(Modifier.fillMaxWidth()) {
        Text(label, Modifier.weight(1f), color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
        Text(value, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun SwitchLine(label: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // The whole row handles the toggle. The Switch gets a null callback, so it only shows the
    // state and a tap is not handled twice.
    Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onChange), verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f), color = Color.White, fontSize = 13.sp)
        Switch(checked, null)
    }
}

/** One choice among [options] (value to label); the chosen one is filled. */
@Composable
private fun ChoiceLine(label: String, selected: String, options: List<Pair<String, String>>, onChoose: (String) -> Unit) {
    // Each option pairs a stored value with its label. The selected chip is found by comparing
    // values, and a click passes the value, not the label, to onChoose. Example: with selected
    // "fr", the chip labelled Français is the filled one.
    Text(label, color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
    FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        options.forEach { (value, text) -> SettingsChip(text, value == selected) { onChoose(value) } }
    }
}

/**
 * These keys are what onAccentColor receives, and their order sets the order of the chips.
 */
private val ACCENTS = listOf("violet", "red", "gold", "green", "blue", "cyan")

/**
 * Pairs each accent key with the label from accentLabel and keeps the order of ACCENTS.
 */
@Composable
private fun accentOptions() = ACCENTS.map { it to accentLabel(it) }

/**
 * Takes seconds and multiplies by 1000 because Date expects milliseconds; for example 86400
 * becomes 86 400 000. Formatting uses the default locale and time zone. A null input shows an em
 * dash.
 */
@Composable
private fun formatDay(epochSeconds: Long?): String =
    epochSeconds?.let { SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date(it * 1000)) } ?: "—"

/**
 * Shows a group's summary inside one panel: account facts, preference toggles and choices, or a
 * sports count. The APPLICATION group shows none of these. After the summary comes one button per
 * section of the group, and each button passes its section to SectionSelection, which opens that
 * section's panel.
 */
@Composable
internal fun SettingsGroupOverview(
    group: SettingsGroup,
    isActive: Boolean,
    username: String,
    status: String,
    expiry: Long?,
    createdAt: String,
    activeConnections: String,
    maxConnections: String,
    parentalEnabled: Boolean,
    parentalConfigured: Boolean,
    resumePlayback: Boolean,
    autoNextEpisode: Boolean,
    accentColor: String,
    language: String,
    displayDensity: String,
    sportCount: Int,
    compact: Boolean,
    modifier: Modifier,
    selection: SectionSelection,
    onResumePlayback: (Boolean) -> Unit,
    onAutoNextEpisode: (Boolean) -> Unit,
    onParentalEnabled: (Boolean) -> Unit,
    onAccentColor: (String) -> Unit,
    onLanguage: (String) -> Unit,
    onDisplayDensity: (String) -> Unit,
) {
    SettingsPanel(tr(group.title, group.titleEn), compact, modifier) {
        Text(tr(group.subtitle, group.subtitleEn), color = PremiumV2Colors.textMuted, fontSize = 12.sp)
        when (group) {
            SettingsGroup.ACCOUNT -> {
                InfoLine(tr("Utilisateur", "Username"), username)
                // An active account always shows the translated word; otherwise the raw status
                // string is shown as received.
                InfoLine(tr("Statut", "Status"), if (isActive) tr("Actif", "Active") else status)
                InfoLine(tr("Expiration", "Expiry"), formatDay(expiry))
                InfoLine(tr("Créé le", "Created"), createdAt)
                // Both counts are strings and are shown without parsing, for example "1 / 2".
                InfoLine(tr("Connexions", "Connections"), "$activeConnections / $maxConnections")
                // The parental switch stays hidden until a PIN is configured.
                if (parentalConfigured) SwitchLine(tr("Contrôle parental", "Parental control"), parentalEnabled, onParentalEnabled)
            }
            SettingsGroup.PREFERENCES -> {
                SwitchLine(tr("Reprendre la lecture", "Resume playback"), resumePlayback, onResumePlayback)
                SwitchLine(tr("Épisode suivant automatique", "Auto-play next episode"), autoNextEpisode, onAutoNextEpisode)
                // The accent, language and density choices each pass their stored key, such as
                // "violet", "fr" or "compact", to the matching callback.
                ChoiceLine(tr("Couleur du thème", "Theme color"), accentColor, accentOptions(), onAccentColor)
                ChoiceLine(tr("Langue", "Language"), language, listOf("fr" to "Français", "en" to "English"), onLanguage)
                ChoiceLine(tr("Densité", "Density"), displayDensity, listOf("comfortable" to tr("Confortable", "Comfortable"), "compact" to tr("Compacte", "Compact")), onDisplayDensity)
            }
            SettingsGroup.CONTENT -> InfoLine(tr("Préférences sportives", "Sports preferences"), sportCount.toString())
            // This group has no summary lines, only the section buttons below.
            SettingsGroup.APPLICATION -> Unit
        }
        // Section titles are used without tr; the two leading spaces separate the text from the
        // icon.
        group.sections.forEach { section ->
            OutlinedButton(onClick = { selection(section) }) { Icon(section.icon, null); Text("  " + section.title) }
        }
    }
}

/**
 * A chip row with one chip per APPLICATION section sits above the panel for the selected tab. EPG,
 * NETWORK and ABOUT have their own panels, and every other section falls through to DataPanel,
 * including the default DATA tab.
 */
@Composable
internal fun ApplicationTabbedPanel(
    selectedTab: SettingsSection,
    liveCount: Int,
    movieCount: Int,
    seriesCount: Int,
    cacheBytes: Long,
    loading: Boolean,
    epgStatus: EpgStatus,
    epgLastUpdated: Long?,
    connectionTest: ConnectionTestState,
    compact: Boolean,
    modifier: Modifier,
    selection: ApplicationTabSelection,
    onReload: () -> Unit,
    onClearCache: () -> Unit,
    onEpgRefresh: () -> Unit,
    onTest: () -> Unit,
    onCancelTest: () -> Unit,
) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Clicking a chip passes that tab to ApplicationTabSelection, which only replaces the
            // stored tab.
            SettingsGroup.APPLICATION.sections.forEach { tab -> SettingsChip(tab.title, tab == selectedTab) { selection(tab) } }
        }
        // weight(1f) in this Column gives the panel all the height left below the chip row, and
        // SettingsPanel scrolls within that height.
        val panel = Modifier.weight(1f).fillMaxWidth()
        when (selectedTab) {
            SettingsSection.EPG -> EpgPanel(epgStatus, epgLastUpdated, compact, panel, onEpgRefresh)
            SettingsSection.NETWORK -> NetworkDiagnosticPanel(connectionTest, compact, panel, onTest, onCancelTest)
            SettingsSection.ABOUT -> AboutPanel(compact, panel)
            else -> DataPanel(liveCount, movieCount, seriesCount, cacheBytes, loading, compact, panel, onReload, onClearCache)
        }
    }
}

/**
 * The refresh and sign-out buttons appear only when hasCredentials is true; the info lines are
 * always shown.
 */
@Composable
internal fun AccountPanel(
    active: Boolean,
    username: String,
    statusLabel: String,
    expiryTimestamp: Long?,
    hasCredentials: Boolean,
    compact: Boolean,
    modifier: Modifier,
    onLogout: () -> Unit,
    onRefresh: () -> Unit,
) {
    SettingsPanel(tr("Mon compte", "My account"), compact, modifier) {
        InfoLine(tr("Utilisateur", "Username"), username)
        InfoLine(tr("Statut", "Status"), if (active) tr("Actif", "Active") else statusLabel)
        InfoLine(tr("Expiration", "Expiry"), formatDay(expiryTimestamp))
        if (hasCredentials) Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedButton(onClick = onRefresh) { Text(tr("Actualiser", "Refresh")) }
            Button(onClick = onLogout) { Text(tr("Se déconnecter", "Sign out")) }
        }
    }
}

/** Resume playback and the next episode, kept in DataStore. */
@Composable
internal fun PlaybackPanel(compact: Boolean, modifier: Modifier) {
    val context = LocalContext.current
    // Remembered once per composition and built from the application context, so the store is not
    // rebuilt on recomposition.
    val store = remember { DataStore(context.applicationContext) }
    val scope = rememberCoroutineScope()
    // Both switches show true until DataStore emits its stored values.
    val resume by store.resumePlayback.collectAsState(true)
    val autoNext by store.autoNextEpisode.collectAsState(true)
    SettingsPanel(tr("Préférences de lecture", "Playback"), compact, modifier) {
        // Writes are launched in this panel's scope, so a write still running when the panel
        // leaves the composition is cancelled.
        SwitchLine(tr("Reprendre la lecture", "Resume playback"), resume) { scope.launch { store.setResumePlayback(it) } }
        SwitchLine(tr("Épisode suivant automatique", "Auto-play next episode"), autoNext) { scope.launch { store.setAutoNextEpisode(it) } }
    }
}

/**
 * These strings are the values stored in the favourite sports set, in chip order.
 */
private val SPORTS = listOf("Football", "Basketball", "Rugby", "MMA", "Formula 1")

/**
 * Edits four draft sets and sends them only when SAVE is pressed. Each draft is keyed on its
 * incoming set, so a new value from the caller, for example after a save, replaces any unsaved
 * edits to that set. Every edit clears the saved message.
 */
@Composable
internal fun SportSettingsPanel(
    favorites: Set<String>,
    competitions: Set<String>,
    leagueIds: Set<String>,
    teams: Set<String>,
    compact: Boolean,
    modifier: Modifier,
    onSave: (Set<String>, Set<String>, Set<String>, Set<String>) -> Unit,
) {
    val draftSports = remember(favorites) { mutableStateOf(favorites) }
    val draftCompetitions = remember(competitions) { mutableStateOf(competitions) }
    val draftLeagueIds = remember(leagueIds) { mutableStateOf(leagueIds) }
    val draftTeams = remember(teams) { mutableStateOf(teams) }
    val teamInput = remember { mutableStateOf("") }
    val savedMessage = remember { mutableStateOf(false) }
    // Computed once: only catalogue entries with at least one league id are kept, each reduced to
    // its first id and its first country, or "" when there is none.
    val leagues = remember {
        SportCompetitionCatalog.defaults.filter { it.leagueIds.isNotEmpty() }
            .map { CountryLeagueSetting(it.leagueIds.first(), it.countries.firstOrNull() ?: "", it.settingLabel) }
    }
    SettingsPanel(tr("Sport", "Sports"), compact, modifier) {
        Text(tr("Sports", "Sports"), color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SPORTS.forEach { SettingsChip(it, it in draftSports.value, SportToggleClick(draftSports, it, savedMessage)) }
        }
        Text(tr("Compétitions", "Competitions"), color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            SportCompetitionCatalog.defaults.forEach { competition ->
                SettingsChip(competition.settingLabel, competition.key in draftCompetitions.value) {
                    // add returns false when the key is already present, and the key is then
                    // removed, so one call toggles it. Example: {A} toggled with A gives {}. The
                    // set is copied, so a new set is assigned and the state registers a change.
                    draftCompetitions.value = draftCompetitions.value.toMutableSet().apply { if (!add(competition.key)) remove(competition.key) }
                    savedMessage.value = false
                }
            }
        }
        Text(tr("Ligues", "Leagues"), color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Region and label are joined with " · " after blank parts are dropped, so an empty
            // region leaves just the label. The id is compared as a string because the stored
            // league ids are strings.
            leagues.forEach { SettingsChip(listOf(it.region, it.label).filter(String::isNotBlank).joinToString(" · "), it.id.toString() in draftLeagueIds.value, SportLeagueToggleClick(draftLeagueIds, it, savedMessage)) }
        }
        Text(tr("Équipes", "Teams"), color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
        Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            OutlinedTextField(teamInput.value, TeamInputChange(teamInput), Modifier.weight(1f), placeholder = { SearchFieldText(compact)() }, leadingIcon = { SearchIcon(compact)() }, singleLine = true)
            OutlinedButton(onClick = AddTeamClick(teamInput, draftTeams, savedMessage)) { AddButtonContent(compact)(this) }
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Every team chip is drawn as selected, and its label ends with a cross.
            draftTeams.value.forEach { SettingsChip("$it  ✕", true, RemoveTeamClick(it, draftTeams, savedMessage)) }
        }
        // All four drafts are passed in the order sports, competitions, leagues, teams. The saved
        // message is set straight after the call, whatever the callee does with the sets.
        Button(onClick = {
            onSave(draftSports.value, draftCompetitions.value, draftLeagueIds.value, draftTeams.value)
            savedMessage.value = true
        }) { Text(tr("ENREGISTRER", "SAVE")) }
        // The message stays visible until the next edit sets it back to false.
        if (savedMessage.value) Text(tr("Préférences enregistrées", "Preferences saved"), color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
    }
}

/** A choice, tab or sport chip; the chosen one is filled with the accent. */
@Composable
private fun SettingsChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // Unselected chips use a faint translucent white; selected ones use the accent purple.
    Text(
        label,
        Modifier.clip(RoundedCornerShape(16.dp)).background(if (selected) PremiumV2Colors.purple else Color(0x22FFFFFF))
            .clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color.White, fontSize = 12.sp,
    )
}

@Composable
internal fun AppearancePanel(accentColor: String, compact: Boolean, modifier: Modifier, onAccentColorChange: (String) -> Unit) {
    // Same accent choice as the preferences overview, offered as a standalone panel.
    SettingsPanel(tr("Apparence", "Appearance"), compact, modifier) {
        ChoiceLine(tr("Couleur du thème", "Theme color"), accentColor, accentOptions(), onAccentColorChange)
    }
}

@Composable
internal fun LanguagePanel(language: String, compact: Boolean, modifier: Modifier, onLanguageChange: (String) -> Unit) {
    // Offers the same two values, "fr" and "en", as the preferences overview.
    SettingsPanel(tr("Langue", "Language"), compact, modifier) {
        ChoiceLine(tr("Langue de l'application", "App language"), language, listOf("fr" to "Français", "en" to "English"), onLanguageChange)
    }
}

/**
 * Masks the input and asks for a numeric password keyboard; the length is not limited here.
 */
@Composable
private fun PinField(label: String, value: String, onChange: (String) -> Unit) =
    OutlinedTextField(value, onChange, label = { Text(label) }, singleLine = true, visualTransformation = PasswordVisualTransformation(), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))

/**
 * Switches between three modes: creating or editing a PIN (forced while none is configured),
 * removing the PIN, and the idle button row. The drafts, the message and both mode flags live only
 * in this composition. Outcomes arrive through callbacks that set the message.
 */
@Composable
internal fun ParentalPanel(
    enabled: Boolean,
    configured: Boolean,
    unlocked: Boolean,
    compact: Boolean,
    modifier: Modifier,
    onSaveNewPin: (String, (Boolean) -> Unit) -> Unit,
    onCheckPin: (String, String, (Boolean) -> Unit) -> Unit,
    onDisable: (String, (Boolean) -> Unit) -> Unit,
    onLockSession: () -> Unit,
) {
    // True when tr returns its English argument; the action helpers receive this flag.
    val english = tr("fr", "en") == "en"
    val newPin = remember { mutableStateOf("") }
    val confirmPin = remember { mutableStateOf("") }
    val currentPin = remember { mutableStateOf("") }
    val deletePin = remember { mutableStateOf("") }
    val message = remember { mutableStateOf("") }
    val editMode = remember { mutableStateOf(false) }
    val deleteMode = remember { mutableStateOf(false) }
    SettingsPanel(tr("Contrôle parental", "Parental control"), compact, modifier) {
        // Checks run in order: without a PIN, the enabled flag and the unlock are not reported,
        // and an unlocked session is reported only while the control is enabled.
        InfoLine(tr("État", "State"), when {
            !configured -> tr("Aucun PIN", "No PIN")
            !enabled -> tr("Désactivé", "Disabled")
            unlocked -> tr("Déverrouillé", "Unlocked")
            else -> tr("Activé", "Enabled")
        })
        val saved = tr("PIN enregistré", "PIN saved")
        val invalid = tr("Les deux codes à 4 chiffres doivent être identiques", "The two 4-digit codes must match")
        // Requires exactly 4 characters and a matching confirmation before calling onSaveNewPin;
        // digits are not checked here. Example: "1234" with "1234" is sent, while "123" shows the
        // invalid message without any call. A false result from the callback shows the same
        // message.
        val saveNewPin = {
            if (newPin.value.length == 4 && newPin.value == confirmPin.value) {
                onSaveNewPin(newPin.value) { ok -> message.value = if (ok) saved else invalid }
            } else message.value = invalid
        }
        when {
            // Edit mode is checked before delete mode, so edit mode wins if both flags are set.
            !configured || editMode.value -> {
                // The current PIN is asked for only when a PIN already exists.
                if (configured) PinField(tr("PIN actuel", "Current PIN"), currentPin.value) { currentPin.value = it }
                OutlinedTextField(newPin.value, ParentalNewPinInput(newPin), label = { ParentalNewPinLabel(compact)() }, singleLine = true, visualTransformation = PasswordVisualTransformation())
                PinField(tr("Confirmer le PIN", "Confirm PIN"), confirmPin.value, ParentalConfirmPinInput(confirmPin))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A configured PIN goes through ParentalChangePinAction; a first PIN goes
                    // through the local saveNewPin check.
                    Button(onClick = if (configured) ParentalChangePinAction(english, onCheckPin, newPin, confirmPin, message, currentPin, editMode) else {
                        saveNewPin
                    }) { ParentalSaveButtonLabel(compact)(this) }
                    // Cancel only leaves edit mode; the typed drafts stay in their fields.
                    if (configured) OutlinedButton(onClick = { editMode.value = false }) { ParentalCancelOutlinedLabel(compact)(this) }
                }
            }
            deleteMode.value -> {
                // The removal PIN has its own draft, apart from the edit fields.
                PinField("PIN", deletePin.value, ParentalDeletePinInput(deletePin))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Button(onClick = ParentalDeleteAction(onDisable, deletePin, english, message, deleteMode)) { ParentalConfirmRemovalLabel(compact)(this) }
                    OutlinedButton(onClick = ParentalDeleteCancelAction(deleteMode, deletePin)) { ParentalDeleteCancelLabel(compact)(this) }
                }
            }
            else -> Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Both buttons clear the previous message before opening their mode.
                OutlinedButton(onClick = { message.value = ""; editMode.value = true }) { Text(tr("Changer le PIN", "Change PIN")) }
                OutlinedButton(onClick = { message.value = ""; deleteMode.value = true }) { Text(tr("Supprimer le PIN", "Remove PIN")) }
                // Lock is offered only while the session is unlocked.
                if (unlocked) OutlinedButton(onClick = onLockSession) { Text(tr("Verrouiller", "Lock")) }
            }
        }
        // An empty message means nothing is shown.
        if (message.value.isNotEmpty()) Text(message.value, color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
    }
}

@Composable
internal fun EpgPanel(status: EpgStatus, lastUpdated: Long?, compact: Boolean, modifier: Modifier, onRefresh: () -> Unit) {
    SettingsPanel(tr("Guide TV (EPG)", "TV guide (EPG)"), compact, modifier) {
        // A Working status adds the counts as channels with data over channels checked, for
        // example "40/50".
        InfoLine(tr("État", "State"), when (status) {
            EpgStatus.Unknown -> tr("Inconnu", "Unknown")
            EpgStatus.Checking -> tr("Vérification…", "Checking…")
            is EpgStatus.Working -> tr("Actif", "Working") + " · ${status.channelsWithData}/${status.channelsChecked}"
            EpgStatus.NotWorking -> tr("Indisponible", "Not working")
        })
        // Unlike formatDay, this value is used directly as milliseconds. A null value shows the
        // translated word for never.
        InfoLine(tr("Dernière mise à jour", "Last update"), lastUpdated?.let { SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(Date(it)) } ?: tr("Jamais", "Never"))
        Button(onClick = onRefresh) { Text(tr("Recharger le guide", "Reload guide")) }
    }
}

/** "12.3 MB" style size. */
private fun formatBytes(bytes: Long): String = when {
    // Thresholds are 1 MiB (1 048 576 bytes) and 1 KiB. Example: 1 572 864 gives "1.5 MB", 2048
    // gives "2.0 KB" and 500 gives "500 B". Locale.US keeps the decimal point a dot.
    bytes >= 1L shl 20 -> String.format(Locale.US, "%.1f MB", bytes / 1048576.0)
    bytes >= 1L shl 10 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
    else -> "$bytes B"
}

@Composable
internal fun DataPanel(
    liveCount: Int,
    movieCount: Int,
    seriesCount: Int,
    cacheBytes: Long,
    loading: Boolean,
    compact: Boolean,
    modifier: Modifier,
    onRefresh: () -> Unit,
    onClearCache: () -> Unit,
) {
    SettingsPanel(tr("Données et cache", "Data and cache"), compact, modifier) {
        InfoLine(tr("Chaînes", "Channels"), liveCount.toString())
        InfoLine(tr("Films", "Movies"), movieCount.toString())
        InfoLine(tr("Séries", "Series"), seriesCount.toString())
        InfoLine(tr("Cache", "Cache"), formatBytes(cacheBytes))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Reload is disabled while loading and its label changes at the same time, which
            // prevents overlapping reloads from this button.
            Button(onClick = onRefresh, enabled = !loading) { Text(if (loading) tr("Chargement…", "Loading…") else tr("Recharger les listes", "Reload lists")) }
            // Clear cache has no loading check and stays enabled at all times.
            OutlinedButton(onClick = onClearCache) { Text(tr("Vider le cache", "Clear cache")) }
        }
    }
}

@Composable
internal fun NetworkDiagnosticPanel(state: ConnectionTestState, compact: Boolean, modifier: Modifier, onTest: () -> Unit, onReset: () -> Unit) {
    SettingsPanel(tr("Diagnostic réseau", "Network diagnostic"), compact, modifier) {
        when (state) {
            // Idle shows only the start button below.
            ConnectionTestState.Idle -> Unit
            is ConnectionTestState.Testing -> {
                // The phase's name is shown as is, without translation.
                InfoLine(tr("Test en cours", "Testing"), state.phase.name)
                // The ping line appears only once a ping value exists.
                state.pingMs?.let { InfoLine("Ping", "$it ms") }
                InfoLine(tr("Débit", "Speed"), String.format(Locale.US, "%.1f Mbps", state.liveValue))
            }
            is ConnectionTestState.Success -> {
                InfoLine("Ping", "${state.pingMs} ms")
                InfoLine(tr("Téléchargement", "Download"), String.format(Locale.US, "%.1f Mbps", state.downloadMbps))
                InfoLine(tr("Envoi", "Upload"), String.format(Locale.US, "%.1f Mbps", state.uploadMbps))
            }
            is ConnectionTestState.Failure -> Text(state.message, color = PremiumV2Colors.textSecondary, fontSize = 12.sp)
        }
        // While testing, only Cancel is shown; in every other state, including after a result, the
        // start button runs a new test.
        if (state is ConnectionTestState.Testing) OutlinedButton(onClick = onReset) { Text(tr("Annuler", "Cancel")) }
        else Button(onClick = onTest) { Text(tr("Lancer le test", "Start test")) }
    }
}

/** What the app knows of itself. */
@Composable
internal fun AboutPanel(compact: Boolean, modifier: Modifier) {
    SettingsPanel(tr("Informations", "About"), compact, modifier) {
        // Both values come from BuildConfig and are fixed when the app is built.
        InfoLine("Version", BuildConfig.VERSION_NAME)
        InfoLine(tr("Paquet", "Package"), BuildConfig.APPLICATION_ID)
    }
}
