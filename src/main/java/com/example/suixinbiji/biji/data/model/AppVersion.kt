/*
 * Describes one app release for a platform; only the id, version fields and platform are required,
 * and forceUpdate defaults to false.
 */
package com.example.suixinbiji.biji.data.model

data class AppVersion(
    val id: Long,
    val versionCode: String,
    val versionName: String,
    val platform: String,
    val updateContent: String? = null,
    val downloadUrl: String? = null,
    val forceUpdate: Boolean = false,
    val fileSize: Long? = null,
    val createTime: String? = null,
    val updateTime: String? = null
)
