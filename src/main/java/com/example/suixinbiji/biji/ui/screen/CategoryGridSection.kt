package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.ToolCategory

/**
 * 分类网格：每行两个分类，点击打开分类，爱心收藏分类
 */
@Composable
internal fun CategoryGridSection(
    categories: List<ToolCategory>,
    onCategorySelect: (ToolCategory) -> Unit,
    favoriteCategoryIds: Set<Long>,
    isLoggedIn: Boolean,
    onFavoriteClick: (ToolCategory) -> Unit
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("全部分类", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        categories.chunked(2).forEach { rowItems ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                rowItems.forEach { category ->
                    Surface(
                        modifier = Modifier.weight(1f).clickable { onCategorySelect(category) },
                        shape = RoundedCornerShape(12.dp),
                        color = Color.White
                    ) {
                        Box {
                            Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                                Text(category.icon ?: "", style = MaterialTheme.typography.headlineSmall)
                                Text(category.name, fontWeight = FontWeight.Bold)
                                category.description?.let {
                                    Text(it, style = MaterialTheme.typography.bodySmall, color = Color(0xFF6B7280))
                                }
                            }
                            IconButton(
                                onClick = { onFavoriteClick(category) },
                                modifier = Modifier.align(Alignment.TopEnd)
                            ) {
                                // 未登录时不显示已收藏状态
                                ToolListItemFavoriteIcon(isLoggedIn && category.id in favoriteCategoryIds)()
                            }
                        }
                    }
                }
                repeat(2 - rowItems.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
