/*
 * Turns an index into the key of that item by applying key to items[index].
 */
package com.example.suixinbiji.biji.ui.screen

internal class ItemKeyAt(
  private val key: (Any) -> Any,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = key(items[index])
}
