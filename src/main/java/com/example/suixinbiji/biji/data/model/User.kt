package com.example.suixinbiji.biji.data.model

/**
 * 用户信息
 */
data class User(
    val id: Long,
    val username: String,
    val nickname: String? = null,
    val avatar: String? = null,
    val email: String? = null,
    val phone: String? = null
)
