package com.example.suixinbiji.biji

import androidx.test.core.app.ApplicationProvider
import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.data.repository.AuthRepository
import com.example.suixinbiji.biji.data.repository.FavoriteRepository
import java.io.File
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Starts the backend stand-in (stubs/backend.py) for the tests and points ApiClient at it through
 * the toolbox.baseUrl setting. The port stays the same across restarts, since ApiClient reads the
 * setting once.
 */
object StubBackend {
    private var process: Process? = null
    private var port = 0
    val baseUrl get() = "http://127.0.0.1:$port"

    @Synchronized
    fun start(data: File? = null) {
        if (process?.isAlive == true) return
        val command = mutableListOf("python3", "stubs/backend.py", "--port", port.toString())
        if (data != null) command += listOf("--data", data.path)
        val started = ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start()
        val line = started.inputStream.bufferedReader().readLine() ?: error("backend stand-in did not start")
        if (port == 0) Runtime.getRuntime().addShutdownHook(Thread { process?.destroy() })
        port = line.substringAfterLast(' ').toInt()
        process = started
        System.setProperty("toolbox.baseUrl", baseUrl)
    }

    @Synchronized
    fun stop() {
        process?.run { destroy(); waitFor() }
        process = null
    }

    fun rule() = object : ExternalResource() {
        override fun before() {
            start()
            ScreenDriver.installRecomposer()
            TokenManager.init(ApplicationProvider.getApplicationContext())
            FavoriteRepository.getInstance().clear()
        }
    }

    /** Registers a fresh user, which also logs in; returns the username. */
    fun registerUser(password: String = "secret1"): String {
        val username = "u" + UUID.randomUUID().toString().take(8)
        runBlocking { AuthRepository().register(username, password).getOrThrow() }
        return username
    }
}
