package com.example.suixinbiji.biji

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/**
 * The app's start, not a test: runs the real MainActivity with ToolboxApplication under Robolectric
 * against the backend that -Dtoolbox.baseUrl names, prints the text the screen shows and saves a
 * screenshot to target/screenshots/app.png. The README's start command runs it; the plain test run
 * does not pick it up.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {
    @Test
    fun start() {
        ScreenDriver.installRecomposer()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ScreenDriver.waitUntil(20_000) { ScreenDriver.has("全部分类") || ScreenDriver.has("重试") }
        // Gives the banner and tool images time to arrive.
        val end = System.currentTimeMillis() + 2_000
        ScreenDriver.waitUntil { System.currentTimeMillis() > end }
        println("== screen text")
        ScreenDriver.screenText().forEach(::println)
        ShadowAlertDialog.getLatestAlertDialog()?.let {
            println("== dialog\n${shadowOf(it).title}\n${shadowOf(it).message}")
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File("target/screenshots/app.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== screenshot\n${file.absolutePath}")
    }
}
