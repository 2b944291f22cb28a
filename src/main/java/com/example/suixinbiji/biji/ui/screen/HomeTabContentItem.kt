/*
 * Renders the home tab's category grid from shared state and builds the favorite handler with
 * CategoryFavoriteClick; reading each State's value here recomposes the item when categories or
 * favorites change.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import com.example.suixinbiji.biji.data.model.ToolCategory
import com.example.suixinbiji.biji.data.repository.FavoriteRepository
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun LazyItemScope.HomeTabContentItem(
    selectedCategory: MutableState<ToolCategory?>,
    isLoggedIn: Boolean,
    categories: State<List<ToolCategory>>,
    favoriteCategoryIds: State<Set<Long>>,
    onLoginClick: () -> Unit,
    scope: CoroutineScope,
    favoriteRepository: FavoriteRepository
) {
    // The selection lambda is remembered with the MutableState as its key, so it keeps one
    // instance across recompositions and writes the tapped category into that shared state.
    CategoryGridSection(
        categories = categories.value,
        onCategorySelect = remember(selectedCategory) { { category: ToolCategory -> selectedCategory.value = category } },
        favoriteCategoryIds = favoriteCategoryIds.value,
        isLoggedIn = isLoggedIn,
        onFavoriteClick = CategoryFavoriteClick(isLoggedIn, onLoginClick, scope, favoriteRepository)
    )
}
