package com.example.suixinbiji.biji.ui.activity

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.example.suixinbiji.biji.data.repository.ToolRepository
import com.example.suixinbiji.biji.ui.screen.ToolWebViewFactory
import com.example.suixinbiji.biji.ui.theme.ToolboxTheme

/**
 * 工具页面：在 WebView 中打开后端的工具 HTML
 */
class WebViewActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolId = intent.getLongExtra("tool_id", 0L)
        val toolName = intent.getStringExtra("tool_name") ?: ""
        val url = ToolRepository().getToolHtmlUrl(toolId)
        setContent {
            ToolboxTheme {
                ToolWebScreen(toolName, url, onClose = { finish() })
            }
        }
    }
}

@Composable
private fun ToolWebScreen(title: String, url: String, onClose: () -> Unit) {
    val isLoading = remember { mutableStateOf(true) }
    val webView = remember { mutableStateOf<WebView?>(null) }
    val filePathCallback = remember { mutableStateOf<ValueCallback<Array<Uri>>?>(null) }
    // 页面的文件选择结果交回给 WebView；取消时交回 null
    val fileChooserLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data?.takeIf { result.resultCode == Activity.RESULT_OK }
        val uris = data?.clipData?.let { clip -> Array(clip.itemCount) { clip.getItemAt(it).uri } }
            ?: data?.data?.let { arrayOf(it) }
        filePathCallback.value?.onReceiveValue(uris)
        filePathCallback.value = null
    }

    // 系统返回先在页面历史中后退，没有历史时关闭
    BackHandler {
        val view = webView.value
        if (view != null && view.canGoBack()) view.goBack() else onClose()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onClose) { Icon(Icons.Filled.ArrowBack, contentDescription = "返回") }
                }
            )
        }
    ) { paddingValues ->
        Box(modifier = Modifier.fillMaxSize().padding(paddingValues), contentAlignment = Alignment.Center) {
            AndroidView(
                factory = ToolWebViewFactory(url, isLoading, fileChooserLauncher, filePathCallback, webView),
                modifier = Modifier.fillMaxSize()
            )
            if (isLoading.value) CircularProgressIndicator()
        }
    }
}
