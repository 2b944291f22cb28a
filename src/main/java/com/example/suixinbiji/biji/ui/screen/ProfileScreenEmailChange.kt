/*
 * Change handler that writes each new email value into the shared state, recomposing its readers.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class ProfileScreenEmailChange(private val email: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        email.value = value
    }
}
