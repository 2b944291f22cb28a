package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.Tool
import com.example.suixinbiji.biji.data.model.ToolCategory
import com.example.suixinbiji.biji.data.repository.FavoriteRepository

/**
 * 喜欢标签：收藏的分类和工具
 */
@Composable
internal fun LikesTab(
    isLoggedIn: Boolean,
    onLoginClick: () -> Unit,
    onToolClick: (Tool) -> Unit = LikesTabToolClick,
    onCategoryClick: (ToolCategory) -> Unit = LikesTabCategorySelect,
    favoriteRepository: FavoriteRepository
) {
    if (!isLoggedIn) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("登录后查看喜欢的工具", color = Color(0xFF6B7280))
            Button(onClick = onLoginClick, modifier = Modifier.padding(top = 12.dp)) { Text("去登录") }
        }
        return
    }
    val scope = rememberCoroutineScope()
    val loading = remember { mutableStateOf(true) }
    val favoriteCategories = remember { mutableStateOf<List<ToolCategory>>(emptyList()) }
    val favoriteTools = remember { mutableStateOf<List<Tool>>(emptyList()) }
    LaunchedEffect(Unit) {
        favoriteRepository.getFavorites().onSuccess {
            favoriteCategories.value = it.categories
            favoriteTools.value = it.tools
        }
        loading.value = false
    }
    if (loading.value) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }
    val toolRows = favoriteTools.value.chunked(3)
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text("我的喜欢", style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        }
        if (favoriteCategories.value.isEmpty() && favoriteTools.value.isEmpty()) {
            item { Text("还没有喜欢的分类或工具", color = Color(0xFF6B7280)) }
        }
        if (favoriteCategories.value.isNotEmpty()) {
            item { LikesTabCategoryGrid(favoriteCategories, onCategoryClick, scope, favoriteRepository) }
        }
        if (favoriteTools.value.isNotEmpty()) {
            item { LikesTabTitle(favoriteCategories) }
            items(
                count = toolRows.size,
                key = null,
                contentType = ItemContentTypeAt(NullItemKey, toolRows)
            ) { index ->
                ItemRowContent(index, toolRows, onToolClick, scope, favoriteRepository, favoriteTools)
            }
        }
    }
}
