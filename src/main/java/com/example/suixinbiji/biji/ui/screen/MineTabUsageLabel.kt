/*
 * Label for the usage-agreement tab. Its text is bold only while the shared selected-tab index is
 * 0, the value that MineTabSelectUsageTab writes.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

internal class MineTabUsageLabel(
    private val selectedTab: MutableState<Int>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("使用协议", fontWeight = if (selectedTab.value == 0) FontWeight.Bold else FontWeight.Normal)
    }
}
