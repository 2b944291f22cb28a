package com.example.suixinbiji.biji.data.model

/**
 * 登录 / 注册请求
 */
data class LoginRequest(
    val username: String,
    val password: String
)
