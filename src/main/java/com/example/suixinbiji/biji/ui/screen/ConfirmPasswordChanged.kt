/*
 * Wraps onConfirmPasswordChange in a lambda that forwards each typed value unchanged.
 */
package com.example.suixinbiji.biji.ui.screen

private fun ConfirmPasswordChanged(
    onConfirmPasswordChange: (String) -> Unit
): (String) -> Unit = {
    onConfirmPasswordChange(it)
}
