/*
 * Shows the signed-in user's profile screen. It has an avatar card, an editable nickname, email
 * and phone form, a security section, a logout button and a password-change dialog. Every piece of
 * state is a remembered MutableState created here. That state is seeded from
 * TokenManager.getUser() and handed to child composables, which read or write it. One
 * AuthRepository and one coroutine scope are shared by the avatar upload, the profile form, logout
 * and the password action. The password dialog is composed outside the Scaffold, and only while
 * showPasswordDialog is true.
 */
package com.example.suixinbiji.biji.ui.screen

import android.net.Uri
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.data.repository.AuthRepository
import kotlinx.coroutines.launch

@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit = {}
) {
    // A system back press goes to the same onBack as the top bar's navigation icon, so both exits
    // behave alike.
    BackHandler(onBack = onBack)
    
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember keeps one AuthRepository across recompositions, so every action on this screen uses
    // the same instance instead of a new one per recomposition.
    val authRepository = remember { AuthRepository() }
    
    // 获取当前用户
    val currentUser = remember { mutableStateOf(TokenManager.getUser()) }
    
    // 添加日志查看用户数据
    LaunchedEffect(Unit) {
        // LaunchedEffect keyed on Unit runs only on the first composition, so these lines log the
        // user as first read, not later changes to currentUser.
        Log.d("ProfileScreen", "当前用户: ${currentUser.value}")
        Log.d("ProfileScreen", "用户头像: ${currentUser.value?.avatar}")
    }
    
    // 状态
    val nickname = remember { mutableStateOf(currentUser.value?.nickname ?: "") }
    // Like nickname, these are seeded once from the user read at first composition; a null user or
    // null field gives an empty string, and with no remember key they are not refilled when
    // currentUser changes later.
    val email = remember { mutableStateOf(currentUser.value?.email ?: "") }
    // Example: a user with phone null starts with phone.value equal to "" rather than the text
    // null.
    val phone = remember { mutableStateOf(currentUser.value?.phone ?: "") }
    // avatarPath is written by uploadAvatar and read by ProfileScreenContent, so the avatar card
    // can follow an upload.
    val avatarPath = remember { mutableStateOf(currentUser.value?.avatar ?: "") }
    // isLoading is only handed to ProfileFormContent, which owns when it is set and cleared.
    val isLoading = remember { mutableStateOf(false) }
    // avatarUploading is shared by uploadAvatar and ProfileScreenContent, letting the card reflect
    // an upload in progress.
    val avatarUploading = remember { mutableStateOf(false) }
    
    // 图片选择器
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri: Uri? ->
            if (uri != null) {
                // GetContent yields null when the picker is cancelled, so no upload starts; the
                // coroutine runs in rememberCoroutineScope and is cancelled if ProfileScreen
                // leaves composition.
                coroutineScope.launch {
                    uploadAvatar(
                        context = context,
                        uri = uri,
                        authRepository = authRepository,
                        avatarUploading = avatarUploading,
                        currentUser = currentUser,
                        avatarPath = avatarPath
                    )
                }
            }
        }
    )
    
    // 密码修改
    val showPasswordDialog = remember { mutableStateOf(false) }
    // The three password fields are reset to empty by both onDismissRequest and the cancel button,
    // so reopening the dialog starts blank.
    val oldPassword = remember { mutableStateOf("") }
    val newPassword = remember { mutableStateOf("") }
    val confirmPassword = remember { mutableStateOf("") }
    // passwordLoading is only changed through the callback given to ConfirmPasswordAction and
    // disables the confirm button while true.
    val passwordLoading = remember { mutableStateOf(false) }
    
    // In the Column below, the grey background sits between the two paddings, so it fills the area
    // inside the Scaffold insets while the 16dp padding insets the white cards.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {},
                navigationIcon = { ProfileScreenBackIcon(onBack) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.White)
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(Color(0xFFF3F4F6))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Each of the three sections uses the same white card with 12dp rounded corners.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = Color.White
            ) {
                // Receives the picker launcher, so tapping the avatar here opens the image chooser
                // handled above.
                ProfileScreenContent(
                    currentUser = currentUser,
                    imagePickerLauncher = imagePickerLauncher,
                    context = context,
                    avatarPath = avatarPath,
                    avatarUploading = avatarUploading
                )
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = Color.White
            ) {
                // The form gets the shared scope and repository so its save runs in this screen's
                // coroutine scope.
                ProfileFormContent(
                    nickname = nickname,
                    email = email,
                    phone = phone,
                    scope = coroutineScope,
                    authRepository = authRepository,
                    isLoading = isLoading,
                    context = context
                )
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = Color.White
            ) {
                // This section only flips showPasswordDialog; the dialog itself is drawn at the
                // end of ProfileScreen.
                SecuritySettingsContent(showPasswordDialog = showPasswordDialog)
            }

            // weight(1f) takes all remaining height, which pushes the logout button to the bottom
            // of the Column.
            Spacer(Modifier.weight(1f))

            // LogoutAction is called on each click and the function it returns is invoked at once
            // by the trailing parentheses.
            Button(
                onClick = {
                    LogoutAction(
                        authRepository = authRepository,
                        onLogout = onLogout
                    )()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFFFEE2E2),
                    contentColor = Color(0xFFDC2626)
                )
            ) {
                Text("退出登录")
            }
        }
    }
    
    if (showPasswordDialog.value) {
        // Drawn after the Scaffold, so it appears over the whole screen while the flag is true.
        AlertDialog(
            onDismissRequest = {
                showPasswordDialog.value = false
                oldPassword.value = ""
                newPassword.value = ""
                confirmPassword.value = ""
            },
            title = { Text("修改密码") },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // PasswordVisualTransformation masks what is typed, and singleLine keeps each
                    // field to one line.
                    OutlinedTextField(value = oldPassword.value, onValueChange = { oldPassword.value = it }, modifier = Modifier.fillMaxWidth(), readOnly = false, label = { Text("原密码") }, visualTransformation = PasswordVisualTransformation(), singleLine = true)
                    OutlinedTextField(value = newPassword.value, onValueChange = { newPassword.value = it }, modifier = Modifier.fillMaxWidth(), readOnly = false, label = { Text("新密码") }, visualTransformation = PasswordVisualTransformation(), singleLine = true)
                    OutlinedTextField(value = confirmPassword.value, onValueChange = { confirmPassword.value = it }, modifier = Modifier.fillMaxWidth(), readOnly = false, label = { Text("确认新密码") }, visualTransformation = PasswordVisualTransformation(), singleLine = true)
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        ConfirmPasswordAction(
                            context = context,
                            scope = coroutineScope,
                            newPassword = newPassword,
                            confirmPassword = confirmPassword,
                            authRepository = authRepository,
                            onPasswordLoadingChange = { passwordLoading.value = it },
                            oldPassword = oldPassword,
                            onLogout = onLogout,
                            onShowPasswordDialogChange = { showPasswordDialog.value = it }
                        )()
                    },
                    enabled = !passwordLoading.value
                ) {
                    // The loading flag is passed in so the button content can differ while the
                    // password request is pending.
                    ConfirmButtonContent(isPasswordLoading = passwordLoading.value)
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showPasswordDialog.value = false
                        oldPassword.value = ""
                        newPassword.value = ""
                        confirmPassword.value = ""
                    }
                ) {
                    // Cancel clears the same four states as onDismissRequest; keep both in step
                    // when adding fields.
                    Text("取消")
                }
            }
        )
    }
}
