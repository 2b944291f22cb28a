/*
 * Runs the app's main user journeys end to end under Robolectric. When a test needs data, it first
 * sets it up through StubBackend and the repositories. It then launches MainActivity and drives it
 * with ScreenDriver, using visible text and content descriptions. Results are checked on screen,
 * in started intents, toasts and dialogs, in TokenManager and in the FavoriteRepository instance.
 * Favorites and passwords are also checked against the server. Tests that need a logged-in user or
 * saved favorites set them up before launch, and close tears the activity down after each test.
 */
package com.example.suixinbiji.biji

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import com.example.suixinbiji.biji.ScreenDriver.click
import com.example.suixinbiji.biji.ScreenDriver.clickDescription
import com.example.suixinbiji.biji.ScreenDriver.find
import com.example.suixinbiji.biji.ScreenDriver.has
import com.example.suixinbiji.biji.ScreenDriver.tap
import com.example.suixinbiji.biji.ScreenDriver.type
import com.example.suixinbiji.biji.ScreenDriver.waitForText
import com.example.suixinbiji.biji.ScreenDriver.waitGone
import com.example.suixinbiji.biji.ScreenDriver.waitUntil
import com.example.suixinbiji.biji.data.TokenManager
import com.example.suixinbiji.biji.data.repository.AuthRepository
import com.example.suixinbiji.biji.data.repository.FavoriteRepository
import com.example.suixinbiji.biji.ui.activity.WebViewActivity
import java.io.File
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** Each job through MainActivity, as a person would use the app, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppJobsTest {
    /**
     * Applied as a JUnit rule, so it wraps every test in this class.
     */
    @get:Rule val backend = StubBackend.rule()
    /**
     * A getter, so each use calls FavoriteRepository.getInstance() again instead of holding one
     * reference.
     */
    private val favorites get() = FavoriteRepository.getInstance()
    private lateinit var controller: ActivityController<MainActivity>
    /**
     * Valid only after launch(); reading it earlier fails on the uninitialized lateinit
     * controller.
     */
    private val activity get() = controller.get()

    private fun launch() {
        // setup() takes the activity through create, start, resume and visible, so its screen is
        // composed right away.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun close() {
        // The guard keeps a test that failed before launch from throwing a second error here;
        // pause, stop and destroy then tear the activity down in order.
        if (::controller.isInitialized) controller.pause().stop().destroy()
    }

    private fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * Robolectric removes the intent it returns, so each call sees the next started activity, or
     * null when none is left.
     */
    private fun startedActivity(): Intent? = shadowOf(activity).nextStartedActivity

    private fun back() {
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil { true }
    }

    @Test
    fun startShowsHomeWithBannersCategoriesAndUpdateDialog() {
        launch()
        waitForText("文本工具")
        assertTrue(has("常用小工具，随手就用"))
        assertTrue(has("全部分类"))
        // The update check runs at start, and the dialog title carries the version name the server
        // reports.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertEquals("发现新版本 1.1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun homeShowsErrorAndRetryLoadsAgain() {
        // Stopping the server before launch makes the first home load fail. finally restarts it
        // even if the wait fails, so the retry and later tests have a server.
        StubBackend.stop()
        try {
            launch()
            waitForText("加载失败，请检查网络连接")
        } finally {
            StubBackend.start()
        }
        // The retry happens after the restart, so the second load succeeds and the categories
        // appear.
        click("重试")
        waitForText("计算工具")
    }

    @Test
    fun searchFiltersToolsByNameOrDescription() {
        launch()
        waitForText("文本工具")
        // The query matches two tools. The header counts them, and the category list is hidden
        // while results show.
        type(null, "尺寸")
        waitForText("搜索结果 (2)")
        assertTrue(has("纯色图片"))
        assertTrue(has("图片信息"))
        assertFalse(has("全部分类"))
    }

    @Test
    fun categoryOpensItsToolsAndBackReturns() {
        launch()
        waitForText("计算工具")
        click("计算工具")
        waitForText("单位换算")
        assertFalse(has("字数统计"))
        // The test leaves the category once with the on-screen arrow and once with the system back
        // press; both end on the full category list.
        clickDescription("返回")
        waitForText("全部分类")
        click("计算工具")
        waitForText("单位换算")
        back()
        waitForText("全部分类")
    }

    @Test
    fun toolOpensWebViewActivityWithItsIdAndName() {
        launch()
        waitForText("计算工具")
        click("计算工具")
        waitForText("计算器")
        click("计算器")
        // !! fails the test if tapping the tool started no activity; the extras carry the tool's
        // id and name.
        val intent = startedActivity()!!
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertEquals(3L, intent.getLongExtra("tool_id", 0))
        assertEquals("计算器", intent.getStringExtra("tool_name"))
    }

    @Test
    fun likeWhenLoggedOutGoesToLogin() {
        launch()
        waitForText("文本工具")
        // Index 0 picks the first like button on home. With no user, the app opens the login form
        // instead.
        clickDescription("喜欢", 0)
        waitForText("用户名")
    }

    @Test
    fun likeToolAndCategoryWhenLoggedIn() {
        // The test relies on the registered user being logged in when the app launches.
        StubBackend.registerUser()
        launch()
        waitForText("文本工具")
        clickDescription("喜欢", 0)
        // The first like on home marks category 1; inside that category, the first like marks tool
        // 1.
        waitUntil { favorites.favoriteCategoryIds.value == setOf(1L) }
        click("文本工具")
        waitForText("字数统计")
        clickDescription("喜欢", 0)
        waitUntil { favorites.favoriteToolIds.value == setOf(1L) }
        clickDescription("取消喜欢")
        waitUntil { favorites.favoriteToolIds.value.isEmpty() }
        // The server is checked as well as the local ids: category 1 is kept and the tool like is
        // gone.
        val onServer = runBlocking { favorites.getFavorites().getOrThrow() }
        assertEquals(listOf(1L), onServer.categories.map { it.id })
        assertTrue(onServer.tools.isEmpty())
    }

    @Test
    fun likesTabListsRemovesAndOpensFavorites() {
        StubBackend.registerUser()
        // Favorites are added before launch, so the likes tab shows them on its first display.
        runBlocking {
            favorites.addFavorite("tool", 4).getOrThrow()
            favorites.addFavorite("tool", 5).getOrThrow()
            favorites.addFavorite("category", 3).getOrThrow()
        }
        launch()
        click("喜欢")
        waitForText("单位换算")
        assertTrue(has("喜欢的工具"))
        assertTrue(has("图片工具"))
        // After the remove and the unlike, only tool 5 is left on the server.
        clickDescription("移除")
        waitGone("图片工具")
        clickDescription("取消喜欢", 0)
        waitGone("单位换算")
        assertEquals(setOf(5L), runBlocking { favorites.loadFavoriteIds().getOrThrow().toolIds.toSet() })
        click("纯色图片")
        // The remaining favorite still opens its tool page with id 5.
        assertEquals(5L, startedActivity()!!.getLongExtra("tool_id", 0))
    }

    @Test
    fun likesTabOpensCategoryOnHomeTab() {
        StubBackend.registerUser()
        // Opening a liked category from the likes tab switches to the home tab's category view, so
        // the likes header is gone.
        runBlocking { favorites.addFavorite("category", 2).getOrThrow() }
        launch()
        click("喜欢")
        waitForText("计算工具")
        click("计算工具")
        waitForText("单位换算")
        assertFalse(has("喜欢的工具"))
    }

    @Test
    fun likesTabLoggedOutPromptsLogin() {
        launch()
        click("喜欢")
        assertTrue(has("登录后查看喜欢的工具"))
        click("去登录")
        waitForText("用户名")
    }

    @Test
    fun mineTabDialogsAndAccountCard() {
        launch()
        click("我的")
        // Each dialog is opened from its row and closed by its button. In the agreement dialog,
        // the second tab switches the text to the privacy policy.
        click("联系我们")
        waitForText("support@example.com", substring = true)
        click("知道了")
        waitGone("知道了")
        click("使用协议与隐私政策")
        waitForText("欢迎使用本工具箱", substring = true)
        click("隐私政策")
        waitForText("我们只收集提供服务所必需的信息", substring = true)
        click("关闭")
        waitGone("关闭")
        // Logged out, there is no logout item, and the account card leads to the login form.
        assertFalse(has("退出登录"))
        click("点击登录")
        waitForText("用户名")
    }

    @Test
    fun mineTabLogoutWhenLoggedIn() {
        val username = StubBackend.registerUser()
        runBlocking { favorites.addFavorite("tool", 1).getOrThrow() }
        launch()
        click("我的")
        waitForText("账号：$username")
        // Logging out clears the token, the stored user and the cached favorite tool ids, and the
        // card returns to its login prompt.
        click("退出登录")
        waitForText("点击登录")
        assertNull(TokenManager.token)
        assertNull(TokenManager.getUser())
        assertTrue(favorites.favoriteToolIds.value.isEmpty())
    }

    @Test
    fun loginRefusesEmptyFieldsRegistersAndShowsServerMessage() {
        launch()
        click("我的")
        click("点击登录")
        // Pressing login with both fields empty stops at the local check.
        click("登录")
        waitForText("请输入用户名和密码")
        type("用户名", "newuser")
        type("密码", "pass123")
        // Registering logs the new user in and returns to home.
        click("注册")
        waitForText("全部分类")
        click("我的")
        waitForText("账号：newuser")
        assertTrue(TokenManager.isLoggedIn())
        click("退出登录")
        click("点击登录")
        type("用户名", "newuser")
        type("密码", "wrong12")
        // A wrong password keeps the form open with the server's message; the right password then
        // logs in.
        click("登录")
        waitForText("用户名或密码错误")
        type("密码", "pass123")
        click("登录")
        waitForText("全部分类")
        assertEquals("newuser", TokenManager.getUser()?.username)
    }

    /**
     * Registers a user, launches, opens the profile through the account card's username line, and
     * returns that username.
     */
    private fun openProfile(): String {
        val username = StubBackend.registerUser()
        launch()
        click("我的")
        click("账号：$username")
        waitForText("点击更换头像")
        return username
    }

    @Test
    fun profileUploadsAvatarAndSavesDetails() {
        openProfile()
        // A small temp file serves as the picked image.
        val image = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        // The avatar: the one clickable node that is neither a button nor a field.
        tap(find {
            SemanticsActions.OnClick in it.config && SemanticsProperties.Role !in it.config &&
                SemanticsProperties.EditableText !in it.config
        })
        // The avatar tap must have launched a GET_CONTENT picker; the file's Uri is sent back as
        // its result.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))
        waitForToast("头像上传成功")
        val avatar = TokenManager.getUser()!!.avatar!!
        // The bytes served at the stored avatar path must equal the file's bytes.
        assertArrayEquals(image.readBytes(), URL("${StubBackend.baseUrl}/api/files/avatar/$avatar").readBytes())

        type("昵称", "小红")
        type("邮箱", "red@example.com")
        type("手机号", "13800000000")
        click("保存修改")
        waitForToast("保存成功")
        val user = TokenManager.getUser()!!
        // Saving stores the typed nickname, email and phone and keeps the uploaded avatar.
        assertEquals(listOf("小红", "red@example.com", "13800000000", avatar), listOf(user.nickname, user.email, user.phone, user.avatar))
        // After going back home, the Mine tab shows the new nickname.
        back()
        waitForText("全部分类")
        click("我的")
        waitForText("小红")
    }

    @Test
    fun changePasswordRefusesBadInputThenLogsOut() {
        val username = openProfile()
        click("修改密码")
        // A mismatched confirmation and a password under 6 characters are each refused with a
        // toast before the valid change; the fields are retyped between tries.
        type("原密码", "secret1")
        type("新密码", "abcdef")
        type("确认新密码", "abcdeg")
        click("确定")
        waitForToast("两次输入的密码不一致")
        type("新密码", "abc")
        type("确认新密码", "abc")
        click("确定")
        waitForToast("密码长度不能少于6位")
        type("新密码", "newpass")
        type("确认新密码", "newpass")
        click("确定")
        // A successful change logs the user out and returns home, and the new password then works
        // for a fresh login.
        waitForToast("密码修改成功，请重新登录")
        waitForText("全部分类")
        assertNull(TokenManager.token)
        assertTrue(runBlocking { AuthRepository().login(username, "newpass") }.isSuccess)
    }

    @Test
    fun profileLogoutClearsLoginAndReturnsHome() {
        openProfile()
        runBlocking { favorites.addFavorite("category", 1).getOrThrow() }
        // Logging out from the profile clears the token and the cached category likes.
        click("退出登录")
        waitForText("全部分类")
        assertNull(TokenManager.token)
        assertTrue(favorites.favoriteCategoryIds.value.isEmpty())
    }
}
