/*
 * Click handler that selects the privacy-policy tab by writing index 1 into the shared tab state.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class MineTabSelectPrivacyTab(
    private val selectedTab: MutableState<Int>,
) : () -> Unit {
    override fun invoke() {
        selectedTab.value = 1
    }
}
