/*
 * Wraps onNewPasswordChange in a lambda that forwards each typed value unchanged.
 */
package com.example.suixinbiji.biji.ui.screen

private fun NewPasswordChanged(
    onNewPasswordChange: (String) -> Unit
): (String) -> Unit = {
    onNewPasswordChange(it)
}
