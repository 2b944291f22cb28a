package com.example.suixinbiji.biji.data.model

/**
 * 更新资料请求
 */
data class ProfileRequest(
    val nickname: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val avatar: String? = null
)
