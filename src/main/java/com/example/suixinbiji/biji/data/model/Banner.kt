/*
 * Holds one banner entry; left unset, it links nowhere ("none"), sorts at 0 and stays enabled.
 */
package com.example.suixinbiji.biji.data.model

data class Banner(
    val id: Long,
    val title: String? = null,
    val imagePath: String? = null,
    val linkType: String = "none",
    val linkTarget: String? = null,
    val sortOrder: Int = 0,
    val enabled: Boolean = true
)
