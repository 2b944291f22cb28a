/*
 * Sets up the app's only activity. On creation it initializes TokenManager with the application
 * context, sets the Compose content to the themed navigation host, and then starts an update check
 * on the IO dispatcher. TokenManager is initialized before the content is set, so it is ready
 * before any composable starts.
 */
package com.example.suixinbiji.biji

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.navigation.AppNavigation
import com.example.suixinbiji.biji.ui.theme.ToolboxTheme
import com.example.suixinbiji.biji.util.VersionUpdateChecker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 初始化TokenManager
        TokenManager.init(applicationContext)
        
        // 初始化应用
        initializeApp()
        
        // 检查版本更新
        checkVersionUpdate()
    }

    private fun initializeApp() {
        
        // 设置Compose内容
        setContent {
            ToolboxTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    // 使用应用导航
                    AppNavigation {}
                }
            }
        }
    }

    /**
     * 检查版本更新
     * 在IO线程异步检查更新
     */
    fun checkVersionUpdate() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The checker gets the activity itself as its context, not the application
                // context.
                val updateChecker = VersionUpdateChecker(this@MainActivity)
                val updateInfo = updateChecker.checkForUpdate()
                if (updateInfo != null) {
                    // The callback decides what happens after the dialog, based on the forceUpdate
                    // flag of the same updateInfo.
                    updateChecker.showUpdateDialog(updateInfo) {
                        // 如果是强制更新
                        if (updateInfo.forceUpdate) {
                            // A forced update starts the whole check again, so the dialog keeps
                            // coming back while checkForUpdate still returns update info.
                            checkVersionUpdate() // 重新检查更新
                        }
                    }
                }
            } catch (e: Exception) {
                // Any failure is only printed, so a failed check shows no dialog and the app stays
                // usable.
                e.printStackTrace()
            }
        }
    }
    
}
