package com.example.suixinbiji.biji.data.api

import com.example.suixinbiji.biji.data.model.ApiResponse
import com.example.suixinbiji.biji.data.model.FavoriteIdsResponse
import com.example.suixinbiji.biji.data.model.FavoriteListResponse
import com.example.suixinbiji.biji.data.model.FavoriteRequest
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 收藏接口
 */
interface FavoriteApiService {

    @GET("api/favorites/ids")
    suspend fun getFavoriteIds(@Header("Authorization") authorization: String): ApiResponse<FavoriteIdsResponse>

    @GET("api/favorites")
    suspend fun getFavorites(@Header("Authorization") authorization: String): ApiResponse<FavoriteListResponse>

    @POST("api/favorites")
    suspend fun addFavorite(
        @Header("Authorization") authorization: String,
        @Body request: FavoriteRequest
    ): ApiResponse<Any>

    @DELETE("api/favorites/{targetType}/{targetId}")
    suspend fun removeFavorite(
        @Header("Authorization") authorization: String,
        @Path("targetType") targetType: String,
        @Path("targetId") targetId: Long
    ): ApiResponse<Any>
}
