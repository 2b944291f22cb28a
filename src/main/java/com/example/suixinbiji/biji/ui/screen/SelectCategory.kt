/*
 * Stores the tapped category in shared state and replaces any earlier selection. Unlike
 * HomeCategorySelectHandler, it leaves the bottom tab unchanged.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState
import com.example.suixinbiji.biji.data.model.ToolCategory

internal class SelectCategory(private val selectedCategory: MutableState<ToolCategory?>) : (ToolCategory) -> Unit {
    override fun invoke(category: ToolCategory) {
        selectedCategory.value = category
    }
}
