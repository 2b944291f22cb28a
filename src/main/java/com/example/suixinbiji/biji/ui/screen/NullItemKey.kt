package com.example.suixinbiji.biji.ui.screen

/**
 * A key function that ignores its item and always returns null.
 */
internal object NullItemKey : (Any?) -> Any? {
  override fun invoke(item: Any?): Any? = null
}
