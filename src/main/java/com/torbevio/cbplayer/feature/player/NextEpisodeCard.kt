/*
 * Draws a fixed-width card that names the upcoming episode and offers to play it now or to dismiss
 * it. It only renders what it is given. The caller supplies the episode, the optional countdown
 * and both callbacks, and decides when to show or remove the card.
 */
package com.torbevio.cbplayer.feature.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.player.SeriesStream
import com.cbplayer.fireplay.R
import app.player.Content
import app.player.ComposableLambdas

/** The card offering the next episode when one ends: play it now, or cancel (the close icon). */
@Composable
fun NextEpisodeCard(
    episode: SeriesStream,
    secondsLeft: Int?,
    onPlayNext: () -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier.width(360.dp).background(Color(0xE61C2228), RoundedCornerShape(12.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The title takes the width left beside the header's icon button, which is the card's only
        // way to cancel.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(R.string.episode_next_title), color = Color.White,
                style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f),
            )
            IconButton(onClick = onCancel) {
                ComposableLambdas.w.Content()
            }
        }
        Text(episode.title, color = Color.White)
        // The countdown line appears only when secondsLeft is non-null. With 5, the
        // episode_next_in string is formatted with 5; null shows no countdown at all.
        if (secondsLeft != null) Text(stringResource(R.string.episode_next_in, secondsLeft), color = Color.White.copy(alpha = 0.7f))
        // Play next is offered whether or not a countdown runs.
        Button(onClick = onPlayNext) { Text(stringResource(R.string.episode_play_next)) }
    }
}
