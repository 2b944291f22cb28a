/*
 * Fetches the user agreement and privacy policy from the config API into Compose state, keeping a
 * loading flag raised until the call finishes.
 */
package com.example.suixinbiji.biji.ui.screen

import androidx.compose.runtime.MutableState
import com.example.suixinbiji.biji.data.api.ApiClient

internal suspend fun loadAgreements(
    agreementLoading: MutableState<Boolean>,
    userAgreement: MutableState<String>,
    privacyPolicy: MutableState<String>
) {
    agreementLoading.value = true
    try {
        val response = ApiClient.configApiService.getAgreements()
        // On an unsuccessful or empty response, both texts keep their previous values; only a
        // thrown exception clears them.
        if (response.isSuccess && response.data != null) {
            userAgreement.value = response.data.userAgreement
            privacyPolicy.value = response.data.privacyPolicy
        }
    } catch (_: Exception) {
        // 加载失败时清空协议内容
        userAgreement.value = ""
        privacyPolicy.value = ""
    } finally {
        agreementLoading.value = false
    }
}
