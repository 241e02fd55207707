package app.player

import java.text.Normalizer

/** The search's name for a live channel. */
typealias ChannelItem = LiveChannel

/**
 * A live channel of the catalogue. [logicalId] is the same for the variants of one channel
 * (the HD, FHD, SD ... copies of one name); [schedule] is the programme text a screen shows.
 */
data class LiveChannel(
    val id: Int,
    val name: String,
    val num: Int,
    val logoUrl: String,
    val categoryId: String,
    val epgChannelId: String,
    val streamUrl: String,
    val logicalId: Int = logicalIdOf(name),
    val schedule: String? = null,
) : StreamItem(name, ContainerType.of(streamUrl)) {
    /**
     * The same value as id, under the name the stream code reads.
     */
    val streamId: Int get() = id

    companion object {
        private val VARIANT = Regex("\\b(uhd|fhd|hd|sd|4k|h265|hevc|alt|\\[.*?]|\\(.*?\\))\\b")

        /**
         * NFD splits accents off and \p{M} drops them. Runs of anything other than a-z and 0-9
         * become one space: "Télé-1!" gives "tele 1".
         */
        fun normalize(text: String): String =
            Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")
                .lowercase().replace(Regex("[^a-z0-9]+"), " ").trim()

        /**
         * "Sports HD" and "Sports FHD" both normalize to "sports hd" and "sports fhd", lose their
         * variant word and hash "sports", so they get one id. Different names can still, rarely,
         * share a hash.
         */
        fun logicalIdOf(name: String): Int = normalize(name).replace(VARIANT, " ").replace(Regex("\\s+"), " ").trim().hashCode()
    }
}
