/*
 * Draws a tool's icon at the given size, with rounded corners and a fixed background. If the tool
 * has a thumbnail path, that image is loaded from the backend. If it has icon text, the text is
 * centered on top. With neither, only the background shows.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.suixinbiji.biji.data.api.ApiClient
import com.example.suixinbiji.biji.data.model.Tool

/**
 * 工具图标：后端的缩略图，其上是工具的图标文字
 */
@Composable
internal fun ToolImage(tool: Tool, size: Dp) {
    Box(
        modifier = Modifier.size(size).clip(RoundedCornerShape(8.dp)).background(Color(0xFFE0E7FF)),
        contentAlignment = Alignment.Center
    ) {
        // The path is appended unchanged, so "x.png" gives baseUrl + "/api/files/tool/x.png".
        tool.thumbnailPath?.let { path ->
            AsyncImage(
                model = ApiClient.baseUrl + "/api/files/tool/" + path,
                contentDescription = null,
                modifier = Modifier.size(size),
                contentScale = ContentScale.Crop
            )
        }
        // The text is composed after the image, so it is drawn over the thumbnail, not beside it.
        tool.icon?.let { Text(it) }
    }
}
