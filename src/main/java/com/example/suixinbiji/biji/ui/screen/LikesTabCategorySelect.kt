/*
 * Category-select callback whose invoke ignores the category and takes no action.
 */
package com.example.suixinbiji.biji.ui.screen

import com.example.suixinbiji.biji.data.model.ToolCategory

internal object LikesTabCategorySelect : (ToolCategory) -> Unit {
    override fun invoke(category: ToolCategory) {
    }
}
