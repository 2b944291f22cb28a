package com.example.suixinbiji.biji.ui.screen

/**
 * A single stateless instance that does nothing, shared by every caller.
 */
internal object MineTabEmptyAction : () -> Unit {
  // No-op default action
  override fun invoke() {
  }
}
