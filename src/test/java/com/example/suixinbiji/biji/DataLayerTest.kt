/*
 * Checks the repositories and HomeViewModel against the backend that StubBackend runs, with no
 * screen involved. Before each test the rule starts the backend if needed, initializes
 * TokenManager with the app context and calls clear on the shared FavoriteRepository. Tests act
 * through Result values and then read the outcome from TokenManager and the favorite-id StateFlow.
 * StubBackend.registerUser gives each test a fresh, logged-in user, so tests do not share
 * accounts. A test that stops the backend restarts it in finally, so later tests still reach it on
 * the same port.
 */
package com.example.suixinbiji.biji

import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.data.repository.AuthRepository
import com.example.suixinbiji.biji.data.repository.FavoriteRepository
import com.example.suixinbiji.biji.data.repository.FavoriteRepository.Companion.TYPE_CATEGORY
import com.example.suixinbiji.biji.data.repository.FavoriteRepository.Companion.TYPE_TOOL
import com.example.suixinbiji.biji.data.repository.ToolRepository
import com.example.suixinbiji.biji.ui.viewmodel.HomeUiState
import com.example.suixinbiji.biji.ui.viewmodel.HomeViewModel
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    /**
     * Runs before each test: starts the backend, installs the ScreenDriver recomposer, initializes
     * TokenManager and clears the FavoriteRepository singleton.
     */
    @get:Rule val backend = StubBackend.rule()
    /**
     * Lazy, so the repository is built on first use inside a test body, after the rule's before()
     * has run.
     */
    private val auth by lazy { AuthRepository() }
    /**
     * A getter rather than a stored field, so each use reads FavoriteRepository.getInstance()
     * again.
     */
    private val favorites get() = FavoriteRepository.getInstance()

    @Test
    fun loginSavesTokenAndUserAndLoadsFavoriteIds() = runBlocking {
        val username = StubBackend.registerUser()
        // The favorite is stored on the server for this user. Logout then empties the local id
        // set, and login brings id 3 back from the server.
        favorites.addFavorite(TYPE_TOOL, 3).getOrThrow()
        auth.logout()
        assertNull(TokenManager.token)
        assertTrue(favorites.favoriteToolIds.value.isEmpty())

        // Besides returning the user, login stores it in TokenManager and reloads the favorite
        // ids, as the last three assertions show.
        val user = auth.login(username, "secret1").getOrThrow()
        assertEquals(username, user.username)
        assertEquals(username, TokenManager.getUser()?.username)
        assertTrue(TokenManager.isLoggedIn())
        assertEquals(setOf(3L), favorites.favoriteToolIds.value)
    }

    @Test
    fun failuresKeepTheServersMessage() = runBlocking {
        val username = StubBackend.registerUser()
        auth.logout()
        // The server's own error text comes through unchanged as the exception message.
        // Registering the same username again yields the duplicate-name message.
        assertEquals("用户名或密码错误", auth.login(username, "wrong-password").exceptionOrNull()?.message)
        assertFalse(TokenManager.isLoggedIn())
        assertEquals("用户名已存在", auth.register(username, "secret1").exceptionOrNull()?.message)
    }

    @Test
    fun notLoggedInFailsBeforeAnyCall() = runBlocking {
        StubBackend.stop()
        try {
            // The server is down, so any request would fail with a connection error instead.
            assertEquals("未登录", favorites.loadFavoriteIds().exceptionOrNull()?.message)
            // toggleFavorite has its own not-logged-in message, unlike the "未登录" of the other
            // calls.
            assertEquals("请先登录", favorites.toggleFavorite(TYPE_TOOL, 1).exceptionOrNull()?.message)
            assertEquals("未登录", auth.updateProfile("n", null, null).exceptionOrNull()?.message)
            assertEquals("未登录", auth.changePassword("a", "bbbbbb").exceptionOrNull()?.message)
            assertEquals("未登录", auth.uploadAvatar(File("x")).exceptionOrNull()?.message)
        } finally {
            // Restarted even if an assertion fails, so the following tests find the backend at the
            // same toolbox.baseUrl.
            StubBackend.start()
        }
    }

    @Test
    fun toggleFavoriteAddsThenRemoves() = runBlocking {
        StubBackend.registerUser()
        // toggleFavorite returns true when it adds and false when it removes. getFavorites asks
        // the server and lists category objects, here only id 2.
        assertEquals(true, favorites.toggleFavorite(TYPE_CATEGORY, 2).getOrThrow())
        assertTrue(favorites.isFavorite(TYPE_CATEGORY, 2))
        assertEquals(listOf(2L), favorites.getFavorites().getOrThrow().categories.map { it.id })
        assertEquals(false, favorites.toggleFavorite(TYPE_CATEGORY, 2).getOrThrow())
        assertFalse(favorites.isFavorite(TYPE_CATEGORY, 2))
        assertTrue(favorites.getFavorites().getOrThrow().categories.isEmpty())
        // An unknown id is refused by the server and leaves the cache alone.
        assertTrue(favorites.toggleFavorite(TYPE_TOOL, 999).isFailure)
        assertTrue(favorites.favoriteToolIds.value.isEmpty())
    }

    @Test
    fun profileUpdateKeepsNicknameWhenBlankAndSavesEmailAndPhone() = runBlocking {
        StubBackend.registerUser()
        auth.updateProfile("小明", "a@b.c", "123").getOrThrow()
        auth.updateProfile(null, null, "456").getOrThrow()
        val user = TokenManager.getUser()!!
        assertEquals("小明", user.nickname)
        assertNull(user.email)
        assertEquals("456", user.phone)
    }

    @Test
    fun homeDataAndSearchFilter() {
        // Home data comes back grouped by category in this order, three groups in all.
        val home = runBlocking { ToolRepository().getHomeData().getOrThrow() }
        assertEquals(listOf("文本工具", "计算工具", "图片工具"), home.map { it.category.name })

        val viewModel = HomeViewModel()
        // Polls up to 100 times, 50 ms apart, about 5 seconds, until uiState is Success, then
        // flattens every category's tools into names. The looper is idled before each check, so a
        // filter change posted to the main thread is applied before the names are read.
        fun shown(): List<String> {
            repeat(100) {
                ShadowLooper.idleMainLooper()
                (viewModel.uiState.value as? HomeUiState.Success)?.let { state ->
                    return state.data.flatMap { it.tools }.map { it.name }
                }
                Thread.sleep(50)
            }
            error("home data did not load")
        }
        // No filter: six tools across the three categories.
        assertEquals(6, shown().size)
        // Trimmed, case-insensitive, matched on name or description.
        viewModel.updateSearchQuery("  BASE64 ")
        assertEquals(listOf("Base64 编解码"), shown())
        viewModel.updateSearchQuery("尺寸")
        // Neither name contains "尺寸", so both matched on their description.
        assertEquals(listOf("纯色图片", "图片信息"), shown())
        viewModel.selectCategory(2)
        // The category filter combines with the query, which is still "尺寸", leaving nothing.
        assertEquals(emptyList<String>(), shown())
        viewModel.clearFilters()
        assertEquals(6, shown().size)
    }
}
