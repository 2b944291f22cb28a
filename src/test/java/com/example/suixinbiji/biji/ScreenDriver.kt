package com.example.suixinbiji.biji

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import org.robolectric.Shadows.shadowOf

/**
 * Uses the app's Compose screens as a person would: reads every window's semantics tree, taps and
 * types through the nodes' own actions, and lets the main looper run, so the app keeps its own
 * dispatchers (the Compose test rule would move its coroutines onto a test dispatcher).
 */
object ScreenDriver {

    private val frames = BroadcastFrameClock()

    /**
     * Compose keeps the first test's Choreographer and dispatcher for later ones, where they send no
     * frames; so, as under the Compose test rule, windows recompose on the main thread on frames and
     * state notifications that [waitUntil] sends, and infinite animations (the progress indicators)
     * do not run.
     */
    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    fun installRecomposer() = WindowRecomposerPolicy.setFactory { view ->
        view.createLifecycleAwareWindowRecomposer(Dispatchers.Main + frames + object : InfiniteAnimationPolicy {
            override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
        })
    }

    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        @Suppress("UNCHECKED_CAST")
        return (global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>).toList()
    }

    private fun View.composeRoots(): List<ViewRootForTest> = when {
        this is ViewRootForTest -> listOf(this)
        this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).composeRoots() }
        else -> emptyList()
    }

    fun nodes(): List<SemanticsNode> = windows().flatMap { it.composeRoots() }
        .flatMap { it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun SemanticsNode.description(): String? = config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull()

    fun screenText(): List<String> = nodes().flatMap { it.texts() }

    /**
     * Runs the main looper and sends frames until the condition holds. Robolectric draws no
     * frames, so the roots are measured and laid out here, where drawing would do it.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Snapshot.sendApplyNotifications()
            frames.sendFrame(System.nanoTime())
            shadowOf(Looper.getMainLooper()).idle()
            windows().flatMap { it.composeRoots() }.forEach { it.measureAndLayoutForTest() }
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; the screen shows ${screenText()}")
            Thread.sleep(10)
        }
    }

    fun find(predicate: (SemanticsNode) -> Boolean): SemanticsNode? {
        var found: SemanticsNode? = null
        waitUntil { nodes().firstOrNull(predicate).also { found = it } != null }
        return found
    }

    fun has(text: String, substring: Boolean = false) =
        screenText().any { if (substring) text in it else it == text }

    fun waitForText(text: String, substring: Boolean = false) = waitUntil { has(text, substring) }

    fun waitGone(text: String) = waitUntil { !has(text) }

    fun tap(node: SemanticsNode?) {
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        waitUntil { true }
    }

    fun click(text: String) = tap(find { text in it.texts() && SemanticsActions.OnClick in it.config })

    fun clickDescription(description: String, index: Int = 0) {
        waitUntil { nodes().count { it.description() == description } > index }
        tap(nodes().filter { it.description() == description }[index])
    }

    /** Replaces the text of the field whose label is [label], or of the first field. */
    fun type(label: String?, value: String) {
        val field = find { (label == null || label in it.texts()) && SemanticsActions.SetText in it.config }!!
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        waitUntil { true }
    }
}
