package app.player

import android.content.Context
import com.torbevio.cbplayer.core.cache.LocalCacheState

/** Gives a fresh default value for the store of [kind] (3: the local answer cache). */
class FreshStoreValue(private val context: Context, private val kind: Int) : () -> Any {
    /**
     * Only kind 3 has a default. Any other kind throws when a value is first asked for, not when
     * the object is built.
     */
    override fun invoke(): Any = when (kind) {
        3 -> LocalCacheState.getDefaultInstance()
        else -> throw IllegalArgumentException("no default for store $kind")
    }
}
