/*
 * Draws the title line above the search results as a lazy-list item, using a muted grey small
 * title style with vertical padding.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.Tool

/**
 * 搜索结果标题
 */
internal class HomeTabSearchResultsHeader(
    private val searchResults: List<Tool>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        Text(
            text = "搜索结果 (${searchResults.size})",
            style = MaterialTheme.typography.titleSmall,
            color = Color(0xFF6B7280),
            modifier = Modifier.padding(vertical = 8.dp)
        )
    }
}
