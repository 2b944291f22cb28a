/*
 * Click handler that selects the usage-agreement tab by writing index 0 into the shared tab state.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class MineTabSelectUsageTab(
    private val selectedTab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 0
    }
}
