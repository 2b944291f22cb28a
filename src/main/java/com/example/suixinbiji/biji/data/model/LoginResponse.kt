/*
 * Holds a login result; nickname and avatar default to null when absent.
 */
package com.example.suixinbiji.biji.data.model

data class LoginResponse(
    val token: String,
    val userId: Long,
    val username: String,
    val nickname: String? = null,
    val avatar: String? = null
)
