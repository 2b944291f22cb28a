/*
 * Carries the old and the new password for a password change.
 */
package com.example.suixinbiji.biji.data.model

data class ChangePasswordRequest(
    val oldPassword: String,
    val newPassword: String
)
