/*
 * Holds every input the live TV screen needs and draws it through LiveTvScreenV2Content inside a
 * full-size BoxWithConstraints. State and MutableState fields are passed on as holders, so the
 * content reads their current values during composition and can write back search, category,
 * selection, fullscreen and parental fields that the caller also holds. The list, set and
 * LiveStream fields are plain values captured when the object is built, and they change only when
 * a new instance is made.
 */
package com.calbeza.premium.ui.premium.livetv

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavController

import com.calbeza.premium.data.models.EpgEntry
import com.calbeza.premium.data.models.LiveStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.ui.screens.livetv.SharedPlayerManager
import com.calbeza.premium.viewmodels.MainViewModel

/**
 * Each constructor argument is forwarded unchanged and by name, so a new parameter on
 * LiveTvScreenV2Content needs a matching field here.
 */
internal class LiveTvScreenContent(
    private val searchFocusRequester: FocusRequester,
    private val search: MutableState<String>,
    private val navController: NavController,
    private val categories: List<Pair<String, String>>,
    private val selectedCategory: MutableState<String>,
    private val vm: MainViewModel,
    private val searchVisible: MutableState<Boolean>,
    private val parentalEnabled: State<Boolean>,
    private val parentalUnlocked: State<Boolean>,
    private val pendingAdultCategory: MutableState<String?>,
    private val categoryPendingAutoPlay: MutableState<String?>,
    private val fullscreen: MutableState<Boolean>,
    private val filteredChannels: List<LiveStream>,
    private val favoriteIds: Set<Int>,
    private val videoFrame: MutableState<VideoFrame?>,
    private val playingChannelId: MutableState<Int?>,
    private val selectedChannel: MutableState<LiveStream?>,
    private val epgMap: State<Map<Int, List<EpgEntry>>>,
    private val credentials: State<XtreamCredentials?>,
    private val player: SharedPlayerManager,
    private val playingChannel: LiveStream?,
    private val fullscreenRecommendations: List<LiveStream>,
) {
    /**
     * Declared as a BoxScope extension, so it can only be called from inside a Box or another
     * BoxScope.
     */
    @Composable
        fun BoxScope.Content() {
            // Filling the parent and using BoxWithConstraints lets the nested content read the
            // available width and height.
            BoxWithConstraints(Modifier.fillMaxSize()) {
                LiveTvScreenV2Content(
                    searchFocusRequester = searchFocusRequester,
                    search = search,
                    navController = navController,
                    categories = categories,
                    selectedCategory = selectedCategory,
                    vm = vm,
                    searchVisible = searchVisible,
                    parentalEnabled = parentalEnabled,
                    parentalUnlocked = parentalUnlocked,
                    pendingAdultCategory = pendingAdultCategory,
                    categoryPendingAutoPlay = categoryPendingAutoPlay,
                    fullscreen = fullscreen,
                    filteredChannels = filteredChannels,
                    favoriteIds = favoriteIds,
                    videoFrame = videoFrame,
                    playingChannelId = playingChannelId,
                    selectedChannel = selectedChannel,
                    epgMap = epgMap,
                    credentials = credentials,
                    player = player,
                    playingChannel = playingChannel,
                    fullscreenRecommendations = fullscreenRecommendations,
                )
            }
        }
}
