/*
 * Draws a profile form whose three single-line fields (nickname, email, phone) read and write
 * caller-owned MutableState, so edits survive recomposition of this composable. A save button
 * launches a coroutine on the given scope that sends the current field values to
 * AuthRepository.updateProfile and reports the outcome in a short Toast. The shared isLoading flag
 * links the coroutine and the button: the coroutine sets it around the request, and the button
 * reads it to disable itself and swap its label for a spinner. The field states are only read at
 * the moment save is pressed, so later edits do not affect a request already running.
 */
package com.example.suixinbiji.biji.ui.screen

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.User
import com.example.suixinbiji.biji.data.repository.AuthRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Holds no state of its own; the context is used only to show the result toasts.
 */
@Composable
internal fun ProfileFormContent(
    nickname: MutableState<String>,
    email: MutableState<String>,
    phone: MutableState<String>,
    scope: CoroutineScope,
    authRepository: AuthRepository,
    isLoading: MutableState<Boolean>,
    context: Context,
) {
    // The 16dp spacing puts an equal gap between the heading, each field and the button.
    Column(
        modifier =
            Modifier
                .padding(all = 16.dp),
        verticalArrangement = Arrangement.spacedBy(space = 16.dp),
        content = {
            Text(
                text = "基本信息",
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Medium,
                color = Color(0xFF6B7280),
            )
            OutlinedTextField(
                value = nickname.value,
                onValueChange = { nickname.value = it },
                label = {
                    Text(text = "昵称")
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
            )
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                label = {
                    Text(text = "邮箱")
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            OutlinedTextField(
                value = phone.value,
                onValueChange = { phone.value = it },
                label = {
                    Text(text = "手机号")
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(8.dp),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            )
            Button(
                onClick = {
                    scope.launch {
                        // Set before the suspending call so the button recomposes as disabled,
                        // which blocks a second launch while the first is pending. Because ifBlank
                        // also treats whitespace as blank, a phone field holding only spaces is
                        // sent as null rather than as spaces.
                        isLoading.value = true
                        // Blank fields are passed as null
                        val result: Result<User> =
                            authRepository.updateProfile(
                                nickname = nickname.value.ifBlank { null },
                                email = email.value.ifBlank { null },
                                phone = phone.value.ifBlank { null },
                            )
                        // Cleared as soon as updateProfile returns, whether it succeeded or
                        // failed, so the button is enabled again before the toast shows.
                        isLoading.value = false
                        // Success only produces a fixed confirmation, and the returned User is not
                        // used here.
                        if (result.isSuccess) {
                            Toast
                                .makeText(
                                    context,
                                    "保存成功",
                                    Toast.LENGTH_SHORT,
                                ).show()
                        } else {
                            // Shows the failure's own message, or the generic text when there is
                            // no exception or its message is null.
                            Toast
                                .makeText(
                                    context,
                                    result.exceptionOrNull()?.message ?: "保存失败",
                                    Toast.LENGTH_SHORT,
                                ).show()
                        }
                    }
                },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(height = 48.dp),
                enabled = !isLoading.value,
                shape = RoundedCornerShape(8.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF3B82F6),
                    ),
                content = {
                    if (isLoading.value) {
                        // The 20dp spinner with a 2dp stroke fits inside the 48dp button and shows
                        // white on the blue container.
                        CircularProgressIndicator(
                            modifier = Modifier.size(size = 20.dp),
                            color = Color.White,
                            strokeWidth = 2.dp,
                        )
                    } else {
                        // Shown whenever isLoading is false, including after a failed save.
                        Text(text = "保存修改")
                    }
                },
            )
        },
    )
}
