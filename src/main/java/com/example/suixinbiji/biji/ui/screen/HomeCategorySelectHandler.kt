/*
 * Records the chosen category and switches the bottom tab to HOME in one call. Both values are
 * written into shared Compose state that other screens read.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState
import com.example.suixinbiji.biji.data.model.ToolCategory

internal class HomeCategorySelectHandler(
    private val selectedCategory: MutableState<ToolCategory?>,
    private val selectedTab: MutableState<BottomTab>
) : (ToolCategory) -> Unit {
    override fun invoke(category: ToolCategory) {
        selectedCategory.value = category
        selectedTab.value = BottomTab.HOME
    }
}
