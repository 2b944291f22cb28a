/*
 * Handles a favorite tap on a tool category. A logged-out user gets only the login callback, and a
 * logged-in user has the category's favorite state toggled in the repository on the supplied
 * scope.
 */
package com.example.suixinbiji.biji.ui.screen

import com.example.suixinbiji.biji.data.model.ToolCategory
import com.example.suixinbiji.biji.data.repository.FavoriteRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ===== 分类收藏点击，需要登录后才可操作 =====
internal class CategoryFavoriteClick(
    private val isLoggedIn: Boolean,
    private val onLoginClick: () -> Unit,
    private val scope: CoroutineScope,
    private val favoriteRepository: FavoriteRepository
) : (ToolCategory) -> Unit {
    override fun invoke(category: ToolCategory) {
        // isLoggedIn is captured when the handler is built, so a login made later is not seen by
        // this instance. The launched toggle runs on its own, and invoke returns before it
        // finishes.
        if (!isLoggedIn) onLoginClick() else scope.launch { favoriteRepository.toggleFavorite(FavoriteRepository.TYPE_CATEGORY, category.id) }
    }
}
