/*
 * Lays out two policy cards, contact and agreement, stacked in a column inside a lazy-list item.
 * Each card is a full-width, rounded, light-grey surface. Each card's content receives only the
 * dialog flag it may flip, so the dialogs are shown by whichever composable reads those flags.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// ── 子组件 ────────────────────────────────────────────────

@Composable
internal fun LazyItemScope.MineTabPolicyCards(
    showContactDialog: MutableState<Boolean>,
    showAgreementDialog: MutableState<Boolean>
) {
    // spacedBy puts 4 dp between every pair of children, and the Spacer below counts as a child.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // 联系我们卡片
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFF9FAFB)
        ) {
            MineTabContactContent(showContactDialog)
        }

        // This adds to the column spacing, so the cards end up 12 dp apart: 4 dp spacing, the 4 dp
        // spacer, then 4 dp spacing again.
        Spacer(Modifier.height(4.dp))

        // 使用协议与隐私政策卡片
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            color = Color(0xFFF9FAFB)
        ) {
            MineTabAgreementContent(showAgreementDialog)
        }
    }
}
