package com.torbevio.cbplayer.feature.sports

import app.player.BrandingRepository
import app.player.SportsMatch
import app.player.LiveChannel
import app.player.LoginSyncJob
import app.player.Sport
import app.player.SportsRepository
import app.player.SportsUiState
import app.player.XtreamContentRepository
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import coil.ImageLoader
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class SportsViewModel @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val sportsRepository: SportsRepository,
    private val xtreamRepository: XtreamContentRepository,
    private val contentRepository: XtreamContentRepository,
    private val brandingRepository: BrandingRepository,
    val panelImageLoader: ImageLoader
) : ViewModel() {

    private var currentStreamJob: Job? = null
    // Request id: cada startStream gera um id novo; um resultado só
    // é entregue se ainda for o request vigente (evita sobrescrita tardia
    // de um canal antigo por cima do novo).
    private var streamRequestCounter: Int = 0

    private val _securityBlocked = MutableStateFlow(false)
    val securityBlocked: StateFlow<Boolean> = _securityBlocked

    private val _uiState = MutableStateFlow(SportsUiState())
    val uiState: StateFlow<SportsUiState> = _uiState.asStateFlow()

    /**
     * Both loaders run concurrently; refreshMatches only fills the cache and does not change the
     * displayed matches.
     */
    init {
        refreshMatches()
        loadMatchesForDate()

        viewModelScope.launch {
            _securityBlocked.value = xtreamRepository.isCredentialBlocked(appContext)
        }
    }

    /**
     * Picks ONE representative per group of channels.
     * Channels are grouped by the first token of the normalized title, plus the second token
     * when it is a small number (up to 10) or a real word (3+ characters, not a number).
     * From each group, the channel with the best score is kept.
     */
    private fun pickBestChannels(channels: List<LiveChannel>): List<LiveChannel> {
        val groups: LinkedHashMap<String, MutableList<LiveChannel>> = LinkedHashMap()
        channels.forEach { ch ->
            val tokens = normalize(ch.title).split(" ", "-", "_").filter { it.isNotBlank() }
            // Titles that are blank after normalizing all share the empty key, so they collapse
            // into one group with a single survivor.
            val key = if (tokens.isEmpty()) "" else {
                val picked = arrayListOf(tokens[0])
                if (tokens.size > 1) {
                    val second = tokens[1]
                    val secNum = second.toIntOrNull()
                    // Negative numbers also count as small here, so "ESPN -1" is not split; only
                    // values above 10 are dropped from the key, e.g. "ESPN 2 HD" groups as "ESPN
                    // 2" but "ESPN 24" groups as "ESPN".
                    val isSmallNumber = secNum != null && secNum <= 10
                    // Two-letter words such as "HD" or "SD" are ignored, so "SPORT HD" and "SPORT
                    // SD" fall into the same "SPORT" group.
                    val isRealWord = second.length >= 3 && secNum == null
                    if (isSmallNumber || isRealWord) picked.add(second)
                }
                picked.joinToString(" ").trim()
            }
            groups.getOrPut(key) { mutableListOf() }.add(ch)
        }
        // maxByOrNull keeps the first of equal scores, so among same-length titles the earliest in
        // input order wins; group order follows first appearance thanks to LinkedHashMap.
        val result = groups.mapValues { (_, list) ->
            // BEST by score.
            list.maxByOrNull { score(it.title) }
        }.values.filterNotNull()

        return result
    }

    private fun refreshMatches() {
        viewModelScope.launch {
            val matches = sportsRepository.getLiveMatches()
            publishMatches(matches)
        }
    }

    /** Resolve em segundo plano os canais de cada jogo para o cache usado por selectMatch. */
    private fun publishMatches(matches: List<SportsMatch>) {
        viewModelScope.launch {
            val resolved = matches.mapNotNull { match ->
                val key = match.cacheKey() ?: return@mapNotNull null
                key to pickBestChannels(contentRepository.findChannels(match))
            }.toMap()
            // The state is read after findChannels returns, so updates made meanwhile are kept;
            // only the cache field is merged, with new keys overriding older entries.
            val state = _uiState.value
            _uiState.value = state.copy(matchChannelsCache = state.matchChannelsCache + resolved)
        }
    }

    fun clearFilters() {
        _uiState.value = _uiState.value.copy(
            playingChannel = null,
        )
    }

    fun resetSelection() {
        _uiState.value = _uiState.value.copy(
            matchChannels = emptyList(),
            showChannelPicker = false,
            selectedMatch = null,
        )
    }

    fun selectChampionship(championship: String) {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(selectedChampionship = championship, isLoading = true)
            val matches = sportsRepository.getMatchesByChampionship(championship)
            _uiState.value = _uiState.value.copy(isLoading = false, matches = matches)
            // publishMatches launches its own coroutine, so isLoading turns false before channel
            // resolution finishes.
            publishMatches(matches)
        }
    }

    fun refreshLiveMatches() {
        viewModelScope.launch {
            sportsRepository.refresh()
            val matches = sportsRepository.getLiveMatches()
            publishMatches(matches)
        }
    }

    /**
     * The empty default date is passed straight to getMatches and stored as selectedDate.
     */
    fun loadMatchesForDate(date: String = "") {
        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, selectedDate = date)
            val matches = sportsRepository.getMatches(date)
            _uiState.value = _uiState.value.copy(
                isLoading = false,
                matches = matches,
            )
            publishMatches(matches)
        }
    }

    /**
     * Inicia o stream do canal escolhido. As streams são resolvidas SOB DEMANDA aqui.
     */
    fun startStream(
        channel: LiveChannel,
        onStreamUrlReady: (String) -> Unit
    ) {
        // The counter is bumped before any suspension, so a slower earlier resolve for an old
        // channel sees a stale id and drops its URL even if cancellation arrives too late.
        val requestId = ++streamRequestCounter
        // Cancela job anterior em voo (troca rápida de canal).
        currentStreamJob?.cancel()
        currentStreamJob = viewModelScope.launch {
            // A null URL ends the request silently; onStreamUrlReady is not called and the
            // previous stream is left untouched.
            val url = xtreamRepository.resolveStreamUrl(appContext, channel) ?: return@launch
            if (requestId == streamRequestCounter) {
                onStreamUrlReady(url)
            }
        }
    }

    fun selectMatch(match: SportsMatch) {
        // Without a cache key the selection is ignored entirely, so the picker never opens for
        // such a match.
        val key = match.cacheKey() ?: return
        val cached = _uiState.value.matchChannelsCache[key]
        if (cached != null) {
            _uiState.value = _uiState.value.copy(
                matchChannels = cached,
                showChannelPicker = cached.isNotEmpty(),
                selectedMatch = match,
            )
            return
        }
        // A cache miss resolves in the background; selecting another match meanwhile lets
        // whichever finishes last win, since no job is cancelled here.
        viewModelScope.launch {
            val channels = pickBestChannels(contentRepository.findChannels(match))
            val state = _uiState.value
            val cacheKey = match.cacheKey()
            _uiState.value = state.copy(
                matchChannels = channels,
                showChannelPicker = channels.isNotEmpty(),
                selectedMatch = match,
                matchChannelsCache = if (cacheKey != null) {
                    state.matchChannelsCache + (cacheKey to channels)
                } else {
                    state.matchChannelsCache
                },
            )
        }
    }

    /** Lists the live channels of [sport] (LoginSyncJob's sports search). */
    fun selectSport(sport: Sport) {
        viewModelScope.launch { (LoginSyncJob(this@SportsViewModel, sport, null, 13) as suspend (Any?) -> Any?).invoke(null) }
    }

    fun selectChannel(channel: LiveChannel) {
        _uiState.value = _uiState.value.copy(
            showChannelPicker = false,
            playingChannel = channel,
        )
    }

    companion object {
        private const val TAG = "SportsViewModel"

        fun normalize(name: String): String = name.trim().uppercase()

        // Higher is better; shorter titles win.
        private fun score(name: String): Int = -name.length

        // What LoginSyncJob's sports search reads of the view model.
        internal fun accessUiState(viewModel: SportsViewModel): MutableStateFlow<SportsUiState> = viewModel._uiState

        internal fun accessChannelRepository(viewModel: SportsViewModel): XtreamContentRepository = viewModel.xtreamRepository

        internal fun accessRankChannels(viewModel: SportsViewModel, channels: List<LiveChannel>): List<LiveChannel> =
            viewModel.pickBestChannels(channels)

        /** The words of [query] a channel name must hold; the first one is searched. */
        fun searchTermsFor(query: String): List<String> = LiveChannel.normalize(query).split(" ").filter { it.isNotBlank() }
    }
}
