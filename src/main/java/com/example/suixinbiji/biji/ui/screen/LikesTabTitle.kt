/*
 * Shows the bold heading for liked tools inside a lazy list item.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.suixinbiji.biji.data.model.ToolCategory

@Composable
internal fun LazyItemScope.LikesTabTitle(
  favoriteCategories: MutableState<List<ToolCategory>>,
) {
  // Top padding is 8 dp when favoriteCategories has entries and 0 dp when it is empty; reading the
  // state value makes this text recompose when that list changes.
  Text(
    "喜欢的工具",
    modifier = Modifier.padding(top = if (favoriteCategories.value.isNotEmpty()) 8.dp else 0.dp),
    color = Color(0xFF1F2937),
    fontWeight = FontWeight.Bold,
    style = MaterialTheme.typography.titleMedium,
  )
}
