/*
 * Wraps the authentication API calls for login, registration, logout, profile edits, password
 * changes and avatar upload. Each network call runs on the IO dispatcher and returns a Result
 * instead of throwing. A successful login or registration stores the token and user in
 * TokenManager, then reloads favorite ids from FavoriteRepository; logout clears both. Profile,
 * password and avatar calls need a stored token, which they send as a Bearer header, and they fail
 * with a not-logged-in error when it is null. Profile and avatar updates rewrite the locally saved
 * user, so later getCurrentUser calls see the new values.
 */
package com.example.suixinbiji.biji.data.repository

import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.data.api.ApiClient
import com.example.suixinbiji.biji.data.model.ChangePasswordRequest
import com.example.suixinbiji.biji.data.model.LoginRequest
import com.example.suixinbiji.biji.data.model.ProfileRequest
import com.example.suixinbiji.biji.data.model.User

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * 认证仓库
 */
class AuthRepository {

    /**
     * Every request method in this class goes through this shared service from ApiClient.
     */
    private val api = ApiClient.authApiService

    /**
     * 登录
     */
    suspend fun login(username: String, password: String): Result<User> = withContext(Dispatchers.IO) {
        try {
            val response = api.login(LoginRequest(username, password))
            
            // A success flag with null data is also treated as failure, and the server message
            // becomes the exception text.
            if (!response.isSuccess || response.data == null) {
                return@withContext Result.failure(Exception(response.message))
            }
            
            val data = response.data
            // The token and user are saved before favorites are reloaded, so TokenManager already
            // holds the new session when loadFavoriteIds runs.
            TokenManager.token = data.token
            TokenManager.saveUser(
                id = data.userId,
                username = data.username,
                nickname = data.nickname,
                avatar = data.avatar
            )
            
            // 刷新收藏列表
            FavoriteRepository.getInstance().loadFavoriteIds()
            
            // The returned User is built from the response data, not read back from TokenManager.
            Result.success(User(
                id = data.userId,
                username = data.username,
                nickname = data.nickname,
                avatar = data.avatar
            ))
        } catch (e: Exception) {
            // Exceptions from the request, from storing the session or from loadFavoriteIds are
            // all returned as a failure.
            Result.failure(e)
        }
    }

    /**
     * 注册
     */
    suspend fun register(username: String, password: String): Result<User> = withContext(Dispatchers.IO) {
        try {
            // Registration reuses LoginRequest and handles the response exactly as login does, so
            // a successful registration leaves the user signed in.
            val response = api.register(LoginRequest(username, password))
            
            if (!response.isSuccess || response.data == null) {
                return@withContext Result.failure(Exception(response.message))
            }
            
            val data = response.data
            TokenManager.token = data.token
            TokenManager.saveUser(
                id = data.userId,
                username = data.username,
                nickname = data.nickname,
                avatar = data.avatar
            )
            
            FavoriteRepository.getInstance().loadFavoriteIds()
            
            Result.success(User(
                id = data.userId,
                username = data.username,
                nickname = data.nickname,
                avatar = data.avatar
            ))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 登出
     */
    fun logout() {
        // Clears the stored session first, then the cached favorites.
        TokenManager.logout()
        FavoriteRepository.getInstance().clear()
    }

    /**
     * 获取当前用户
     */
    fun getCurrentUser(): User? = TokenManager.getUser()

    /**
     * 是否已登录
     */
    fun isLoggedIn(): Boolean = TokenManager.isLoggedIn()

    /**
     * 修改资料
     */
    suspend fun updateProfile(
        nickname: String?,
        email: String?,
        phone: String?
    ): Result<User> = withContext(Dispatchers.IO) {
        try {
            // The token is checked before any request is built.
            val token = TokenManager.token ?: return@withContext Result.failure(Exception("未登录"))
            
            val response = api.updateProfile(
                "Bearer $token",
                ProfileRequest(nickname, email, phone)
            )
            
            if (response.isSuccess && response.data != null) {
                val user = TokenManager.getUser()
                // 本地更新用户信息
                user?.let {
                    // Only the nickname falls back to the stored value when it is null; email and
                    // phone are passed on as given, including null.
                    TokenManager.saveUser(
                        id = it.id,
                        username = it.username,
                        nickname = nickname ?: it.nickname,
                        avatar = it.avatar,
                        email = email,
                        phone = phone
                    )
                }
                // If no user is stored locally, the result has id 0 and an empty username, but the
                // server update still counts as success. The returned nickname is the argument
                // itself, even when it is null.
                Result.success(User(
                    id = user?.id ?: 0L,
                    username = user?.username ?: "",
                    nickname = nickname,
                    avatar = user?.avatar,
                    email = email,
                    phone = phone
                ))
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 修改密码
     */
    suspend fun changePassword(
        oldPassword: String,
        newPassword: String
    ): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val token = TokenManager.token ?: return@withContext Result.failure(Exception("未登录"))
            
            val response = api.changePassword(
                "Bearer $token",
                ChangePasswordRequest(oldPassword, newPassword)
            )
            
            // Unlike the other calls, only the success flag is checked here, and the response data
            // is ignored.
            if (response.isSuccess) {
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 上传头像
     */
    suspend fun uploadAvatar(file: File): Result<String> = withContext(Dispatchers.IO) {
        try {
            val token = TokenManager.token ?: return@withContext Result.failure(Exception("未登录"))
            
            // The file is sent with an image wildcard media type in a multipart field named
            // "file".
            val requestBody = file.asRequestBody("image/*".toMediaTypeOrNull())
            val part = MultipartBody.Part.createFormData("file", file.name, requestBody)
            
            val response = api.uploadAvatar("Bearer $token", part)
            
            if (response.isSuccess && response.data != null) {
                // The path comes from the "path" key of the data map. A missing or null value
                // becomes an empty string that is still saved and returned. A non-string value
                // makes the cast throw, and the catch below returns that as a failure.
                val avatarPath = response.data["path"] as String? ?: ""
                // 本地更新用户头像
                TokenManager.getUser()?.let {
                    TokenManager.saveUser(
                        id = it.id,
                        username = it.username,
                        nickname = it.nickname,
                        avatar = avatarPath,
                        email = it.email,
                        phone = it.phone
                    )
                }
                Result.success(avatarPath)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
