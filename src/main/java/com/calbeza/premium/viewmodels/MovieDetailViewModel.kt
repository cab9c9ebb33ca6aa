/*
 * Holds the state of a movie detail screen as read-only StateFlows: the selected VodStream, its
 * fetched VodInfo, a loading flag and an error message. A caller may set the stream with setVod.
 * load then fetches the details with the stored credentials and builds a fallback VodStream only
 * when none was set.
 */
package com.calbeza.premium.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.calbeza.premium.data.models.VodInfo
import com.calbeza.premium.data.models.VodStream
import com.calbeza.premium.data.models.XtreamCredentials
import com.calbeza.premium.data.repository.XtreamRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class MovieDetailViewModel @Inject constructor(
    private val repo: XtreamRepository
) : ViewModel() {

    val credentials: Flow<XtreamCredentials?> = repo.credentials

    private val _vodInfo = MutableStateFlow<VodInfo?>(null)
    val vodInfo = _vodInfo.asStateFlow()

    private val _vod = MutableStateFlow<VodStream?>(null)
    val vod = _vod.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error = _error.asStateFlow()

    fun setVod(vod: VodStream) {
        _vod.value = vod
    }

    /**
     * Returns the launched Job; isLoading is reset on every exit path, the early return included,
     * and any thrown exception becomes the error text.
     */
    fun load(vodId: Int) = viewModelScope.launch {
        _isLoading.value = true
        _error.value = null
        try {
            // firstOrNull takes only the first emitted credentials; a flow that emits null or
            // nothing leads to the missing-credentials error.
            val creds = credentials.firstOrNull()
            if (creds == null) {
                _error.value = "Identifiants introuvables"
                _isLoading.value = false
                return@launch
            }
            repo.getVodInfo(creds, vodId).onSuccess { info ->
                _vodInfo.value = info
                if (_vod.value == null) {
                    val movieData = info.movieData
                    // Fallbacks: the name becomes "Film" and the extension "mp4", and the icon
                    // tries the movie cover, then movieImage, then coverBig.
                    _vod.value = VodStream(
                        id = vodId,
                        name = movieData?.name ?: "Film",
                        cover = movieData?.cover ?: info.info?.movieImage ?: info.info?.coverBig,
                        "",
                        ext = movieData?.ext ?: "mp4"
                    )
                }
            }.onFailure { _error.value = it.message ?: "Erreur de chargement" }
        } catch (e: Exception) {
            _error.value = e.message ?: "Erreur inattendue"
        }
        _isLoading.value = false
    }
}
