/*
 * A singleton object, so every caller shares one instance that does nothing.
 */
package com.example.suixinbiji.biji.ui.screen

// 默认的空点击处理
internal object ToolListItemAction : () -> Unit {
    override fun invoke() {
    }
}
