package com.example.suixinbiji.biji.ui.screen

// Back action that does nothing.
internal object ProfileScreenNoOp : () -> Unit {
    override fun invoke() {
    }
}
