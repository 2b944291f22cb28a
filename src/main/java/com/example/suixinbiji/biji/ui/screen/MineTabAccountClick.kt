/*
 * Click handler that opens login while signed out and the profile once signed in, reading the
 * login state at click time.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class MineTabAccountClick(
    private val onLoginClick: () -> Unit,
    private val onProfileClick: () -> Unit,
    private val isLoggedIn: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        if (!isLoggedIn.value) onLoginClick() else onProfileClick()
    }
}
