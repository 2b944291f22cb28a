/*
 * Click handler for logging out: it signs out through the repository, then sets the shared login
 * flag to false so composables reading it recompose.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState
import com.example.suixinbiji.biji.data.repository.AuthRepository

internal class MineTabLogoutAction(
    private val authRepository: AuthRepository,
    private val isLoggedIn: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        authRepository.logout()
        isLoggedIn.value = false
    }
}
