package com.example.suixinbiji.biji.data.api

import com.example.suixinbiji.biji.data.model.AgreementsResponse
import com.example.suixinbiji.biji.data.model.ApiResponse
import com.example.suixinbiji.biji.data.model.AppVersion
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 协议与版本配置接口
 */
interface ConfigApiService {

    @GET("api/config/agreements")
    suspend fun getAgreements(): ApiResponse<AgreementsResponse>

    @GET("api/version/latest")
    suspend fun getLatestVersion(@Query("platform") platform: String): ApiResponse<AppVersion>
}
