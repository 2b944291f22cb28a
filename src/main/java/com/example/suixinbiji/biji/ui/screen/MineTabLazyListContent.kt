/*
 * Fills a lazy list with a single item: the user agreement when tab 0 is selected, and the privacy
 * policy for any other tab value.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState

internal class MineTabLazyListContent(
    private val selectedTab: MutableState<Int>,
    private val userAgreement: MutableState<String>,
    private val privacyPolicy: MutableState<String>
) : (LazyListScope) -> Unit {
    override fun invoke(listScope: LazyListScope) {
        if (selectedTab.value == 0) {
            listScope.item {
                UserAgreementText(userAgreement)
            }
        } else {
            listScope.item {
                // An empty policy string shows a fixed placeholder message instead of blank text.
                Text(
                    text = if (privacyPolicy.value.isEmpty()) "暂无隐私政策内容" else privacyPolicy.value,
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}
