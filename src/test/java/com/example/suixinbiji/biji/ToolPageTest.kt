/*
 * Opens WebViewActivity for tool id 1, named "字数统计", against the backend and drives its WebView
 * through Robolectric's shadow. The tests check the loaded URL and settings, and follow the
 * progress indicator as client callbacks fire. They also cover the AndroidBridge save path and the
 * file chooser result. Robolectric's WebView loads nothing, so each test calls the WebViewClient
 * and WebChromeClient callbacks itself. ScreenDriver.waitUntil then pumps the looper and Compose
 * frames, so the screen reflects those callbacks.
 */
package com.example.suixinbiji.biji

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import com.example.suixinbiji.biji.ScreenDriver.waitForText
import com.example.suixinbiji.biji.ScreenDriver.waitUntil
import com.example.suixinbiji.biji.ui.activity.WebViewActivity
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The tool page: WebViewActivity as AppNavigation starts it, with the WebView that ToolWebViewFactory builds. */
@RunWith(RobolectricTestRunner::class)
class ToolPageTest {
    @get:Rule val backend = StubBackend.rule()

    /**
     * Builds the activity with the tool_id and tool_name extras and runs setup, which takes it
     * through create, start and resume.
     */
    private fun open(): WebViewActivity = Robolectric.buildActivity(
        WebViewActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), WebViewActivity::class.java)
            .putExtra("tool_id", 1L).putExtra("tool_name", "字数统计")
    ).setup().get()

    /**
     * A node that carries ProgressBarRangeInfo counts as progress being shown.
     */
    private fun showsProgress() = ScreenDriver.nodes().any { SemanticsProperties.ProgressBarRangeInfo in it.config }


    /**
     * Depth-first search for the first WebView under this view; null if there is none.
     */
    private fun View.findWebView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).findWebView() } }

    private fun WebViewActivity.webView(): WebView {
        // The WebView may not be in the hierarchy right after setup, so the looper is pumped until
        // it appears.
        waitUntil { window.decorView.findWebView() != null }
        return window.decorView.findWebView()!!
    }

    @Test
    fun opensTheToolPageFromTheBackendWithTitleAndProgress() {
        val activity = open()
        waitForText("字数统计")
        val webView = activity.webView()
        // The page URL is the backend base URL plus the tool id 1.
        val url = "${StubBackend.baseUrl}/api/tools/1/html"
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertTrue(webView.settings.javaScriptEnabled)
        // The page the backend serves hands its result to the app's bridge.
        assertTrue(URL(url).readText().contains("AndroidBridge.saveFile"))

        assertTrue(showsProgress())
        // Progress hides on page finished and shows again on page started. A progress change to
        // 100 also hides it.
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        waitUntil { !showsProgress() }
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        waitUntil { showsProgress() }
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        waitUntil { !showsProgress() }

        // No page history, so system back closes the page, as the top bar's back does.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun bridgeSavesToDownloadsAndBlobDownloadsPointToIt() {
        val webView = open().webView()
        // The bridge is fetched by its JavaScript name, and saveFile is found by reflection with
        // three String parameters: file name, Base64 content and MIME type.
        val bridge = shadowOf(webView).getJavascriptInterface("AndroidBridge")!!
        val content = "字符：3".toByteArray()
        val save = bridge.javaClass.getMethod("saveFile", String::class.java, String::class.java, String::class.java)
        // The same name saved twice: the second copy becomes count(1).txt instead of overwriting,
        // and the toast names that file.
        repeat(2) { save.invoke(bridge, "count.txt", Base64.encodeToString(content, Base64.NO_WRAP), "text/plain") }
        ShadowLooper.idleMainLooper()
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        assertArrayEquals(content, File(downloads, "count.txt").readBytes())
        assertArrayEquals(content, File(downloads, "count(1).txt").readBytes())
        assertEquals("已保存到下载目录: count(1).txt", ShadowToast.getTextOfLatestToast())

        // A blob: URL is not downloaded; the listener only shows a toast pointing to the save
        // button.
        shadowOf(webView).downloadListener.onDownloadStart("blob:http://x/1", "ua", "", "text/plain", 3)
        ShadowLooper.idleMainLooper()
        assertEquals("请使用保存按钮", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun fileChooserHandsThePickedFileToThePage() {
        val activity = open()
        val webView = activity.webView()
        var picked: Array<Uri>? = null
        val callback = ValueCallback<Array<Uri>> { picked = it }
        // Returning true means the page's callback is kept. The activity starts a picker for
        // result, and feeding back RESULT_OK with a data URI hands that single URI to the
        // callback.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, callback, null))
        val file = Uri.parse("file:///sdcard/a.png")
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(file))
        waitUntil { picked != null }
        assertArrayEquals(arrayOf(file), picked)
    }
}
