/*
 * Change handler that stores every edited nickname value in the caller's MutableState, recomposing
 * its readers.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class ProfileScreenNicknameChange(private val nickname: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        nickname.value = value
    }
}
