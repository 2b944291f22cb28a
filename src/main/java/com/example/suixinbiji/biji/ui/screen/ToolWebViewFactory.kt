/*
 * Builds a full-screen WebView for a tools page and can be passed wherever a (Context) -> WebView
 * factory is expected. The isLoading state is shared by both clients, and the file-chooser
 * launcher and callback state go to the chrome client for uploads. The download listener gets its
 * Context through the webView state, which is filled in just before the page starts loading.
 */
package com.example.suixinbiji.biji.ui.screen

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.view.ViewGroup
import android.webkit.URLUtil
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

/**
 * 工具网页视图工厂类，用于创建并配置 WebView 以加载工具类网页内容。
 * 该类封装了 WebView 的初始化逻辑，包括设置 WebViewClient、WebChromeClient、下载监听器及 JavaScript 接口等。
 *
 * @property url 需要加载的网页 URL 地址。
 * @property isLoading 是否正在加载的状态标记。
 * @property fileChooserLauncher 文件选择器启动器，用于处理 HTML 文件上传请求。
 * @property filePathCallback 存储文件上传回调的 Compose 状态对象。
 * @property webView 存储 WebView 实例的 Compose 状态对象，用于后续引用。
 */
internal class ToolWebViewFactory(
    private val url: String,
    private val isLoading: MutableState<Boolean>,
    private val fileChooserLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val filePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val webView: MutableState<WebView?>
) : (Context) -> WebView {
    /**
     * Each call makes a new WebView and replaces whatever the webView state held before.
     */
    override fun invoke(ctx: Context): WebView {
        return WebView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            webViewClient = WebViewClientImpl(isLoading)
            webChromeClient = WebChromeClientImpl(fileChooserLauncher, filePathCallback, isLoading)

            setDownloadListener { downloadUrl, userAgent, contentDisposition, mimetype, _ ->
                Log.d("ToolWebView", "下载请求: $downloadUrl")

                try {
                    // DownloadManager can only fetch http or https URLs, so in-page blob: and
                    // data: content is sent back to the page's own save button.
                    if (downloadUrl.startsWith("blob:") || downloadUrl.startsWith("data:")) {
                        Toast.makeText(webView.value?.context, "请使用保存按钮", Toast.LENGTH_SHORT).show()
                        return@setDownloadListener
                    }

                    val fileName = URLUtil.guessFileName(downloadUrl, contentDisposition, mimetype)

                    val request = DownloadManager.Request(Uri.parse(downloadUrl)).apply {
                        setMimeType(mimetype)
                        // Sending the WebView's own user agent makes the server see the same
                        // client that asked for the file.
                        addRequestHeader("User-Agent", userAgent)
                        setTitle(fileName)
                        setDescription("正在下载...")
                        setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                    }

                    // If the state holds no view, the safe calls skip the enqueue.
                    val dm = webView.value?.context?.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
                    dm?.enqueue(request)

                    Toast.makeText(webView.value?.context, "开始下载: $fileName", Toast.LENGTH_SHORT).show()
                } catch (e: Exception) {
                    // Any exception, such as DownloadManager rejecting a URL, is logged and
                    // reported without crashing the listener.
                    Log.e("ToolWebView", "下载失败", e)
                    Toast.makeText(webView.value?.context, "下载失败，请重试", Toast.LENGTH_SHORT).show()
                }
            }

            // Page scripts reach JsBridge as window.AndroidBridge; only its @JavascriptInterface
            // methods can be called.
            addJavascriptInterface(JsBridge(ctx), "AndroidBridge")

            // WebSettings配置
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                databaseEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                builtInZoomControls = false
                displayZoomControls = false
                // Every load goes to the network and skips the HTTP cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                allowFileAccess = true
                allowContentAccess = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
                mediaPlaybackRequiresUserGesture = false
            }

            // This is set before loadUrl so that the download listener can reach the view's
            // context.
            webView.value = this
            loadUrl(this@ToolWebViewFactory.url)
        }
    }
}
