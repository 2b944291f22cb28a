package com.example.suixinbiji.biji.ui.screen

/**
 * Shared no-op callback for clicks that need a handler but do nothing.
 */
private object MineTabEmptyAction : () -> Unit {
    override fun invoke() {}
}
