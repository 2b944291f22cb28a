/*
 * Draws one row of up to three favorite tool cards taken from a list already split into rows, with
 * a spacer for each empty slot. Unfavoriting a card launches a coroutine that first removes the
 * tool from the repository and then drops it from the shared favoriteTools state, so the list
 * recomposes without that card.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.suixinbiji.biji.data.model.Tool
import com.example.suixinbiji.biji.data.repository.FavoriteRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.ItemRowContent(
  index: Int,
  items: List<List<Tool>>,
  onToolClick: (Tool) -> Unit,
  coroutineScope: CoroutineScope,
  favoriteRepository: FavoriteRepository,
  favoriteTools: MutableState<List<Tool>>,
) {
  // A row of more than three tools makes remaining negative, and repeat then draws no spacers.
  val rowTools = items[index]
  Row(
    modifier = Modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(12.dp),
    verticalAlignment = Alignment.Top,
  ) {
    rowTools.forEach { tool ->
      FavoriteToolGridCard(
        tool = tool,
        onClick = { onToolClick(tool) },
        onUnfavorite = {
          coroutineScope.launch {
            favoriteRepository.removeFavorite(FavoriteRepository.TYPE_TOOL, tool.id)
            // Runs only after removeFavorite returns, so if it throws the local list keeps the
            // tool; filtering by id drops every entry with that id.
            favoriteTools.value = favoriteTools.value.filter { it.id != tool.id }
          }
        },
        modifier = Modifier.weight(1f),
      )
    }
    // Fill a short row with spacers so every card keeps a third of the width
    val remaining = 3 - rowTools.size
    // Example: a row of two tools gives remaining 1, so one weighted spacer takes the third slot.
    repeat(remaining) {
      Spacer(modifier = Modifier.weight(1f))
    }
  }
}
