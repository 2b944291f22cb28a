/*
 * Zero-argument callback whose invoke does nothing when called.
 */
package com.example.suixinbiji.biji.ui.screen

internal object LikesTabNoopAction : () -> Unit {
    override fun invoke() {
    }
}
