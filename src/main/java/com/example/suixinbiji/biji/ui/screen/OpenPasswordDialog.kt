/*
 * Zero-argument callback that sets the shared flag to true, so any composable reading it
 * recomposes.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class OpenPasswordDialog(
    private val showPasswordDialog: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        showPasswordDialog.value = true
    }
}
