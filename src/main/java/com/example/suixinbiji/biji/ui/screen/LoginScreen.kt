/*
 * Shows a username and password form whose login and register buttons both run the local submit
 * helper with the matching AuthRepository method. submit refuses blank fields before any request.
 * Otherwise it runs a coroutine tied to this screen that sets the loading flag, clears the old
 * error and calls the repository. On success it shows a welcome toast and calls onLoginSuccess; on
 * failure it puts the error text under the fields. While the loading flag is set, both buttons are
 * disabled and the login button shows a spinner instead of its label.
 */
package com.example.suixinbiji.biji.ui.screen

import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.model.User
import com.example.suixinbiji.biji.data.repository.AuthRepository
import kotlinx.coroutines.launch

/**
 * 登录 / 注册
 */
@Composable
fun LoginScreen(
    onBack: () -> Unit,
    onLoginSuccess: () -> Unit
) {
    // System back is routed to onBack, the same action as the top bar arrow, so both leave the
    // screen the same way.
    BackHandler(onBack = onBack)
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember keeps one AuthRepository while this screen stays in composition, so the
    // recomposition on each keystroke does not build a new one.
    val authRepository = remember { AuthRepository() }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val isLoading = remember { mutableStateOf(false) }
    // null means no error line is drawn. submit sets it for blank input or a failed call and
    // clears it when a new call starts.
    val errorMessage = remember { mutableStateOf<String?>(null) }

    // 登录和注册共用：先检查输入，再调用接口
    fun submit(action: suspend (String, String) -> Result<User>) {
        // isBlank treats whitespace-only input as empty, so a field holding only spaces stops here
        // with the prompt, no request and no loading state.
        if (username.value.isBlank() || password.value.isBlank()) {
            errorMessage.value = "请输入用户名和密码"
            return
        }
        // The scope comes from rememberCoroutineScope, so a call still running is cancelled when
        // this screen leaves composition.
        scope.launch {
            isLoading.value = true
            errorMessage.value = null
            // Only the username is trimmed; the password is sent exactly as typed, spaces
            // included. For example, " bob " is sent as "bob".
            val result = action(username.value.trim(), password.value)
            // Loading is turned off before the result is handled, so the buttons are enabled again
            // whether the call succeeded or failed.
            isLoading.value = false
            result.onSuccess {
                // The greeting uses the returned user's nickname when there is one and the
                // username otherwise.
                Toast.makeText(context, "欢迎，${it.nickname ?: it.username}", Toast.LENGTH_SHORT).show()
                onLoginSuccess()
            }.onFailure { errorMessage.value = it.message ?: "登录失败" }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("登录") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "返回") }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            OutlinedTextField(
                value = username.value,
                onValueChange = { username.value = it },
                label = { Text("用户名") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth()
            )
            // PasswordVisualTransformation only masks what is drawn; password.value still holds
            // the plain text that submit sends.
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                label = { Text("密码") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth()
            )
            // The error line sits between the password field and the buttons, so showing or
            // clearing it shifts the buttons up or down.
            errorMessage.value?.let { Text(it, color = Color(0xFFDC2626), style = MaterialTheme.typography.bodySmall) }
            Button(
                onClick = { submit(authRepository::login) },
                enabled = !isLoading.value,
                modifier = Modifier.fillMaxWidth().height(48.dp)
            ) {
                // The button height is fixed at 48dp by its modifier, so swapping the label for a
                // 20dp spinner does not change the layout.
                if (isLoading.value) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
                } else {
                    Text("登录")
                }
            }
            OutlinedButton(
                onClick = { submit(authRepository::register) },
                enabled = !isLoading.value,
                modifier = Modifier.fillMaxWidth().height(48.dp)
            ) {
                Text("注册")
            }
        }
    }
}
