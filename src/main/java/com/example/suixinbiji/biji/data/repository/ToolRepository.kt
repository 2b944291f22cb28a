package com.example.suixinbiji.biji.data.repository

import com.example.suixinbiji.biji.data.api.ApiClient
import com.example.suixinbiji.biji.data.model.ApiResponse
import com.example.suixinbiji.biji.data.model.Banner
import com.example.suixinbiji.biji.data.model.CategoryWithTools
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 工具仓库
 */
class ToolRepository {

    private val api = ApiClient.toolApiService

    /**
     * 首页数据：分类及其工具
     */
    suspend fun getHomeData(): Result<List<CategoryWithTools>> = request { api.getHomeData() }

    /**
     * Banner 列表
     */
    suspend fun getBanners(): Result<List<Banner>> = request { api.getBanners() }

    /**
     * 工具的 HTML 页面地址
     */
    fun getToolHtmlUrl(toolId: Long): String = "${ApiClient.baseUrl}/api/tools/$toolId/html"

    // 成功且有数据时返回数据，否则返回服务器的消息；网络和解析异常也作为失败返回
    private suspend fun <T> request(call: suspend () -> ApiResponse<T>): Result<T> = withContext(Dispatchers.IO) {
        try {
            val response = call()
            if (response.isSuccess && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
