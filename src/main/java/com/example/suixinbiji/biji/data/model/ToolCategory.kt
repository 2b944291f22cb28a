package com.example.suixinbiji.biji.data.model

/**
 * 工具分类响应模型
 */
data class ToolCategory(
    val id: Long,
    val name: String, // 分类名称
    val icon: String? = null, // 分类图标
    val description: String? = null, // 描述
    val sortOrder: Int = 0, // 排序
    val enabled: Boolean = true // 是否启用
)
