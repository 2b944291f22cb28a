/*
 * Keeps the given loading flag in step with navigation: it is set to true when a page starts and
 * false when it finishes, each after WebViewClient's own handling runs.
 */
package com.example.suixinbiji.biji.ui.screen

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

/**
 * 页面开始加载时显示进度，加载完成时隐藏
 */
internal class WebViewClientImpl(
    private val isLoading: MutableState<Boolean>
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        isLoading.value = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        isLoading.value = false
    }
}
