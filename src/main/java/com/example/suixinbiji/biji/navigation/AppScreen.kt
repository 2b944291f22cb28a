/*
 * Closed set of screens, letting AppNavigation's when cover every case.
 */
package com.example.suixinbiji.biji.navigation

sealed class AppScreen {
    object Home : AppScreen()
    object Login : AppScreen()
    object Profile : AppScreen()
}
