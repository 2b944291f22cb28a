/*
 * Fills the confirm button's row with a small progress spinner while a password change is loading,
 * and with the confirm label otherwise.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 确认按钮内容
 */
@Composable
internal fun RowScope.ConfirmButtonContent(
    isPasswordLoading: Boolean
) {
    // Only one of the two is shown at a time, so the spinner replaces the label.
    if (isPasswordLoading) {
        CircularProgressIndicator(
            modifier = Modifier.size(16.dp),
            strokeWidth = 2.dp
        )
    } else {
        Text("确定")
    }
}
