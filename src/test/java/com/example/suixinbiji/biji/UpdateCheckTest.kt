/*
 * Checks the update prompt against the version data the backend serves. MainActivity shows an
 * AlertDialog after start when a newer version exists. VersionUpdateChecker compares the served
 * version with the installed version code. A forceUpdate flag in the data makes the dialog
 * non-cancelable, hides its negative button and shows it again after the positive button. One test
 * restarts the backend with edited data and restores the default in finally.
 */
package com.example.suixinbiji.biji

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import com.example.suixinbiji.biji.util.VersionUpdateChecker
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper

/** The update check, through VersionUpdateChecker as MainActivity uses it. */
@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    @get:Rule val backend = StubBackend.rule()

    /**
     * Idles the main looper up to 200 times, 50 ms apart, and fails after about 10 seconds.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (condition()) return
            Thread.sleep(50)
        }
        fail("condition not met")
    }

    @Test
    fun newerVersionShowsNotesAndOpensTheDownload() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dialog appears some time after setup, so it is polled for.
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本 1.1.0", shadowOf(dialog).title)
        assertEquals("新增图片工具分类；修复若干问题。", shadowOf(dialog).message)
        assertTrue(shadowOf(dialog).isCancelable)
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        // The positive button opens the APK URL on the backend with ACTION_VIEW.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("${StubBackend.baseUrl}/api/files/apk/toolbox-1.1.0.apk", intent.dataString)
        // Not forced: closing the dialog does not ask again.
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        // The latest dialog is still the same object, so no second prompt appeared.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() === dialog)
    }

    @Test
    fun noUpdateWhenTheInstalledVersionIsNotOlder() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val checker = VersionUpdateChecker(activity)
        assertEquals("1.1.0", runBlocking { checker.checkForUpdate() }?.versionName)
        // With the version code raised to 2, the installed app is no longer older than the served
        // version, so the check returns null.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).longVersionCode = 2
        assertNull(runBlocking { checker.checkForUpdate() })
    }

    @Test
    fun forcedUpdateCannotBeDismissedAndPromptsAgain() {
        val data = File.createTempFile("forced", ".json")
        // A copy of stubs/data.json with forceUpdate flipped to true. The backend is restarted on
        // it, keeping the same port.
        data.writeText(File("stubs/data.json").readText().replace("\"forceUpdate\": false", "\"forceUpdate\": true"))
        StubBackend.stop()
        StubBackend.start(data)
        try {
            Robolectric.buildActivity(MainActivity::class.java).setup()
            waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
            val first = ShadowAlertDialog.getLatestAlertDialog()
            assertFalse(shadowOf(first).isCancelable)
            assertEquals(View.GONE, first.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
            first.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // A forced prompt comes back as a new dialog after the positive button instead of
            // staying closed.
            waitFor { ShadowAlertDialog.getLatestAlertDialog() !== first }
        } finally {
            // Restores the backend with its default data for later tests.
            StubBackend.stop()
            StubBackend.start()
        }
    }
}
