/*
 * Loads banners and the home category/tool lists from ToolRepository, then keeps the shown list in
 * step with the search query and the selected category. The raw data, query and category id feed
 * one combine collector that re-runs filterData and publishes Success, but only when the state is
 * not Loading. Because of that, loadData runs the filter itself once a load succeeds. Banners load
 * in their own child coroutine and never affect uiState. The selected tool is separate state that
 * filtering does not touch.
 */
package com.example.suixinbiji.biji.ui.viewmodel

import android.util.Log

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.suixinbiji.biji.data.model.Banner
import com.example.suixinbiji.biji.data.model.CategoryWithTools
import com.example.suixinbiji.biji.data.model.Tool
import com.example.suixinbiji.biji.data.model.ToolCategory
import com.example.suixinbiji.biji.data.repository.ToolRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch

/**
 * 首页 ViewModel
 */
class HomeViewModel : ViewModel() {
    
    /**
     * All data loading and URL building goes through this one repository instance.
     */
    private val repository = ToolRepository()
    
    // 原始数据
    private val _allData = MutableStateFlow<List<CategoryWithTools>>(emptyList())
    
    // 所有分类
    private val _allCategories = MutableStateFlow<List<ToolCategory>>(emptyList())
    
    // UI 状态
    private val _uiState = MutableStateFlow<HomeUiState>(HomeUiState.Loading)
    /**
     * Starts as Loading, so the collector in init ignores changes until the first load finishes.
     */
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()
    
    // 搜索关键词
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()
    
    // 选中的分类ID
    private val _selectedCategoryId = MutableStateFlow<Long?>(null)
    /**
     * null turns off category filtering in filterData.
     */
    val selectedCategoryId: StateFlow<Long?> = _selectedCategoryId.asStateFlow()
    
    // 分类列表
    val categories: StateFlow<List<ToolCategory>> = _allCategories.asStateFlow()
    
    // Banner 列表
    private val _banners = MutableStateFlow<List<Banner>>(emptyList())
    val banners: StateFlow<List<Banner>> = _banners.asStateFlow()
    
    // 选中的工具
    private val _selectedTool = MutableStateFlow<Tool?>(null)
    val selectedTool: StateFlow<Tool?> = _selectedTool.asStateFlow()
    
    init {
        loadData()
        
        // 响应搜索和筛选变化
        viewModelScope.launch {
            // Re-filters whenever the data, the query or the category changes. StateFlow skips
            // equal values, so setting the same query again emits nothing. The first emission only
            // repeats the initial values; dropped, so it cannot replace a load error that came first.
            combine(
                _allData,
                _searchQuery,
                _selectedCategoryId
            ) { allData, query, categoryId ->
                filterData(allData, query, categoryId)
            }.drop(1).collect { filteredData ->
                if (_uiState.value !is HomeUiState.Loading) {
                    // While a load is running, this step is skipped and loadData sets Success
                    // itself.
                    _uiState.value = HomeUiState.Success(filteredData)
                }
            }
        }
    }
    
    /**
     * 根据搜索和分类筛选数据
     */
    private fun filterData(
        allData: List<CategoryWithTools>,
        query: String,
        categoryId: Long?
    ): List<CategoryWithTools> {
        // Trimming and lowercasing make matching case-insensitive. For example, "  Note " becomes
        // "note" and matches a tool named "NoteBook". A blank query becomes empty and turns off
        // text filtering.
        val lowerQuery = query.trim().lowercase()
        
        // 1. 先按分类筛选
        val categoryFiltered = if (categoryId != null) {
            // An id that matches no category gives an empty list, not the full list.
            allData.filter { it.category.id == categoryId }
        } else {
            allData
        }
        
        // 2. 再按搜索关键词筛选
        return if (lowerQuery.isNotEmpty()) {
            // Categories left with no matching tools are dropped entirely, so a search never shows
            // empty categories.
            categoryFiltered.mapNotNull { categoryWithTools ->
                val matchedTools = categoryWithTools.tools.filter { tool ->
                    tool.name.lowercase().contains(lowerQuery) ||
                    tool.description?.lowercase()?.contains(lowerQuery) == true
                }
                if (matchedTools.isNotEmpty()) {
                    // The category itself is kept, but its tools are replaced by only the matches.
                    categoryWithTools.copy(tools = matchedTools)
                } else {
                    null
                }
            }
        } else {
            // With no query, categories with empty tool lists are returned unchanged.
            categoryFiltered
        }
    }
    
    /**
     * 加载数据
     */
    fun loadData() {
        viewModelScope.launch {
            // Set again on every reload, which pauses the combine collector's updates until this
            // load ends.
            _uiState.value = HomeUiState.Loading
            
            // 加载 Banner
            launch {
                // Runs alongside the home data request. On failure it does nothing, so banners
                // keep their previous value.
                repository.getBanners()
                    .onSuccess { bannerList ->
                        _banners.value = bannerList
                    }
            }
            
            // 加载首页数据
            repository.getHomeData()
                .onSuccess { data ->
                    _allData.value = data
                    // 提取所有分类用于筛选
                    _allCategories.value = data.map { it.category }
                    // 手动筛选一次（Loading 状态下收集器不会更新 UI 状态）
                    val filtered = filterData(data, _searchQuery.value, _selectedCategoryId.value)
                    // Uses the current query and category, so filters chosen before or during the
                    // load still apply.
                    _uiState.value = HomeUiState.Success(filtered)
                }
                .onFailure { exception ->
                    Log.e("HomeViewModel", "加载失败", exception)
                    // The exception is only logged. _allData and categories keep whatever they
                    // held before.
                    _uiState.value = HomeUiState.Error(
                        "加载失败，请检查网络连接"
                    )
                }
        }
    }
    
    /**
     * 更新搜索关键词
     */
    fun updateSearchQuery(query: String) {
        // The combine collector reacts to this change and re-filters, unless a load is in
        // progress.
        _searchQuery.value = query
    }
    
    /**
     * 选择分类（null 表示全部）
     */
    fun selectCategory(categoryId: Long?) {
        _selectedCategoryId.value = categoryId
    }
    
    /**
     * 清除筛选
     */
    fun clearFilters() {
        // Each of the two assignments can trigger its own re-filter.
        _searchQuery.value = ""
        _selectedCategoryId.value = null
    }
    
    /**
     * 选择工具
     */
    fun selectTool(tool: Tool) {
        // Has no effect on filtering or uiState.
        _selectedTool.value = tool
    }
    
    /**
     * 清除选中的工具
     */
    fun clearSelectedTool() {
        _selectedTool.value = null
    }
    
    /**
     * 获取工具的 HTML 文件 URL
     */
    fun getToolHtmlUrl(toolId: Long): String {
        // Only delegates to the repository and changes no state.
        return repository.getToolHtmlUrl(toolId)
    }
}
