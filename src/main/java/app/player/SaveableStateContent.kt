@file:JvmName("SaveableStateContent")

package app.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.runtime.saveable.rememberSaveable
import java.util.UUID

/** Shows content with its saveable state kept in the holder under a key that outlives recreation. */
@Composable
fun invoke(saveableStateHolder: SaveableStateHolder, content: @Composable () -> Unit) {
    // rememberSaveable keeps the random key across recreation, so the same key finds the holder's
    // saved state.
    val key = rememberSaveable { UUID.randomUUID().toString() }
    saveableStateHolder.SaveableStateProvider(key, content)
}
