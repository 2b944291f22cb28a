/*
 * Favourite icon whose look depends only on the isFavorite flag fixed at construction: a filled
 * red heart when it is set, and a grey outlined heart otherwise.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ToolListItemFavoriteIcon(
    private val isFavorite: Boolean,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
            contentDescription = if (isFavorite) "取消喜欢" else "喜欢",
            modifier = Modifier.size(20.dp),
            tint = Color(if (isFavorite) 0xFFEF4444 else 0xFF9CA3AF)
        )
    }
}
