/*
 * Builds a callback that hides the password dialog and resets the old, new and confirm password
 * fields to empty strings.
 */
package com.example.suixinbiji.biji.ui.screen

private fun ClearPasswordDialogAction(
    onShowPasswordDialogChange: (Boolean) -> Unit,
    onOldPasswordChange: (String) -> Unit,
    onNewPasswordChange: (String) -> Unit,
    onConfirmPasswordChange: (String) -> Unit
): () -> Unit = {
    onShowPasswordDialogChange(false)
    onOldPasswordChange("")
    onNewPasswordChange("")
    onConfirmPasswordChange("")
}
