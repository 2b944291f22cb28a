package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.Tool
import com.example.suixinbiji.biji.data.model.ToolCategory

/**
 * 喜欢的分类卡片：点击打开，右上角移除
 */
@Composable
internal fun FavoriteCategoryCard(
    category: ToolCategory,
    onClick: () -> Unit,
    onRemoveFavorite: () -> Unit = LikesTabNoopAction,
    modifier: Modifier = Modifier
) {
    Surface(modifier = modifier.clickable(onClick = onClick), shape = RoundedCornerShape(12.dp), color = Color.White) {
        Box {
            Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                Text(category.icon ?: "", style = MaterialTheme.typography.titleLarge)
                Text(category.name, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            IconButton(onClick = onRemoveFavorite, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Filled.Close, contentDescription = "移除", tint = Color(0xFF9CA3AF))
            }
        }
    }
}

/**
 * 喜欢的工具卡片：点击打开，爱心取消喜欢
 */
@Composable
internal fun FavoriteToolGridCard(
    tool: Tool,
    onClick: () -> Unit,
    onUnfavorite: () -> Unit = LikesTabNoopAction,
    modifier: Modifier = Modifier
) {
    ToolGridCardWithFavorite(
        tool = tool,
        isFavorite = true,
        onClick = onClick,
        modifier = modifier,
        onFavoriteClick = onUnfavorite
    )
}
