/*
 * Wraps onOldPasswordChange in a lambda that forwards each typed value unchanged.
 */
package com.example.suixinbiji.biji.ui.screen

private fun OldPasswordChanged(
    onOldPasswordChange: (String) -> Unit
): (String) -> Unit = {
    onOldPasswordChange(it)
}
