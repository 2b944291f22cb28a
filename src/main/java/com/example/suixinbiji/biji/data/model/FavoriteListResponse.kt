package com.example.suixinbiji.biji.data.model

// 收藏列表响应（带详情）
data class FavoriteListResponse(
    val tools: List<Tool>,
    val categories: List<ToolCategory>
)
