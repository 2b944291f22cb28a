/*
 * Renders the search bar as a lazy-list item. It shows the query held in state and sends each edit
 * to the view model.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.suixinbiji.biji.ui.viewmodel.HomeViewModel

internal class HomeTabSearchBarItem(
    private val searchQuery: State<String>,
    private val viewModel: HomeViewModel,
    private val showSearchResults: MutableState<Boolean>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        SearchBarNew(
            query = searchQuery.value,
            onQueryChange = { query ->
                viewModel.updateSearchQuery(query)
                showSearchResults.value = query.isNotEmpty()
            }
        )
    }
}
