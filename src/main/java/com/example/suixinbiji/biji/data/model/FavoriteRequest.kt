package com.example.suixinbiji.biji.data.model

// 收藏请求
data class FavoriteRequest(
    val targetType: String,
    val targetId: Long
)
