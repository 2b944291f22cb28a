/*
 * Click handler that hides the contact dialog by setting the shared visibility flag it holds to
 * false.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class MineTabCloseContactAction(
    private val showContactDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showContactDialog.value = false
    }
}
