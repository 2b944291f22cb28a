/*
 * Renders the security settings section: a grey title above a full-width button for changing the
 * password. The button only writes true into the shared showPasswordDialog state, and the dialog
 * appears through whatever reads that state.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 安全设置内容
 */
@Composable
internal fun SecuritySettingsContent(
    showPasswordDialog: MutableState<Boolean>
) {
    // 16dp padding frames the section, and 12dp spacing separates the title from the button.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = "安全设置",
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Medium,
            color = Color(0xFF6B7280)
        )

        TextButton(
            onClick = { showPasswordDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("修改密码")
        }
    }
}
