/*
 * Connects a WebView page's file inputs to an activity-result launcher, and ends the loading state
 * when page progress reaches 100. The page's ValueCallback is kept in the shared filePathCallback
 * state, so the launcher's result can later be delivered to it. Only one pending callback is kept
 * at a time.
 */
package com.example.suixinbiji.biji.ui.screen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

/**
 * 页面的文件选择交给启动器；加载进度到 100 时隐藏进度
 */
internal class WebChromeClientImpl(
    private val fileChooserLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val filePathCallback: MutableState<ValueCallback<Array<Uri>>?>,
    private val isLoading: MutableState<Boolean>
) : WebChromeClient() {

    override fun onShowFileChooser(
        webView: WebView?,
        callback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // 上一次未完成的选择先以取消结束
        filePathCallback.value?.onReceiveValue(null)
        // The new callback is stored before launching, so it is already in place when the picker's
        // result comes back.
        filePathCallback.value = callback
        // Without params, or if createIntent returns null, a GET_CONTENT intent for any file type
        // is used.
        val intent = fileChooserParams?.createIntent() ?: Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        return try {
            fileChooserLauncher.launch(intent)
            // Returning true tells WebView that the app now holds the callback and will answer it.
            true
        } catch (e: ActivityNotFoundException) {
            // If no app can handle the intent, the stored callback is dropped and false is
            // returned, so WebView does not wait on this app for a value.
            filePathCallback.value = null
            false
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        // Only progress of 100 or more changes the flag; lower values leave it as it is, so this
        // client never turns loading on.
        if (newProgress >= 100) isLoading.value = false
    }
}
