package com.example.suixinbiji.biji.ui.screen

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

internal class MineTabLazyListContent(
    private val selectedTab: androidx.compose.runtime.MutableState<Int>,
    private val userAgreement: androidx.compose.runtime.MutableState<String>,
    private val privacyPolicy: androidx.compose.runtime.MutableState<String>
) : (androidx.compose.foundation.lazy.LazyListScope) -> Unit {
    override fun invoke(lazyColumn: androidx.compose.foundation.lazy.LazyListScope) {
        // Tab 0 shows the user agreement; any other index shows the privacy policy, so one item is
        // emitted.
        if (selectedTab.value == 0) {
            lazyColumn.item {
                UserAgreementText(userAgreement)
            }
        } else {
            lazyColumn.item {
                // An empty policy string shows placeholder text instead of a blank item.
                Text(
                    text = if (privacyPolicy.value.isEmpty()) "暂无隐私政策内容" else privacyPolicy.value,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
