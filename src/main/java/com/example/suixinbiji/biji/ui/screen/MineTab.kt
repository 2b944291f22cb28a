/*
 * Builds the Mine tab as a lazy list with three parts. First comes an account card. Next come
 * MineTabPolicyCards, which receive both dialog flags. Last is a logout item, added only while
 * isLoggedIn is true. The contact and agreement dialogs below the list are shown from two local
 * flags. The caller owns isLoggedIn and the AuthRepository; the tab reads the current user from
 * that repository and reads it again when the login flag flips. The agreement dialog keeps its own
 * tab choice and texts, calls loadAgreements each time it opens, and shows a spinner while
 * agreementLoading is true.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.suixinbiji.biji.data.api.ApiClient
import com.example.suixinbiji.biji.data.repository.AuthRepository

/**
 * 我的标签：账号卡片、联系我们、协议，已登录时的退出按钮
 */
@Composable
internal fun MineTab(
    isLoggedIn: MutableState<Boolean>,
    authRepository: AuthRepository,
    onLoginClick: () -> Unit,
    onProfileClick: () -> Unit
) {
    // Both dialog flags are local to this composable, so an open dialog does not survive the tab
    // leaving composition.
    val showContactDialog = remember { mutableStateOf(false) }
    val showAgreementDialog = remember { mutableStateOf(false) }
    // The user is keyed on the login flag. It is read when the tab enters composition and again
    // whenever isLoggedIn changes, but not on other recompositions. A change to the stored user
    // while the flag stays the same is therefore seen only when the tab is composed anew.
    val user = remember(isLoggedIn.value) { authRepository.getCurrentUser() }

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            // MineTabAccountClick builds the card's click handler from both callbacks and the
            // login state.
            Surface(
                modifier = Modifier.fillMaxWidth().clickable(onClick = MineTabAccountClick(onLoginClick, onProfileClick, isLoggedIn)),
                shape = RoundedCornerShape(12.dp),
                color = Color(0xFFEEF2FF)
            ) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.size(56.dp).clip(CircleShape).background(Color(0xFF6366F1)),
                        contentAlignment = Alignment.Center
                    ) {
                        val avatar = user?.avatar
                        // The image needs both a login and a non-empty avatar value; otherwise the
                        // person icon is drawn on the circle.
                        if (isLoggedIn.value && !avatar.isNullOrEmpty()) {
                            // Leading slashes of the stored avatar are stripped before joining, so
                            // "/a.png" and "a.png" both give baseUrl + "/api/files/avatar/a.png".
                            AsyncImage(
                                model = ApiClient.baseUrl + "/api/files/avatar/" + avatar.trimStart('/'),
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            Icon(Icons.Filled.Person, contentDescription = null, tint = Color.White)
                        }
                    }
                    Column(modifier = Modifier.padding(start = 16.dp)) {
                        // The name lines need both the flag and a user. If the flag is true but
                        // getCurrentUser returned null, the login prompt is shown instead.
                        if (isLoggedIn.value && user != null) {
                            Text(user.nickname ?: user.username, fontWeight = FontWeight.Bold)
                            Text("账号：${user.username}", style = MaterialTheme.typography.bodySmall)
                        } else {
                            Text("点击登录", fontWeight = FontWeight.Bold)
                            Text("登录后可以收藏工具", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            }
        }
        item { MineTabPolicyCards(showContactDialog, showAgreementDialog) }
        // The logout item exists only while logged in; flipping isLoggedIn to false removes it on
        // the next recomposition.
        if (isLoggedIn.value) {
            item { MineTabLogoutButton(authRepository, isLoggedIn) }
        }
    }

    // The dismiss request and the confirm button of the contact dialog both use
    // MineTabCloseContactAction built on the same flag.
    if (showContactDialog.value) {
        AlertDialog(
            onDismissRequest = MineTabCloseContactAction(showContactDialog),
            title = { Text("联系我们") },
            text = { Text("如有问题或建议，请发送邮件至 support@example.com") },
            confirmButton = { TextButton(onClick = MineTabCloseContactAction(showContactDialog)) { Text("知道了") } }
        )
    }
    if (showAgreementDialog.value) {
        // The agreement dialog is composed only while its flag is true, so the state it remembers
        // starts fresh on each opening.
        MineTabAgreementDialog(showAgreementDialog)
    }
}

@Composable
private fun MineTabAgreementDialog(showAgreementDialog: MutableState<Boolean>) {
    // 0 selects the first tab. This value and the loaded texts are remembered inside the dialog,
    // so they reset each time the dialog is opened.
    val selectedTab = remember { mutableStateOf(0) }
    val agreementLoading = remember { mutableStateOf(false) }
    val userAgreement = remember { mutableStateOf("") }
    val privacyPolicy = remember { mutableStateOf("") }
    // LaunchedEffect(Unit) runs once per opening and is cancelled if the dialog leaves composition
    // first. loadAgreements gets the loading flag and both text holders.
    LaunchedEffect(Unit) { loadAgreements(agreementLoading, userAgreement, privacyPolicy) }

    AlertDialog(
        onDismissRequest = MineTabCloseAgreementAction(showAgreementDialog),
        title = {
            Row {
                // Each tab button's label comes from a helper that also takes selectedTab; the
                // helper returns content that is invoked here with this RowScope.
                TextButton(onClick = MineTabSelectUsageTab(selectedTab)) { MineTabUsageLabel(selectedTab)(this) }
                TextButton(onClick = MineTabSelectPrivacyTab(selectedTab)) { MineTabPrivacyLabel(selectedTab)(this) }
            }
        },
        text = {
            if (agreementLoading.value) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else {
                // The fixed 300dp height makes long text scroll inside the dialog instead of
                // growing it. MineTabLazyListContent gets selectedTab and both texts to build the
                // list.
                LazyColumn(
                    modifier = Modifier.height(300.dp),
                    content = MineTabLazyListContent(selectedTab, userAgreement, privacyPolicy)
                )
            }
        },
        confirmButton = {
            TextButton(onClick = MineTabCloseAgreementAction(showAgreementDialog)) { Text("关闭") }
        }
    )
}
