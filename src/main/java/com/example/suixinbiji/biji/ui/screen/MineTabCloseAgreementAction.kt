/*
 * Click handler that hides the agreement dialog by setting its shared visibility flag to false.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class MineTabCloseAgreementAction(
    private val showAgreementDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        showAgreementDialog.value = false
    }
}
