/*
 * Shows the user agreement in small body text inside a lazy list item, and shows a fixed
 * placeholder message when the state string is empty.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LazyItemScope.UserAgreementText(
  userAgreement: MutableState<String>,
) {
  Text(
    userAgreement.value.ifEmpty { "暂无使用协议内容" },
    style = MaterialTheme.typography.bodySmall,
  )
}
