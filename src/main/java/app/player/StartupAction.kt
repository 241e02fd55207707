package app.player

import androidx.datastore.core.DataMigration
import com.torbevio.cbplayer.feature.player.live.LivePlayerViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * One class for several startup bodies, told apart by [kind]: kind 15 is a DataStore's initial
 * migration step over the migrations in [subject]; kind 20 is the live player's start of
 * playback (the player reached ready), launched as a suspend block.
 */
class StartupAction(private val subject: Any?, private val extra: Any?, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Every kind other than 20 does nothing when invoked.
        if (kind == 20) (subject as LivePlayerViewModel).onPlaybackStarted()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> migrations(): List<DataMigration<T>> = when (kind) {
        // The element type is not checked, so a wrong list fails only where a migration is used.
        // Other kinds have no migrations.
        15 -> subject as List<DataMigration<T>>
        else -> emptyList()
    }
}
