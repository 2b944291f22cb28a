package com.example.suixinbiji.biji.data.api

import com.example.suixinbiji.biji.data.model.ApiResponse
import com.example.suixinbiji.biji.data.model.ChangePasswordRequest
import com.example.suixinbiji.biji.data.model.LoginRequest
import com.example.suixinbiji.biji.data.model.LoginResponse
import com.example.suixinbiji.biji.data.model.ProfileRequest
import com.example.suixinbiji.biji.data.model.User
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

/**
 * 认证与用户资料接口
 */
interface AuthApiService {

    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): ApiResponse<LoginResponse>

    @POST("api/auth/register")
    suspend fun register(@Body request: LoginRequest): ApiResponse<LoginResponse>

    @PUT("api/user/profile")
    suspend fun updateProfile(
        @Header("Authorization") authorization: String,
        @Body request: ProfileRequest
    ): ApiResponse<User>

    @PUT("api/user/password")
    suspend fun changePassword(
        @Header("Authorization") authorization: String,
        @Body request: ChangePasswordRequest
    ): ApiResponse<Any>

    @Multipart
    @POST("api/user/avatar")
    suspend fun uploadAvatar(
        @Header("Authorization") authorization: String,
        @Part file: MultipartBody.Part
    ): ApiResponse<Map<String, Any>>
}
