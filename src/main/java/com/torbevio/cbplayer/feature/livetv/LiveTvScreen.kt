/*
 * Renders live TV from LiveTVViewModel's flows: a category column, a search bar over a channel
 * list, a parental PIN dialog and a black cover. The favourites entry is placed ahead of the
 * ViewModel's categories on each composition, and choosing any category first cancels a running
 * search. The right pane shows search results while searching and the selected category's channels
 * otherwise. A channel click selects the channel in the ViewModel, then passes it to
 * onPlayChannel. While a protected category is prompting, the PIN dialog sends its text to
 * unlockCategory.
 */
package com.torbevio.cbplayer.feature.livetv

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.StarOutline
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.viewmodel.compose.viewModel
import app.player.CategoryActions
import app.player.CategoryRowStyle
import app.player.ItemsLazyContent
import app.player.LiveItem
import app.player.MovieCategory
import app.player.ThemeColors
import com.cbplayer.fireplay.R
import app.player.rememberPinInput
import app.player.Content
import app.player.ComposableLambdas
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.material3.LocalContentColor

/** The FAVORITOS pseudo-category's id; LiveTVViewModel lists the live favourites under it. */
const val LIVE_FAVORITES_CATEGORY = "FAVORITOS"

/**
 * The live TV screen: categories on the left (FAVORITOS first, a lock on the protected ones),
 * the category's channels or the search results on the right, a favourite toggle per channel and
 * the parental PIN prompt.
 */
@Composable
fun LiveTvScreen(viewModel: LiveTVViewModel = viewModel(), onPlayChannel: (LiveItem) -> Unit = {}) {
    val uiState by viewModel.uiState.collectAsState()
    // securityBlocked is a separate flow from uiState and drives only the black cover.
    val securityBlocked by viewModel.securityBlocked.collectAsState()
    // Rebuilt on each composition with FAVORITOS first. The category column keys rows by id, so no
    // real category may use that id.
    val categories = listOf(MovieCategory(LIVE_FAVORITES_CATEGORY, stringResource(R.string.favorites_title))) + uiState.categories
    // One map kept for the screen's lifetime and passed to the row content along with the
    // categories.
    val focusRequesters = remember { mutableMapOf<String, FocusRequester>() }
    // Rebuilt only if the ViewModel changes. Cancelling the search first makes the right pane
    // switch from search results to the chosen category's channels.
    val categoryActions = remember(viewModel) {
        CategoryActions { category ->
            viewModel.cancelSearch()
            viewModel.selectCategory(category.id)
        }
    }
    // Created once: the orange accent and white text used by every category row.
    val categoryRowStyle = remember { CategoryRowStyle(ThemeColors.orangeAccent, Color.White) }

    Box(modifier = Modifier.fillMaxSize().background(ThemeColors.inkBlack)) {
        Row(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier.width(260.dp).fillMaxHeight().background(ThemeColors.darkSlate).padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The category rows: FAVORITOS is never shown locked, a click selects the category.
                val rows = ItemsLazyContent(
                    categories,
                    focusRequesters,
                    if (uiState.isSearching) null else uiState.selectedCategoryId,
                    uiState.protectedCategories,
                    uiState.isPinPrompting,
                    categoryActions,
                    categoryRowStyle,
                    false,
                )
                // While searching, no category id is passed as selected, so no row shows as
                // picked. Each row is drawn by invoking rows with its index and the current
                // composer.
                items(categories.size, key = { categories[it].id }) { index -> rows.invoke(this, index, currentComposer, 0) }
            }

            // Takes all the width left after the 260 dp category column.
            Column(modifier = Modifier.weight(1f).fillMaxHeight().padding(16.dp)) {
                // The query and the open state live in the ViewModel; SearchBar only shows them
                // and reports changes.
                SearchBar(
                    searching = uiState.isSearching,
                    query = uiState.searchQuery,
                    onOpen = viewModel::openSearch,
                    onQueryChange = viewModel::onSearchQueryChanged,
                    onCancel = viewModel::cancelSearch,
                )
                Spacer(Modifier.height(12.dp))
                // Under three letters the search shows no results (the ViewModel clears them).
                val channels = if (uiState.isSearching) uiState.searchResults else uiState.filteredChannels
                // Branch order matters: the spinner shows only outside search, then comes the
                // short-query case, then the list. For example, "ab" falls to the second branch,
                // and "abc" lists searchResults.
                when {
                    !uiState.isSearching && uiState.isChannelsLoading -> CircularProgressIndicator(color = ThemeColors.orangeAccent)
                    uiState.isSearching && uiState.searchQuery.length < 3 -> ComposableLambdas.j.Content()
                    else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Rows are keyed by channel id, so ids must be unique within the list
                        // shown.
                        items(channels, key = { it.id }) { channel ->
                            ChannelRow(
                                channel = channel,
                                selected = channel.id == uiState.selectedChannel?.id,
                                favorite = channel.id in uiState.favoriteIds,
                                onClick = {
                                    viewModel.selectChannel(channel)
                                    onPlayChannel(channel)
                                },
                                onToggleFavorite = { viewModel.toggleFavorite(channel) },
                            )
                        }
                    }
                }
            }
        }

        // Shown while a protected category waits for its PIN. Any pinError marks the last attempt
        // as wrong, and dismissing resets the prompt.
        if (uiState.isPinPrompting) {
            PinDialog(
                wrongPin = uiState.pinError != null,
                onConfirm = viewModel::unlockCategory,
                onCancel = viewModel::resetPinPrompt,
            )
        }

        // The screen protection: the screen is covered while the ViewModel blocks it.
        if (securityBlocked) {
            // Drawn last in the outer Box, so it lies over the category column and the channel
            // list.
            Box(modifier = Modifier.fillMaxSize().background(Color.Black))
        }
    }
}

/**
 * One channel line: its number, title and optional schedule, a highlight when it is the selected
 * channel, and a star for the favourite mark.
 */
@Composable
private fun ChannelRow(
    channel: LiveItem,
    selected: Boolean,
    favorite: Boolean,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(8.dp))
            .background(if (selected) ThemeColors.midnightBlue else ThemeColors.darkGrey)
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The number sits in a fixed 40 dp column so that titles line up.
        Text(
            text = channel.num.toString(),
            color = Color.White.copy(alpha = 0.6f),
            fontSize = 14.sp,
            modifier = Modifier.width(40.dp),
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(channel.title, color = Color.White, fontSize = 16.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            // The schedule line appears only when present and is cut to one line.
            channel.schedule?.let { Text(it, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 1) }
        }
        // The star has its own click target inside the clickable row, so toggling a favourite does
        // not select or play the channel.
        IconButton(onClick = onToggleFavorite) {
            // A filled gold star for a favourite and a white outline otherwise. The description is
            // the same in both states.
            Icon(
                imageVector = if (favorite) Icons.Filled.Star else Icons.Outlined.StarOutline,
                contentDescription = stringResource(R.string.favorites_title),
                tint = if (favorite) ThemeColors.goldYellow else Color.White,
            )
        }
    }
}

/**
 * When closed, it is a single button that opens search; when open, it is a text field with a
 * Cancel button.
 */
@Composable
private fun SearchBar(
    searching: Boolean,
    query: String,
    onOpen: () -> Unit,
    onQueryChange: (String) -> Unit,
    onCancel: () -> Unit,
) {
    if (!searching) {
        TextButton(onClick = onOpen) {
            ComposableLambdas.k.Content()
            Spacer(Modifier.width(8.dp))
            ComposableLambdas.i.Content()
        }
        // Returning here keeps the field from being composed while search is closed.
        return
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            singleLine = true,
            colors = fieldColors(),
            placeholder = { ComposableLambdas.i.Content() },
            leadingIcon = { ComposableLambdas.k.Content() },
            modifier = Modifier.weight(1f),
        )
        // Cancel ends the search through the ViewModel; the text field holds no state of its own.
        TextButton(onClick = onCancel) { Text(stringResource(R.string.common_cancel), color = Color.White) }
    }
}

/**
 * The PIN prompt for protected categories. The typed text stays in the dialog until OK passes it
 * out.
 */
@Composable
private fun PinDialog(wrongPin: Boolean, onConfirm: (String) -> Unit, onCancel: () -> Unit) {
    val (pinState, onPinChange) = rememberPinInput()
    val pin = pinState.value
    // A back press or a tap outside the dialog runs onCancel, just like the Cancel button.
    Dialog(onDismissRequest = onCancel) {
        Column(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(ThemeColors.darkSlate)
                .padding(16.dp),
        ) {
            // LocalContentColor is set to white for whatever that heading content draws.
            CompositionLocalProvider(LocalContentColor provides Color.White) { ComposableLambdas.f.Content() }
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = pin,
                // Digits only, at most four.
                onValueChange = onPinChange,
                singleLine = true,
            colors = fieldColors(),
                placeholder = { Text(stringResource(R.string.pin_placeholder)) },
            )
            // Shown while the caller reports a wrong PIN.
            if (wrongPin) {
                Text(stringResource(R.string.settings_pin_wrong), color = ThemeColors.redError)
            }
            Row {
                TextButton(onClick = onCancel) { Text(stringResource(R.string.common_cancel)) }
                // OK is enabled only at exactly four characters: "123" keeps it disabled, and
                // "1234" enables it.
                TextButton(onClick = { onConfirm(pin) }, enabled = pin.length == 4) { Text(stringResource(R.string.ok)) }
            }
        }
    }
}

/**
 * Shared with the kids PIN dialog. Only the text colours and the focused border are set;
 * everything else keeps the Material defaults.
 */
@Composable
internal fun fieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color.White,
    unfocusedTextColor = Color.White,
    focusedBorderColor = ThemeColors.orangeAccent,
)
