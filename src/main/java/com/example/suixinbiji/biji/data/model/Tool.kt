package com.example.suixinbiji.biji.data.model

/**
 * 工具模型
 */
data class Tool(
    val id: Long,
    val name: String, // 工具名称
    val description: String? = null, // 工具描述
    val icon: String? = null, // 图标
    val categoryId: Long, // 所属分类ID
    val htmlFilePath: String? = null, // HTML文件路径
    val thumbnailPath: String? = null, // 缩略图路径
    val enabled: Boolean = true, // 是否启用
    val sortOrder: Int = 0, // 排序
    val category: ToolCategory? = null // 分类信息
)
