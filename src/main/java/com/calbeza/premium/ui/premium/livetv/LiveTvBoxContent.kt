/*
 * Lays out the live TV screen inside a constraints box. A side menu, a category panel and the
 * channel area share one row. The corner bar, an optional search field, the player with its
 * placeholder and a PIN dialog are drawn over that row as siblings in the same box. All mutable
 * screen state comes in through the constructor and is handed to helper functions that build the
 * callbacks and content lambdas, so this class mostly connects state to widgets. Stacking among
 * the overlays is set by zIndex values, and every size switches between two sets depending on
 * whether the box counts as compact.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LiveTv
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.navigation.NavController

import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.i18n.tr
import com.calbeza.premium.ui.navigation.Screen
import com.calbeza.premium.ui.premium.components.ExpandablePremiumMenu
import com.calbeza.premium.ui.premium.components.ParentalPinDialog
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.ui.screens.player.PlayerScreen
import com.calbeza.premium.viewmodels.MainViewModel

/**
 * Holds the screen's states, data and player manager so the composable below can read them. The
 * MutableState and State fields are read during composition, so changes to them recompose the
 * screen. playingChannel, filteredChannels, favoriteIds and fullscreenRecommendations are plain
 * values fixed when the instance is built.
 */
internal class LiveTvBoxContent(
    private val searchFocusRequester: FocusRequester,
    private val searchState: MutableState<String>,
    private val navController: NavController,
    private val categories: List<Pair<String, String>>,
    private val selectedCategoryState: MutableState<String>,
    private val vm: MainViewModel,
    private val searchVisibleState: MutableState<Boolean>,
    private val parentalEnabledState: State<Boolean>,
    private val parentalUnlockedState: State<Boolean>,
    private val pendingAdultCategoryState: MutableState<String?>,
    private val categoryPendingAutoPlayState: MutableState<String?>,
    private val fullscreenState: MutableState<Boolean>,
    private val filteredChannels: List<LiveStream>,
    private val favoriteIds: Set<Int>,
    private val videoFrameState: MutableState<VideoFrame?>,
    private val playingChannelIdState: MutableState<Int?>,
    private val selectedChannelState: MutableState<LiveStream?>,
    private val epgMapState: State<Map<Int, List<EpgEntry>>>,
    private val credentialsState: State<XtreamCredentials?>,
    private val player: SharedPlayerManager,
    private val playingChannel: LiveStream?,
    private val fullscreenRecommendations: List<LiveStream>,
) {
    /**
     * Declared as an extension on BoxWithConstraintsScope, so it must be called inside a
     * BoxWithConstraints. It reads maxWidth and maxHeight from that box and uses align to pin the
     * overlays to its corners.
     */
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        // Either small dimension makes the layout compact. For example, 1280x480 is compact
        // because the height is under 500dp, and 850x720 is compact because the width is under
        // 900dp.
        val isCompactTv = maxWidth < 900.dp || maxHeight < 500.dp
        val outerPadding = if (isCompactTv) 7.dp else 11.dp
        val gap = if (isCompactTv) 6.dp else 9.dp
        // menuWidth and railWidth feed only the category panel width below, through their
        // difference: 18dp normally and 8dp when compact.
        val menuWidth = if (isCompactTv) 72.dp else 96.dp
        val railWidth = if (isCompactTv) 64.dp else 78.dp

        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            ExpandablePremiumMenu(
                navController = navController,
                currentRoute = Screen.LiveTv.route,
                compact = isCompactTv,
            )

            // Takes the space left after the menu. There is no top padding, which leaves the top
            // edge to the corner bar and search field drawn over it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(start = outerPadding, end = outerPadding, top = 0.dp, bottom = outerPadding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    CategoryPanel(
                        categories = categories,
                        selectedCategory = selectedCategoryState.value,
                        onCategorySelected = categorySelected(
                            categories =categories,
                            vm =vm,
                            searchState =searchState,
                            searchVisibleState =searchVisibleState,
                            parentalEnabledState =parentalEnabledState,
                            parentalUnlockedState =parentalUnlockedState,
                            pendingAdultCategoryState =pendingAdultCategoryState,
                            selectedCategoryState =selectedCategoryState,
                            categoryPendingAutoPlayState =categoryPendingAutoPlayState,
                        ),
                        onCloseCategories = closeCategoryPanel(),
                        panelVisible = !fullscreenState.value,
                        isCompactTv = isCompactTv,
                        // Panel width follows the screen width, widened by the menu/rail difference
                        modifier = Modifier
                            .width((this@invoke.maxWidth * 0.17f).coerceIn(120.dp, 175.dp) + (menuWidth - railWidth))
                            .fillMaxHeight(),
                    )
                    // A nested constraints box, so the content built by liveTvContent can measure
                    // the space left beside the category panel.
                    BoxWithConstraints(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                        content = liveTvContent(
                            spacing =gap,
                            isCompactTv =isCompactTv,
                            filteredChannels =filteredChannels,
                            favoriteIds =favoriteIds,
                            vm =vm,
                            videoFrameState =videoFrameState,
                            playingChannelIdState =playingChannelIdState,
                            selectedChannelState =selectedChannelState,
                            epgMapState =epgMapState,
                            searchVisibleState =searchVisibleState,
                            selectedCategoryState =selectedCategoryState,
                            searchState =searchState,
                            fullscreenState =fullscreenState,
                            credentialsState =credentialsState,
                            player =player,
                        )
                    )
                }
            }
        }

        // Pinned to the top-right of the outer box. zIndex 60 keeps it above the search field (50)
        // and the embedded player (20, 21), but below the fullscreen player (100, 101).
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(end = outerPadding)
                .zIndex(60f),
        ) {
            CornerTopBar(
                isCompactTv = isCompactTv,
                searchVisible = searchVisibleState.value,
                onToggleSearch = remember(searchVisibleState, searchState) { searchToggle(searchVisibleState, searchState) },
                onExit = navigateBackAction(navController),
                modifier = Modifier
                    .width(if (isCompactTv) 131.dp else 175.dp),
            )
        }

        // The search field exists in composition only while searchVisibleState is true. Hiding it
        // removes the field that searchFocusRequester is attached to.
        if (searchVisibleState.value) {
            val searchTextFieldValue = searchState.value
            val searchTextStyle = TextStyle(
                color = Color.White,
                fontSize = if (isCompactTv) 10.sp else 12.sp
            )
            val searchCursorBrush = SolidColor(PremiumV2Colors.purpleBright)

            // The right padding puts the field just left of the corner bar with one gap between
            // them. Normally that is 11 + 9 + 175 = 195dp, and in compact mode 7 + 6 + 131 =
            // 144dp, matching the bar widths used above.
            BasicTextField(
                value = searchTextFieldValue,
                onValueChange = remember(searchState) { searchTextChange(searchState) },
                singleLine = true,
                textStyle = searchTextStyle,
                cursorBrush = searchCursorBrush,
                decorationBox = searchFieldDecoration(
                    isCompactTv =isCompactTv,
                    searchState =searchState,
                ),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(
                        top = if (isCompactTv) 4.dp else 5.dp,
                        end = outerPadding + gap + if (isCompactTv) 131.dp else 175.dp,
                    )
                    .width(if (isCompactTv) 263.dp else 367.dp)
                    .height(if (isCompactTv) 38.dp else 44.dp)
                    .clip(RoundedCornerShape(if (isCompactTv) 19.dp else 22.dp))
                    .background(Color(0xF20B1422))
                    .focusRequester(searchFocusRequester)
                    .zIndex(50f),
            )
        }

        // Nothing is drawn for the player, even in fullscreen, until videoFrameState holds a
        // frame. The frame gives the position and pixel size of the embedded player.
        videoFrameState.value?.let { frame ->
            val density = LocalDensity.current
            // Passed to the lambda form of offset, which takes an IntOffset. It is rebuilt only
            // when the frame object changes.
            val offset = remember(frame) { embeddedBoundsModifier(frame) }
            // The frame's width and height are treated as pixels and converted to dp with the
            // current density, so the player covers exactly the measured area.
            val width = with(density) { frame.width.toDp() }
            val height = with(density) { frame.height.toDp() }
            val frameModifier = Modifier
                .offset(offset)
                .width(width)
                .height(height)
                .clip(RoundedCornerShape(if (isCompactTv) 9.dp else 13.dp))
            // In fullscreen the frame's position and size are ignored, and the player fills the
            // whole box above every other layer.
            val playerModifier = if (fullscreenState.value) {
                Modifier
                    .fillMaxSize()
                    .zIndex(100f)
            } else {
                frameModifier.zIndex(20f)
            }
            // An empty URL stands in when the manager has none. EPG entries are looked up by the
            // playing channel's id, and the list is empty if there is no channel or no entry for
            // that id.
            PlayerScreen(
                streamUrl = player.currentUrl ?: "",
                channelName = playingChannel?.name ?: "",
                channelLogo = playingChannel?.logo,
                modifier = playerModifier,
                showControls = true,
                enableAutoF11 = true,
                epgEntries = playingChannel?.let { epgMapState.value[it.id] } ?: emptyList(),
                onNext = playerNext(
                    filteredChannels =filteredChannels,
                    selectedChannelState =selectedChannelState,
                    vm =vm,
                    credentialsState =credentialsState,
                    playingChannelIdState =playingChannelIdState,
                    player =player,
                ),
                onPrevious = playerPrevious(
                    filteredChannels =filteredChannels,
                    selectedChannelState =selectedChannelState,
                    vm =vm,
                    credentialsState =credentialsState,
                    playingChannelIdState =playingChannelIdState,
                    player =player,
                ),
                onClose = if (!fullscreenState.value && playingChannelIdState.value != null) {
                    // A close action is offered only in embedded mode while a channel id is set;
                    // otherwise onClose is null. The lambda is remembered against the fullscreen
                    // state holder.
                    remember(fullscreenState) { playerClose(fullscreenState) }
                } else null,
                isFullScreen = fullscreenState.value,
                false,
                onToggleFullScreen = remember(fullscreenState) { playerToggleFullscreen(fullscreenState) },
                recommendedItems = fullscreenRecommendations,
                epgMap = epgMapState.value,
                onSelectItem = playerChannelSelected(
                    vm =vm,
                    credentialsState =credentialsState,
                    selectedChannelState =selectedChannelState,
                    playingChannelIdState =playingChannelIdState,
                    player =player,
                ),
                onExitFullscreen = remember(fullscreenState) { playerFullscreenExit(fullscreenState) },
            )

            // Placeholder over the player while no channel is chosen or the stream is still loading
            if (
                playingChannelIdState.value == null ||
                (player.playerError == null && player.currentUrl.isNullOrBlank())
            ) {
                // The placeholder reuses the player's modifier choice but sits one zIndex higher
                // (21 or 101), so it hides the player in both modes. Once playerError is non-null,
                // the loading case no longer matches, and the player shows through even without a
                // URL.
                val overlayModifier = if (fullscreenState.value) {
                    Modifier
                        .fillMaxSize()
                        .zIndex(101f)
                } else {
                    frameModifier
                        .zIndex(21f)
                }
                Box(
                    modifier = overlayModifier
                        .background(Color.Black),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // No channel id means nothing has been picked, so a prompt is shown.
                        // Otherwise an id is set but the URL is still blank, so a loading spinner
                        // is shown.
                        if (playingChannelIdState.value == null) {
                            Icon(
                                Icons.Default.LiveTv,
                                null,
                                tint = PremiumV2Colors.purpleBright,
                                modifier = Modifier.size(if (isCompactTv) 26.dp else 34.dp)
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                tr("Sélectionnez une chaîne", "Select a channel"),
                                color = PremiumV2Colors.textSecondary,
                                fontSize = if (isCompactTv) 8.sp else 10.sp
                            )
                        } else {
                            CircularProgressIndicator(
                                modifier = Modifier.size(if (isCompactTv) 24.dp else 32.dp),
                                color = PremiumV2Colors.purpleBright,
                                strokeWidth = 2.dp
                            )
                            Spacer(Modifier.height(8.dp))
                            Text(
                                tr("Chargement de la chaîne…", "Loading channel…"),
                                color = PremiumV2Colors.textSecondary,
                                fontSize = if (isCompactTv) 8.sp else 10.sp
                            )
                        }
                    }
                }
            }
        }

        // The PIN dialog is shown while a category name is pending. That name is captured into the
        // confirm callback, together with the selection and auto-play states it may update.
        pendingAdultCategoryState.value?.let { categoryName ->
            ParentalPinDialog(
                onDismiss = remember(pendingAdultCategoryState) { pinDialogDismiss(pendingAdultCategoryState) },
                onValidate = pinDialogConfirm(
                    vm =vm,
                    categoryName =categoryName,
                    selectedCategoryState =selectedCategoryState,
                    categoryPendingAutoPlayState =categoryPendingAutoPlayState,
                ),
            )
        }
    }
}
