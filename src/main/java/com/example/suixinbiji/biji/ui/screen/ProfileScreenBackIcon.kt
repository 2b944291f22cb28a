/*
 * Renders a back-arrow icon button that only forwards taps to onBackClick; the icon has no content
 * description.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ProfileScreenBackIcon(onBackClick: () -> Unit) {
    IconButton(onClick = onBackClick) {
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
}
