/*
 * Holds small pieces the Mine tab reuses: two rows that set the dialog flag they are given to
 * true, the logout label, and the shared clickable row layout. Setting the flag is all a row does;
 * the dialogs are composed by MineTab when it reads that flag.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun MineTabContactContent(showContactDialog: MutableState<Boolean>) {
    MineTabRow("联系我们") { showContactDialog.value = true }
}

@Composable
internal fun MineTabAgreementContent(showAgreementDialog: MutableState<Boolean>) {
    MineTabRow("使用协议与隐私政策") { showAgreementDialog.value = true }
}

@Composable
internal fun MineTabLogoutLabel() {
    Text("退出登录")
}

@Composable
private fun MineTabRow(title: String, onClick: () -> Unit) {
    // clickable comes before padding in the chain, so the whole padded area of the row responds to
    // taps, not just the text.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width left over, which pushes the arrow icon to the
        // end of the row.
        Text(title, modifier = Modifier.weight(1f), color = Color(0xFF1F2937))
        Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = Color(0xFF9CA3AF))
    }
}
