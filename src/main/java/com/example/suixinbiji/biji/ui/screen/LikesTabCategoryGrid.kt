/*
 * Shows the user's favorite categories as a grid of cards, three per row, where each card either
 * opens its category or removes it from favorites. Removal runs on the given scope: the repository
 * entry is removed first, then the shared list is replaced without that category, which recomposes
 * the grid.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.ToolCategory
import com.example.suixinbiji.biji.data.repository.FavoriteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyItemScope.LikesTabCategoryGrid(
    favoriteCategories: MutableState<List<ToolCategory>>,
    onCategoryClick: (ToolCategory) -> Unit,
    scope: CoroutineScope,
    favoriteRepository: FavoriteRepository
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Seven favorites chunk into rows of 3, 3 and 1, and an empty list yields no rows, so the
        // column renders nothing.
        favoriteCategories.value.chunked(3).forEach { rowItems ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowItems.forEach { category ->
                    FavoriteCategoryCard(
                        category = category,
                        onClick = { onCategoryClick(category) },
                        onRemoveFavorite = {
                            scope.launch {
                                favoriteRepository.removeFavorite(FavoriteRepository.TYPE_CATEGORY, category.id)
                                // Assigning a new filtered list to the state, rather than changing
                                // the list in place, is what triggers recomposition; filtering by
                                // id drops every entry with that id.
                                favoriteCategories.value = favoriteCategories.value.filter { it.id != category.id }
                            }
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
                // Pad short rows so every card keeps the same width.
                repeat(3 - rowItems.size) {
                    // Because every card and spacer has weight 1f, each of the three slots gets an
                    // equal third of the width left after the two 12.dp gaps.
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}
