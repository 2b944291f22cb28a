package com.example.suixinbiji.biji.data

import android.content.Context
import android.content.SharedPreferences
import com.example.suixinbiji.biji.data.model.User

/**
 * 登录令牌与用户信息，保存在 SharedPreferences 中，重启后仍然有效
 */
object TokenManager {

    private const val PREFS_NAME = "toolbox_auth"
    private const val KEY_TOKEN = "token"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USERNAME = "username"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_AVATAR = "avatar"
    private const val KEY_EMAIL = "email"
    private const val KEY_PHONE = "phone"

    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    fun saveUser(
        id: Long,
        username: String,
        nickname: String?,
        avatar: String?,
        email: String? = null,
        phone: String? = null
    ) {
        prefs.edit()
            .putLong(KEY_USER_ID, id)
            .putString(KEY_USERNAME, username)
            .putString(KEY_NICKNAME, nickname)
            .putString(KEY_AVATAR, avatar)
            .putString(KEY_EMAIL, email)
            .putString(KEY_PHONE, phone)
            .apply()
    }

    fun getUser(): User? {
        val username = prefs.getString(KEY_USERNAME, null) ?: return null
        return User(
            id = prefs.getLong(KEY_USER_ID, 0L),
            username = username,
            nickname = prefs.getString(KEY_NICKNAME, null),
            avatar = prefs.getString(KEY_AVATAR, null),
            email = prefs.getString(KEY_EMAIL, null),
            phone = prefs.getString(KEY_PHONE, null)
        )
    }

    fun isLoggedIn(): Boolean = token != null

    fun logout() {
        prefs.edit().clear().apply()
    }
}
