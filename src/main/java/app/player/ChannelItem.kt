package app.player

import java.text.Normalizer

/**
 * A live channel of the catalogue. [logicalId] is the same for the variants of one channel
 * (the HD, FHD, SD ... copies of one name).
 */
data class ChannelItem(
    val id: Int,
    val name: String,
    val num: Int,
    val logoUrl: String,
    val categoryId: String,
    val epgChannelId: String,
    val logicalId: Int = logicalIdOf(name),
) {
    val streamId: Int get() = id

    companion object {
        private val VARIANT = Regex("\\b(uhd|fhd|hd|sd|4k|h265|hevc|alt|\\[.*?]|\\(.*?\\))\\b")

        fun normalize(text: String): String =
            Normalizer.normalize(text, Normalizer.Form.NFD).replace(Regex("\\p{M}+"), "")
                .lowercase().replace(Regex("[^a-z0-9]+"), " ").trim()

        fun logicalIdOf(name: String): Int = normalize(name).replace(VARIANT, " ").replace(Regex("\\s+"), " ").trim().hashCode()
    }
}
