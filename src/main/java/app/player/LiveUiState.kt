/*
 * Sorts a live stream URL's container by its path suffix, and holds the live player's state with a
 * positional copy helper for Java callers. ContainerType.of strips any query string and lowercases
 * the rest before matching. copyWith rebuilds a LiveUiState field by field, taking either the
 * state's value or the passed one as a bitmask says.
 */
package app.player

/** The container of a live stream URL, which decides the player's URL fallbacks (.ts <-> .m3u8). */
enum class ContainerType {
    TS,
    HLS,
    OTHER;

    companion object {
        fun of(url: String?): ContainerType {
            val path = url.orEmpty().substringBefore('?').lowercase()
            return when {
                path.endsWith(".m3u8") -> HLS
                path.endsWith(".ts") -> TS
                else -> OTHER
            }
        }
    }
}

/** What the live player plays: a live channel (LiveChannel is the only kind). */
abstract class StreamItem(@JvmField val title: String, @JvmField val containerType: ContainerType)

/** The live player's state (LivePlayerViewModel); the Java listener copies it with [copyWith]. */
data class LiveUiState(
    @JvmField val currentItem: StreamItem? = null,
    @JvmField val currentUrl: String? = null,
    val currentProgram: String? = null,
    val isLoading: Boolean = false,
    val isBuffering: Boolean = false,
    val isPlaying: Boolean = false,
    @JvmField val hasPlayed: Boolean = false,
    val isRetrying: Boolean = false,
    val error: String? = null,
    val isFatalError: Boolean = false,
    val errorCode: Int? = null,
    val isReconnecting: Boolean = false,
    val reconnectMessage: String? = null,
    val retryCount: Int = 0,
    val isStalled: Boolean = false,
    val videoTracks: List<String>? = null,
    val audioTracks: List<String>? = null,
    val subtitleTracks: List<String>? = null,
    val isAutoQuality: Boolean = true,
    val qualityOptions: List<String>? = null,
    val isSubtitleEnabled: Boolean = false,
    val selectedQuality: String? = null,
    val isQualityMenuOpen: Boolean = false,
) {
    /**
     * A keep of 0 builds the state wholly from the arguments. Setting all 23 low bits returns a
     * state equal to the one passed in.
     */
    companion object {
        /** The compiled `copy$default`: a set bit i of [keep] keeps field i of [state]. */
        @JvmStatic
        fun copyWith(
            state: LiveUiState,
            currentItem: StreamItem?, currentUrl: String?, currentProgram: String?,
            isLoading: Boolean, isBuffering: Boolean, isPlaying: Boolean, hasPlayed: Boolean,
            isRetrying: Boolean, error: String?, isFatalError: Boolean, errorCode: Int?,
            isReconnecting: Boolean, reconnectMessage: String?, retryCount: Int, isStalled: Boolean,
            videoTracks: List<String>?, audioTracks: List<String>?, subtitleTracks: List<String>?,
            isAutoQuality: Boolean, qualityOptions: List<String>?, isSubtitleEnabled: Boolean,
            selectedQuality: String?, isQualityMenuOpen: Boolean,
            keep: Int,
        ): LiveUiState {
            // A set bit i of keep means field i comes from state. For example, keep = 5 (bits 0
            // and 2) keeps currentItem and currentProgram and takes every other field from the
            // arguments.
            fun k(bit: Int) = keep and (1 shl bit) != 0
            // Values are passed by position, so these 23 lines must follow the constructor's field
            // order and the bit numbers. Inserting a field into the data class shifts every later
            // bit.
            return LiveUiState(
                if (k(0)) state.currentItem else currentItem,
                if (k(1)) state.currentUrl else currentUrl,
                if (k(2)) state.currentProgram else currentProgram,
                if (k(3)) state.isLoading else isLoading,
                if (k(4)) state.isBuffering else isBuffering,
                if (k(5)) state.isPlaying else isPlaying,
                if (k(6)) state.hasPlayed else hasPlayed,
                if (k(7)) state.isRetrying else isRetrying,
                if (k(8)) state.error else error,
                if (k(9)) state.isFatalError else isFatalError,
                if (k(10)) state.errorCode else errorCode,
                if (k(11)) state.isReconnecting else isReconnecting,
                if (k(12)) state.reconnectMessage else reconnectMessage,
                if (k(13)) state.retryCount else retryCount,
                if (k(14)) state.isStalled else isStalled,
                if (k(15)) state.videoTracks else videoTracks,
                if (k(16)) state.audioTracks else audioTracks,
                if (k(17)) state.subtitleTracks else subtitleTracks,
                if (k(18)) state.isAutoQuality else isAutoQuality,
                if (k(19)) state.qualityOptions else qualityOptions,
                if (k(20)) state.isSubtitleEnabled else isSubtitleEnabled,
                if (k(21)) state.selectedQuality else selectedQuality,
                if (k(22)) state.isQualityMenuOpen else isQualityMenuOpen,
            )
        }
    }
}
