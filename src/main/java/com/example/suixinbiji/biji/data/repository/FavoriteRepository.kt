/*
 * Keeps an in-memory cache of the current user's favorited tool and category IDs and sends
 * favorite changes to the server. Each network method reads the token from TokenManager, sends it
 * as a Bearer header, and returns the outcome as a Result, turning caught exceptions into
 * failures. loadFavoriteIds replaces both cached sets from the server, while addFavorite and
 * removeFavorite adjust one set only after the server reports success. toggleFavorite and
 * isFavorite read only the cached sets, so their answers match the server only after
 * loadFavoriteIds has run or later changes went through this instance.
 */
package com.example.suixinbiji.biji.data.repository

import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.data.api.ApiClient
import com.example.suixinbiji.biji.data.model.FavoriteIdsResponse
import com.example.suixinbiji.biji.data.model.FavoriteListResponse
import com.example.suixinbiji.biji.data.model.FavoriteRequest
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 收藏仓库
 */
class FavoriteRepository {
    
    private val api = ApiClient.favoriteApiService
    
    // 收藏的工具ID集合（用于快速判断是否已收藏）
    private val _favoriteToolIds = MutableStateFlow<Set<Long>>(emptySet())
    /**
     * Observers collect this read-only view. StateFlow skips values equal to the current one, so
     * re-adding an ID already in the set emits nothing.
     */
    val favoriteToolIds: StateFlow<Set<Long>> = _favoriteToolIds.asStateFlow()
    
    // 收藏的分类ID集合
    private val _favoriteCategoryIds = MutableStateFlow<Set<Long>>(emptySet())
    val favoriteCategoryIds: StateFlow<Set<Long>> = _favoriteCategoryIds.asStateFlow()
    
    /**
     * 加载收藏ID列表（用于快速判断）
     */
    suspend fun loadFavoriteIds(): Result<FavoriteIdsResponse> {
        // Without a token the method fails at once and makes no network call.
        val token = TokenManager.token ?: return Result.failure(Exception("未登录"))
        return try {
            val response = api.getFavoriteIds("Bearer $token")
            // A reply counts as success only when the flag is set and data is present. Otherwise
            // the server message becomes the failure.
            if (response.isSuccess && response.data != null) {
                // The server lists replace the cached sets rather than merging into them, and
                // converting to a set collapses any repeated IDs.
                _favoriteToolIds.value = response.data.toolIds.toSet()
                _favoriteCategoryIds.value = response.data.categoryIds.toSet()
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 获取收藏列表（详细信息）
     */
    suspend fun getFavorites(): Result<FavoriteListResponse> {
        val token = TokenManager.token ?: return Result.failure(Exception("未登录"))
        return try {
            val response = api.getFavorites("Bearer $token")
            if (response.isSuccess && response.data != null) {
                Result.success(response.data)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 添加收藏
     * @param targetType 类型：tool 或 category
     * @param targetId 目标ID
     */
    suspend fun addFavorite(targetType: String, targetId: Long): Result<Unit> {
        val token = TokenManager.token ?: return Result.failure(Exception("请先登录"))
        return try {
            val response = api.addFavorite("Bearer $token", FavoriteRequest(targetType, targetId))
            if (response.isSuccess) {
                // 更新本地缓存
                when (targetType) {
                    // For example, adding 3 to {1, 2} gives {1, 2, 3}. Adding 2 leaves an equal
                    // set, so nothing is emitted.
                    TYPE_TOOL -> _favoriteToolIds.value = _favoriteToolIds.value + targetId
                    TYPE_CATEGORY -> _favoriteCategoryIds.value = _favoriteCategoryIds.value + targetId
                }
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 取消收藏
     * @param targetType 类型：tool 或 category
     * @param targetId 目标ID
     */
    suspend fun removeFavorite(targetType: String, targetId: Long): Result<Unit> {
        val token = TokenManager.token ?: return Result.failure(Exception("请先登录"))
        return try {
            val response = api.removeFavorite("Bearer $token", targetType, targetId)
            if (response.isSuccess) {
                // 更新本地缓存
                when (targetType) {
                    // Removing an ID that is absent leaves the set unchanged.
                    TYPE_TOOL -> _favoriteToolIds.value = _favoriteToolIds.value - targetId
                    TYPE_CATEGORY -> _favoriteCategoryIds.value = _favoriteCategoryIds.value - targetId
                }
                Result.success(Unit)
            } else {
                Result.failure(Exception(response.message))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * 切换收藏状态
     * @return true-已收藏, false-未收藏
     */
    suspend fun toggleFavorite(targetType: String, targetId: Long): Result<Boolean> {
        // The direction of the toggle comes from the local cache. An unknown type counts as not
        // favorited, so the toggle tries to add it.
        val isFavorite = when (targetType) {
            TYPE_TOOL -> _favoriteToolIds.value.contains(targetId)
            TYPE_CATEGORY -> _favoriteCategoryIds.value.contains(targetId)
            else -> false
        }
        
        return if (isFavorite) {
            // map turns a Unit success into the new state. A failure passes through unchanged, and
            // the cache keeps its old value.
            removeFavorite(targetType, targetId).map { false }
        } else {
            addFavorite(targetType, targetId).map { true }
        }
    }
    
    /**
     * 检查是否已收藏
     */
    fun isFavorite(targetType: String, targetId: Long): Boolean {
        return when (targetType) {
            TYPE_TOOL -> _favoriteToolIds.value.contains(targetId)
            TYPE_CATEGORY -> _favoriteCategoryIds.value.contains(targetId)
            else -> false
        }
    }
    
    /**
     * 清除本地缓存
     */
    fun clear() {
        // Only local state is reset; nothing is sent to the server.
        _favoriteToolIds.value = emptySet()
        _favoriteCategoryIds.value = emptySet()
    }
    
    companion object {
        const val TYPE_TOOL = "tool"
        const val TYPE_CATEGORY = "category"
        
        @Volatile
        private var INSTANCE: FavoriteRepository? = null
        
        fun getInstance(): FavoriteRepository {
            // Double-checked locking means the first callers racing here build at most one
            // instance. @Volatile makes the assigned instance visible to other threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: FavoriteRepository().also { INSTANCE = it }
            }
        }
    }
}
