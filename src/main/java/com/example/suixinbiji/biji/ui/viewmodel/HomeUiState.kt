/*
 * Holds the three states of the home screen: loading, the categories with their tools, or an error
 * message.
 */
package com.example.suixinbiji.biji.ui.viewmodel

import com.example.suixinbiji.biji.data.model.CategoryWithTools

/**
 * 首页 UI 状态
 */
sealed class HomeUiState {
    object Loading : HomeUiState()
    data class Success(val data: List<CategoryWithTools>) : HomeUiState()
    data class Error(val message: String) : HomeUiState()
}
