/*
 * Builds the click handler that confirms a password change. It checks the new password locally
 * first, then calls the repository inside a coroutine and reacts to the Result it returns. Input
 * that fails a local check only shows a toast and never reaches the repository.
 */
package com.example.suixinbiji.biji.ui.screen

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.suixinbiji.biji.data.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 确认修改密码逻辑
 * 修改成功后自动登出，要求用户重新登录
 */
internal fun ConfirmPasswordAction(
    context: Context,
    scope: CoroutineScope,
    authRepository: AuthRepository,
    oldPassword: MutableState<String>,
    newPassword: MutableState<String>,
    confirmPassword: MutableState<String>,
    onPasswordLoadingChange: (Boolean) -> Unit,
    onShowPasswordDialogChange: (Boolean) -> Unit,
    onLogout: () -> Unit,   // 登出回调
): () -> Unit = {
    if (newPassword.value != confirmPassword.value) {
        // Mismatch is checked first, so a short password that differs from its confirmation
        // reports the mismatch.
        Toast.makeText(context, "两次输入的密码不一致", Toast.LENGTH_SHORT).show()
    } else if (newPassword.value.length < 6) {
        // Length counts UTF-16 chars: "12345" (5) is rejected and "123456" (6) passes.
        Toast.makeText(context, "密码长度不能少于6位", Toast.LENGTH_SHORT).show()
    } else {
        scope.launch {
            // The loading flag is cleared before the result is handled, so the spinner stops for
            // both outcomes.
            onPasswordLoadingChange(true)
            val result = authRepository.changePassword(oldPassword.value, newPassword.value)
            onPasswordLoadingChange(false)
            // On success the dialog closes, then the repository logs out and onLogout runs. On
            // failure the dialog stays open and shows the error message, or a generic one if the
            // error has none.
            result.fold(
                onSuccess = {
                    Toast.makeText(context, "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show()
                    onShowPasswordDialogChange(false)
                    authRepository.logout()      // 清除登录态
                    onLogout()                   // 通知上层
                },
                onFailure = { error ->
                    Toast.makeText(
                        context,
                        error.message ?: "修改失败",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            )
        }
    }
}
