/*
 * Copies the image at the given content URI into a cache file, uploads that file through the
 * repository, and reports the outcome with a toast. The three MutableState holders are shared with
 * the caller's UI. avatarUploading is true for the whole attempt and is reset in finally on every
 * path, while avatarPath and currentUser change only when the upload succeeds.
 */
package com.example.suixinbiji.biji.ui.screen

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.data.model.User
import com.example.suixinbiji.biji.data.repository.AuthRepository
import java.io.File
import java.io.FileOutputStream

// 上传头像
suspend fun uploadAvatar(
    context: Context,
    uri: Uri,
    authRepository: AuthRepository,
    avatarUploading: MutableState<Boolean>,
    currentUser: MutableState<User?>,
    avatarPath: MutableState<String>
) {
    try {
        avatarUploading.value = true

        // openInputStream may return null; the copy is then skipped, but the upload still runs on
        // the cache file as it stands.
        val inputStream = context.contentResolver.openInputStream(uri)
        // The name is fixed, so each call overwrites the previous copy.
        val tempFile = File(context.cacheDir, "avatar_temp.jpg")
        inputStream?.use { input ->
            FileOutputStream(tempFile).use { output ->
                input.copyTo(output)
            }
        }

        val result = authRepository.uploadAvatar(tempFile)
        // A failed Result only shows its message; a successful one stores the returned path and
        // then rereads the user from TokenManager.
        result.exceptionOrNull()?.let {
            Toast.makeText(context, it.message ?: "上传失败", Toast.LENGTH_SHORT).show()
        } ?: run {
            avatarPath.value = result.getOrThrow()
            currentUser.value = TokenManager.getUser()
            Toast.makeText(context, "头像上传成功", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // Exceptions thrown while copying or by the repository call end up here.
        Toast.makeText(context, "上传失败: ${e.message}", Toast.LENGTH_SHORT).show()
    } finally {
        avatarUploading.value = false
    }
}
