/*
 * Shows one of three screens, chosen by the AppScreen held in remembered Compose state; any
 * callback that reassigns it recomposes this function with the matching screen. Tool clicks on the
 * home screen stay on it and open WebViewActivity instead. Login and profile lead only back to
 * home.
 */
package com.example.suixinbiji.biji.navigation

import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.suixinbiji.biji.ui.activity.WebViewActivity
import com.example.suixinbiji.biji.ui.screen.HomeScreen
import com.example.suixinbiji.biji.ui.screen.LoginScreen
import com.example.suixinbiji.biji.ui.screen.ProfileScreen
import com.example.suixinbiji.biji.ui.viewmodel.HomeViewModel

@Composable
fun AppNavigation(
    onBackPressed: (() -> Unit)? = null
) {
    val context = LocalContext.current
    // Scoped to the nearest ViewModelStoreOwner, so the home data outlives recompositions and
    // trips to login or profile.
    val viewModel: HomeViewModel = viewModel()
    // A fresh composition starts again at Home.
    var currentScreen by remember { mutableStateOf<AppScreen>(AppScreen.Home) }

    when (currentScreen) {
        AppScreen.Home -> {
            HomeScreen(
                viewModel = viewModel,
                onToolClick = { tool ->
                    val intent = Intent(context, WebViewActivity::class.java).apply {
                        // WebViewActivity receives the clicked tool under these two keys.
                        putExtra("tool_id", tool.id)
                        putExtra("tool_name", tool.name)
                    }
                    context.startActivity(intent)
                },
                onBackPressed = onBackPressed,
                onLoginClick = {
                    currentScreen = AppScreen.Login
                },
                onProfileClick = {
                    currentScreen = AppScreen.Profile
                }
            )
        }
        // Back and a successful login both return to Home.
        AppScreen.Login -> {
            LoginScreen(
                onBack = {
                    currentScreen = AppScreen.Home
                },
                onLoginSuccess = {
                    currentScreen = AppScreen.Home
                }
            )
        }
        // Back and logout both return to Home, with no other navigation.
        AppScreen.Profile -> {
            ProfileScreen(
                onBack = {
                    currentScreen = AppScreen.Home
                },
                onLogout = {
                    currentScreen = AppScreen.Home
                }
            )
        }
    }
}
