/*
 * Label for the privacy-policy tab. It reads the shared selected-tab index and shows bold text
 * only while the index is 1, the value that MineTabSelectPrivacyTab writes.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

internal class MineTabPrivacyLabel(
    private val selectedTab: MutableState<Int>,
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        Text("隐私政策", fontWeight = if (selectedTab.value == 1) FontWeight.Bold else FontWeight.Normal)
    }
}
