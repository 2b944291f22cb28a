/*
 * Lays out search results as rows of three ToolGridCardWithFavorite cards. Each card's heart is
 * marked from the favorite tool ids of the FavoriteRepository instance. Collecting those ids as
 * state makes the grid recompose whenever the set changes. A card click is passed up with its
 * tool. The grid passes no onFavoriteClick, so each heart uses the card's default
 * ToolGridCardWithFavoriteAction.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.Tool
import com.example.suixinbiji.biji.data.repository.FavoriteRepository

/**
 * 搜索结果：每行三个工具卡片
 */
@Composable
internal fun SearchResultsGrid(
    results: List<Tool>,
    onToolClick: (Tool) -> Unit
) {
    val favoriteToolIds = FavoriteRepository.getInstance().favoriteToolIds.collectAsState()
    // With no results only the message appears; the Column below is still composed but has no
    // rows.
    if (results.isEmpty()) {
        Text("没有找到相关工具", color = Color(0xFF6B7280))
    }
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // chunked(3) splits the list in order; for example, 7 tools give rows of 3, 3 and 1.
        results.chunked(3).forEach { rowTools ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                rowTools.forEach { tool ->
                    ToolGridCardWithFavorite(
                        tool = tool,
                        isFavorite = tool.id in favoriteToolIds.value,
                        onClick = { onToolClick(tool) },
                        modifier = Modifier.weight(1f)
                    )
                }
                // Filling the short last row with weighted spacers keeps every card at one third
                // of the width. With 1 tool in the row, 2 spacers are added; a full row gets none.
                repeat(3 - rowTools.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}

/**
 * 网格工具卡片，右上角是爱心
 */
@Composable
internal fun ToolGridCardWithFavorite(
    tool: Tool,
    isFavorite: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onFavoriteClick: () -> Unit = ToolGridCardWithFavoriteAction
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = Color.White
    ) {
        // The Box stacks the heart button on the top right of the card's content. The button is
        // composed after the column, so it is drawn above it.
        Box {
            Column(
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ToolImage(tool, 48.dp)
                // Names are cut to one line with an ellipsis, so a long name does not make its
                // card taller than the others.
                Text(
                    tool.name,
                    modifier = Modifier.padding(top = 8.dp),
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // The heart has its own click handler, so tapping it runs onFavoriteClick instead of
            // the card's onClick.
            IconButton(onClick = onFavoriteClick, modifier = Modifier.align(Alignment.TopEnd)) {
                ToolListItemFavoriteIcon(isFavorite)()
            }
        }
    }
}
