package com.example.suixinbiji.biji.ui.screen

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher

internal class ProfileScreenPickImageClick(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>
) : () -> Unit {
    override fun invoke() {
        imagePickerLauncher.launch("image/*")
    }
}
