package com.example.suixinbiji.biji.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 底部导航标签
 */
enum class BottomTab(val label: String, val icon: ImageVector) {
    HOME("首页", Icons.Filled.Home),
    LIKES("喜欢", Icons.Filled.Favorite),
    MINE("我的", Icons.Filled.Person)
}
