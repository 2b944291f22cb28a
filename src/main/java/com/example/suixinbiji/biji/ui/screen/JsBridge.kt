package com.example.suixinbiji.biji.ui.screen

import android.content.Context
import android.media.MediaScannerConnection
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.Toast
import java.io.File

/**
 * 页面通过 AndroidBridge 调用：把页面交来的内容保存到下载目录
 */
internal class JsBridge(private val context: Context) {

    @JavascriptInterface
    fun saveFile(fileName: String, base64Data: String, mimeType: String) {
        val message = try {
            val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
            val file = uniqueFile(dir, File(fileName).name.ifBlank { "download" })
            file.writeBytes(Base64.decode(base64Data, Base64.DEFAULT))
            MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf(mimeType), null)
            "已保存到下载目录: ${file.name}"
        } catch (e: Exception) {
            Log.e("JsBridge", "保存失败", e)
            "保存失败，请重试"
        }
        // 页面在后台线程调用，提示回到主线程显示
        Handler(Looper.getMainLooper()).post { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }

    // 同名文件已存在时加上序号，不覆盖
    private fun uniqueFile(dir: File, name: String): File {
        var file = File(dir, name)
        var index = 1
        while (file.exists()) {
            file = File(dir, "${name.substringBeforeLast('.')}($index)" +
                (if ('.' in name) "." + name.substringAfterLast('.') else ""))
            index++
        }
        return file
    }
}
