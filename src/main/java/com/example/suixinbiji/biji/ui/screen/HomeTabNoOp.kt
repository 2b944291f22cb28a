/*
 * A shared callback that does nothing, for parameters that need a () -> Unit.
 */
package com.example.suixinbiji.biji.ui.screen

internal object HomeTabNoOp : () -> Unit {
    override fun invoke() = Unit
}
