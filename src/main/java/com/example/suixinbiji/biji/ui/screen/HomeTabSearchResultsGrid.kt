/*
 * Wraps a fixed list of search results as a lazy-list item that lays them out in a grid and
 * forwards tool taps to the callback.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.example.suixinbiji.biji.data.model.Tool

/**
 * 搜索结果网格
 */
internal class HomeTabSearchResultsGrid(
    private val searchResults: List<Tool>,
    private val onToolClick: (Tool) -> Unit
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        SearchResultsGrid(
            results = searchResults,
            onToolClick = onToolClick
        )
    }
}
