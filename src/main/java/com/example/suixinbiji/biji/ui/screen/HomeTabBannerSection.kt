/*
 * Supplies a lazy-list item that draws the banner section from observed banner state.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.example.suixinbiji.biji.data.model.Banner

/**
 * 首页Banner区域
 */
internal class HomeTabBannerSection(
    private val banners: State<List<Banner>>
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // Reading banners.value here makes this item recompose when the banner list changes. The
        // item scope is not used.
        BannerSection(banners = banners.value)
    }
}
