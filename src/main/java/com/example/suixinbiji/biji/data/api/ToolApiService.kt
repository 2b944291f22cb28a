package com.example.suixinbiji.biji.data.api

import com.example.suixinbiji.biji.data.model.ApiResponse
import com.example.suixinbiji.biji.data.model.Banner
import com.example.suixinbiji.biji.data.model.CategoryWithTools
import retrofit2.http.GET

/**
 * 工具与 Banner 接口
 */
interface ToolApiService {

    @GET("api/tools/home")
    suspend fun getHomeData(): ApiResponse<List<CategoryWithTools>>

    @GET("api/banners")
    suspend fun getBanners(): ApiResponse<List<Banner>>
}
