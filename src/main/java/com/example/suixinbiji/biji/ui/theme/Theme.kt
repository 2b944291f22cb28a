/*
 * Builds the app's Material 3 theme by picking a colour scheme, tinting the status bar to match
 * it, and wrapping the content in MaterialTheme. With dynamicColor on and Android 12 (S) or later,
 * the scheme comes from the system-generated dynamic palette. Otherwise one of the two fixed
 * schemes below is used, chosen by darkTheme. By default darkTheme follows the system setting and
 * dynamic colour is on, so the fixed schemes apply only on older devices or when a caller passes
 * dynamicColor = false.
 */
package com.example.suixinbiji.biji.ui.theme

import android.app.Activity
import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Light base colours, fed into the primary, secondary, tertiary, background, surface and error
 * roles of LightColorScheme.
 */
private val LightPrimaryColor = Color(0xFF6366F1)
private val LightSecondaryColor = Color(0xFF8B5CF6)
private val LightTertiaryColor = Color(0xFF06B6D4)
private val LightBackgroundColor = Color(0xFFF8FAFC)
private val LightSurfaceColor = Color(0xFFFFFFFF)
private val LightErrorColor = Color(0xFFEF4444)

/**
 * Dark-mode base colours used by DarkColorScheme; the on- and container roles are given inline in
 * the scheme.
 */
private val DarkPrimaryColor = Color(0xFF818CF8)
private val DarkSecondaryColor = Color(0xFFA78BFA)
private val DarkTertiaryColor = Color(0xFF22D3EE)
private val DarkBackgroundColor = Color(0xFF0F172A)
private val DarkSurfaceColor = Color(0xFF1E293B)
private val DarkErrorColor = Color(0xFFF87171)

/**
 * Fixed dark scheme, used only when dynamic colour is off or unavailable. onBackground and
 * onSurface reuse the light background value, so text on the dark surfaces is near-white.
 */
private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = DarkPrimaryColor,
    onPrimary = Color(0xFF312E81),
    primaryContainer = Color(0xFF3730A3),
    onPrimaryContainer = Color(0xFFE0E7FF),
    secondary = DarkSecondaryColor,
    onSecondary = Color(0xFF4C1D95),
    secondaryContainer = Color(0xFF5B21B6),
    onSecondaryContainer = Color(0xFFEDE9FE),
    tertiary = DarkTertiaryColor,
    onTertiary = Color(0xFF155E75),
    tertiaryContainer = Color(0xFF0E7490),
    onTertiaryContainer = Color(0xFFCFFAFE),
    background = DarkBackgroundColor,
    onBackground = Color(0xFFF8FAFC),
    surface = DarkSurfaceColor,
    onSurface = Color(0xFFF8FAFC),
    surfaceVariant = Color(0xFF334155),
    onSurfaceVariant = Color(0xFF94A3B8),
    error = DarkErrorColor,
    onError = Color(0xFF7F1D1D),
    errorContainer = Color(0xFF991B1B),
    onErrorContainer = Color(0xFFFEE2E2),
    outline = Color(0xFF475569),
    outlineVariant = Color(0xFF334155)
)

/**
 * Mirrors the dark scheme. onBackground and onSurface equal DarkBackgroundColor, and several
 * container pairs swap values with it; for example, primaryContainer here is the dark scheme's
 * onPrimaryContainer, and onPrimaryContainer here is the dark primaryContainer.
 */
private val LightColorScheme: ColorScheme = lightColorScheme(
    primary = LightPrimaryColor,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE0E7FF),
    onPrimaryContainer = Color(0xFF3730A3),
    secondary = LightSecondaryColor,
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFEDE9FE),
    onSecondaryContainer = Color(0xFF5B21B6),
    tertiary = LightTertiaryColor,
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFCFFAFE),
    onTertiaryContainer = Color(0xFF0E7490),
    background = LightBackgroundColor,
    onBackground = Color(0xFF0F172A),
    surface = LightSurfaceColor,
    onSurface = Color(0xFF0F172A),
    surfaceVariant = Color(0xFFF1F5F9),
    onSurfaceVariant = Color(0xFF64748B),
    error = LightErrorColor,
    onError = Color.White,
    errorContainer = Color(0xFFFEE2E2),
    onErrorContainer = Color(0xFFB91C1C),
    outline = Color(0xFFCBD5E1),
    outlineVariant = Color(0xFFE2E8F0)
)

/**
 * 工具箱主题
 */
@Composable
fun ToolboxTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // Example: with dynamicColor = true on API 30, the first branch fails its SDK check, so
    // darkTheme = true yields DarkColorScheme.
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    val view = LocalView.current
    // In edit mode, as in Compose previews, the window block is skipped, because the Activity cast
    // below needs a real hosting activity.
    if (!view.isInEditMode) {
        // SideEffect runs after every successful composition, so the status bar follows each
        // change of colorScheme or darkTheme.
        SideEffect {
            val window = (view.context as Activity).window
            // The status bar takes the scheme's surface colour, and its icons are set dark on a
            // light theme and light on a dark one.
            window.statusBarColor = colorScheme.surface.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = !darkTheme
        }
    }

    // Typography() keeps the Material defaults; only the colour scheme is customised.
    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography(),
        content = content
    )
}
