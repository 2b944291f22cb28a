/*
 * Change handler that writes each new phone value into the shared state, recomposing its readers.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState

internal class ProfileScreenPhoneChange(private val phone: MutableState<String>) : (String) -> Unit {
    override fun invoke(value: String) {
        phone.value = value
    }
}
