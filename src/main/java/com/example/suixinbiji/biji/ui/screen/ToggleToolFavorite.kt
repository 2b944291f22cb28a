package com.example.suixinbiji.biji.ui.screen

import com.example.suixinbiji.biji.data.model.Tool
import com.example.suixinbiji.biji.data.repository.FavoriteRepository
import kotlinx.coroutines.CoroutineScope

// ===== HomeTab 收藏点击处理 =====
internal class ToggleToolFavorite(
    private val favoriteRepository: FavoriteRepository,
    private val tool: Tool
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // TYPE_TOOL is the item type key; category favorites pass TYPE_CATEGORY instead.
        favoriteRepository.toggleFavorite(FavoriteRepository.TYPE_TOOL, tool.id)
    }
}
