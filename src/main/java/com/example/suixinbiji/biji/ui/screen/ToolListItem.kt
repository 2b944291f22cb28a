/*
 * Provides two pieces of the category view. One is a full-width tool row with its ToolImage, name,
 * optional description and heart button. The other is a header showing the chosen category's name
 * with a back arrow. The row reports clicks on itself and on the heart separately. Without an
 * onFavoriteClick, the row's heart uses the default ToolListItemAction.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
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
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.Tool
import com.example.suixinbiji.biji.data.model.ToolCategory

/**
 * 分类内的工具行：图标、名称、描述和爱心
 */
@Composable
internal fun ToolListItem(
    tool: Tool,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onFavoriteClick: () -> Unit = ToolListItemAction
) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = Color.White
    ) {
        Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            ToolImage(tool, 48.dp)
            // weight(1f) lets the text take the width left between the 48dp image and the heart.
            // Long names and descriptions wrap there instead of pushing the heart off the row.
            Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(tool.name, fontWeight = FontWeight.Bold)
                // Tools without a description show only the name, so rows can differ in height.
                tool.description?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, color = Color(0xFF6B7280))
                }
            }
            // ToolListItemFavoriteIcon returns content for the given flag, and the trailing ()
            // invokes it inside the button.
            IconButton(onClick = onFavoriteClick) { ToolListItemFavoriteIcon(isFavorite)() }
        }
    }
}

/**
 * 选中分类的标题，带返回按钮
 */
@Composable
internal fun CategoryHeader(category: ToolCategory, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The arrow's description is the label the tests click to leave a category.
        IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "返回") }
        Text(category.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
    }
}
