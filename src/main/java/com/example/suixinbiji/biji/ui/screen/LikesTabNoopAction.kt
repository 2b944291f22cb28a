package com.example.suixinbiji.biji.ui.screen

/**
 * One shared instance with an empty body, so the callback never changes.
 */
private object LikesTabNoopAction : () -> Unit {
    override fun invoke() {
    }
}
