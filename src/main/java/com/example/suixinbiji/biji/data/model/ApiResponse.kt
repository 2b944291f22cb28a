/*
 * Generic reply envelope holding a status code, a message and a payload that may be null.
 */
package com.example.suixinbiji.biji.data.model

data class ApiResponse<T>(
    val code: Int,
    val message: String,
    val data: T?
) {
    /**
     * Only a code of exactly 200 counts as success.
     */
    val isSuccess: Boolean get() = code == 200
}
