/*
 * Pairs one tool category with the list of tools grouped under it.
 */
package com.example.suixinbiji.biji.data.model

data class CategoryWithTools(
    val category: ToolCategory,
    val tools: List<Tool>
)
