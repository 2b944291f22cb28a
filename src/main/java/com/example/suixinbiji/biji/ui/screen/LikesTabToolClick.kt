/*
 * Tool-click callback whose invoke ignores the tool and takes no action.
 */
package com.example.suixinbiji.biji.ui.screen

import com.example.suixinbiji.biji.data.model.Tool

internal object LikesTabToolClick : (Tool) -> Unit {
    override fun invoke(tool: Tool) {
    }
}
