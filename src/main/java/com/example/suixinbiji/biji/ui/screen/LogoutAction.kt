/*
 * Builds a callback that runs authRepository.logout and then onLogout, in that order.
 */
package com.example.suixinbiji.biji.ui.screen

import com.example.suixinbiji.biji.data.repository.AuthRepository

internal fun LogoutAction(
    authRepository: AuthRepository,
    onLogout: () -> Unit,
): () -> Unit = {
    authRepository.logout()
    onLogout()
}
