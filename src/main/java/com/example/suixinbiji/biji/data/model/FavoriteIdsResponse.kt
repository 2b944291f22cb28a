package com.example.suixinbiji.biji.data.model

// 收藏 ID 集合响应
data class FavoriteIdsResponse(
    val toolIds: List<Long>,
    val categoryIds: List<Long>
)
