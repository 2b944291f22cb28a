/*
 * Turns an index into the content type of that item; an out-of-range index throws.
 */
package com.example.suixinbiji.biji.ui.screen

internal class ItemContentTypeAt(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
