/*
 * Clears the shared category selection by setting it to null, so readers of that state see no
 * category chosen.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState
import com.example.suixinbiji.biji.data.model.ToolCategory

internal class ClearCategorySelection(
    private val selectedCategory: MutableState<ToolCategory?>
) : () -> Unit {
    override fun invoke() {
        selectedCategory.value = null
    }
}
